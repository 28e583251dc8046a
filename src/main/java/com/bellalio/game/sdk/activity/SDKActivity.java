/*
 * Hosts the SDK's screens in one activity and picks the screen from the integer KEY_POSITION
 * extra, passing the title, follow-up position and money extras on to the chosen view. While the
 * activity lives, it watches the SMS provider. When the login dialog is on its phone-login view,
 * the newest unread message from a fixed sender prefix is scanned for a four-character code, which
 * is filled into that view. The back key goes to the retrieve-password view when that view is the
 * root content; otherwise it finishes the activity. Payment results arriving in onActivityResult
 * notify the SDK pay listener and close the pay web view.
 */
package com.bellalio.game.sdk.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cd.ll.game.common.util.CommonUtils;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.view.foaltting.webview.BbsWebView;
import com.bellalio.game.sdk.view.foaltting.webview.GiftWebView;
import com.bellalio.game.sdk.view.pay.PayCoinCenterWebView;
import com.bellalio.game.sdk.view.pay.PayGameCenterWebView;
import com.bellalio.game.sdk.view.pay.PayGameUserEnterView;
import com.bellalio.game.sdk.view.pay.PayWebView;
import com.bellalio.game.sdk.view.user.BoundPhoneView;
import com.bellalio.game.sdk.view.user.CenterUserView;
import com.bellalio.game.sdk.view.user.ChangePasswordView;
import com.bellalio.game.sdk.view.user.CheckPasswordView;
import com.bellalio.game.sdk.view.user.CheckPhoneView;
import com.bellalio.game.sdk.view.user.CheckSecurityQuestionView;
import com.bellalio.game.sdk.view.user.LoginMainView;
import com.bellalio.game.sdk.view.user.RetrievePasswordView;
import com.bellalio.game.sdk.view.user.SelectAuthMethodView;
import com.bellalio.game.sdk.view.user.SelectPayPassAuthMethodView;
import com.bellalio.game.sdk.view.user.SetPayPasswordView;
import com.bellalio.game.sdk.view.user.UpdatePayPasswordOldView;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKActivity extends Activity {
	/**
	 * Set only by case 1. SmsContent reads it to decide whether to look for a code and where to
	 * put it.
	 */
	public LoginMainView loginMainView;
	public PayGameUserEnterView cRechargeUserEnterView;
	/**
	 * Set by case 12 when money is positive and by case 14. onActivityResult closes it after a
	 * successful payment.
	 */
	private PayWebView payWebView;
	/**
	 * Kept only so onKeyDown can compare it, by identity, with the current root content view.
	 */
	private RetrievePasswordView retrievePasswordView;
	private String activityTitle;
	private int nextPosition;
	private int keyPosition;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private SmsContent content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All cases share these three keys. A missing int key reads as 0, which matches no case,
		// so no view is shown.
		Bundle bundle = getIntent().getExtras();
		activityTitle = bundle.getString("KEY_POSITION_STRING");
		keyPosition = bundle.getInt("KEY_POSITION");
		nextPosition = bundle.getInt("KEY_POSITION_NEXT");

		content = new SmsContent(new Handler());
		Uri uri = Uri.parse("content://sms/");
		// notifyForDescendants is true, so changes under any sms/ path, such as the inbox, reach
		// onChange.
		getContentResolver().registerContentObserver(uri, true, content);
		SdkDialog sdkDialog;
		switch (keyPosition) {
		case 1:

			boolean isPortrait;
			// An orientation setting of 1 locks portrait through setRequestedOrientation(1); any
			// other value locks landscape with 0.
			if (SdkManager.defaultSDK().getBellalioSdkSetting().getOrientation() == 1) {
				isPortrait = true;
				setRequestedOrientation(1);
			} else {
				isPortrait = false;
				setRequestedOrientation(0);
			}
			WindowManager.LayoutParams layoutParams;
			sdkDialog = new SdkDialog(this, UtilResources.getStyleId(this, "ll_dialog_login"));
			loginMainView = new LoginMainView(this, sdkDialog);
			sdkDialog.setContentView(loginMainView);
			sdkDialog.setCanceledOnTouchOutside(false);
			// The login dialog cannot be dismissed by the back key or by touching outside it.
			sdkDialog.setCancelable(false);
			sdkDialog.show();

			// Portrait is 460 wide on both device kinds. Landscape is 650 wide, but tablets scale
			// it with getIntY and phones with getInt.
			if (CommonUtils.getInstance().isTablet(this)) {
				if (!isPortrait) {
					layoutParams = sdkDialog.getWindow().getAttributes();
					layoutParams.width = UtilDPI.getIntY(this, 650);
				} else {
					layoutParams = sdkDialog.getWindow().getAttributes();
					layoutParams.width = UtilDPI.getInt(this, 460);
				}
			} else {
				if (!isPortrait) {
					layoutParams = sdkDialog.getWindow().getAttributes();
					layoutParams.width = UtilDPI.getInt(this, 650);
				} else {
					layoutParams = sdkDialog.getWindow().getAttributes();
					layoutParams.width = UtilDPI.getInt(this, 460);
				}
			}
			// The width is applied after show by reading the window's attributes, changing width
			// and writing them back.
			sdkDialog.getWindow().setAttributes(layoutParams);
			break;
		case 2:
			setRequestedOrientation(1);
			setContentView(new CenterUserView(this));
			break;
		case 6:
			setRequestedOrientation(1);
			setContentView(new BoundPhoneView(this, activityTitle));
			break;
		case 4:
			setRequestedOrientation(1);
			setContentView(new ChangePasswordView(this));
			break;
		case 5:
			setRequestedOrientation(1);
			setContentView(new CheckPasswordView(this, activityTitle,
					nextPosition));
			break;
		case 7:
			setRequestedOrientation(1);
			setContentView(new CheckPhoneView(this, activityTitle, nextPosition));
			break;
		case 9:
			setRequestedOrientation(1);
			setContentView(new CheckSecurityQuestionView(this, nextPosition,
					activityTitle));
			break;
		case 10:
			setRequestedOrientation(1);
			// Receives the same title string that activityTitle holds.
			retrievePasswordView = new RetrievePasswordView(this, bundle.getString("KEY_POSITION_STRING"));
			setContentView(retrievePasswordView);
			break;
		case 11:
			setRequestedOrientation(1);
			setContentView(new SelectAuthMethodView(this, activityTitle,
					nextPosition));
			break;
		case 12:
			// A missing KEY_MONEY reads as 0.0 and takes the dialog branch. A value such as 6.0
			// opens the full-screen game-center web view instead.
			float money = bundle.getFloat("KEY_MONEY");
			if (money <= 0) {
				sdkDialog = new SdkDialog(this,
						UtilResources.getStyleId(this, "ll_dialog_login"));
				cRechargeUserEnterView = new PayGameUserEnterView(this,
						sdkDialog, bundle);
				sdkDialog.setContentView(cRechargeUserEnterView);
				// Unlike the login dialog, this one stays cancelable by the back key.
				sdkDialog.setCanceledOnTouchOutside(false);
				sdkDialog.show();
				layoutParams = sdkDialog.getWindow().getAttributes();
				layoutParams.width = UtilDPI.getInt(this, 460);
				sdkDialog.getWindow().setAttributes(layoutParams);
			} else {
				setRequestedOrientation(1);
				payWebView = new PayGameCenterWebView(this, bundle);
				setContentView(payWebView.getMainView());
			}
			break;
		case 14:
			setRequestedOrientation(1);
			float paymoney = bundle.getFloat("KEY_MONEY");
			payWebView = new PayCoinCenterWebView(this, paymoney);
			setContentView(payWebView.getMainView());
			break;
		case 15:
			setRequestedOrientation(1);
			setContentView(new SelectPayPassAuthMethodView(this));
			break;
		case 13:
			setRequestedOrientation(1);
			setContentView(new SetPayPasswordView(this));
			break;
		case 16:
			setRequestedOrientation(1);
			setContentView(new UpdatePayPasswordOldView(this));
			break;
		case 17:
			setRequestedOrientation(1);
			setContentView(new BbsWebView(this).getMainView());
			break;
		case 18:
			setRequestedOrientation(1);
			setContentView(new GiftWebView(this).getMainView());
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed by returning true, and other keys fall through to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (getRootView(this) != null && getRootView(this) == retrievePasswordView) {// 当前界面是重置密码界面
				retrievePasswordView.onKeyDown(keyCode, event);
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Returns the view passed to setContentView, as the first child of the content frame. In the
	 * dialog-only cases that frame is empty and the result is null.
	 */
	private View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the respCode extra matters here; requestCode and resultCode are not checked.
		if (data != null && data.getExtras() != null) {
			String respCode = data.getExtras().getString("respCode");
			if (respCode != null) {
				if (respCode.equals("00") || respCode.equals("03")) {// 成功
					if (SdkManager.defaultSDK().getOnPayListener() != null) {
						// Sends the static order number from PayGameCenterWebView. The web view is
						// closed only when a listener is set.
						SdkManager.defaultSDK().getOnPayListener().callBack(223, PayGameCenterWebView.orderNum);
						payWebView.close();
					}
				}
			}
		}
	}

	public static boolean isScreenOriatationLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 得到连续数字
	 */
	private String getDynamicPassword(String str) {
		// Matches maximal runs of digits and dots. For example, "code 1234, valid 5 min" gives
		// "1234" and "5", and the loop keeps the last run of exactly four characters, "1234". With
		// no such run it returns an empty string.
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
		Matcher m = continuousNumberPattern.matcher(str);
		String dynamicPassword = "";

		while (m.find()) {
			if (m.group().length() == 4) {
				dynamicPassword = m.group();
			}
		}
		return dynamicPassword;
	}

	class SmsContent extends ContentObserver {
		private Cursor cursor = null;

		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (loginMainView != null) {
				if (loginMainView.postionView == loginMainView.contentLoginPhoneView) {
					// Queries unread inbox messages, newest first. managedQuery ties the cursor to
					// this activity's lifecycle.
					cursor = managedQuery(
							Uri.parse("content://sms/inbox"),
							new String[] { "_id", "address", "read", "body" },
							" read=?", new String[] { "0" }, "_id desc");
					if (cursor != null && cursor.getCount() > 0) {
						ContentValues values = new ContentValues();
						values.put("read", "1");
						while (cursor.moveToNext()) {
							int smsbodyColumn = cursor.getColumnIndex("body");
							int addressColumn = cursor.getColumnIndex("address");
							String smsBody = cursor.getString(smsbodyColumn);
							// The break below stops the loop after the first row, so only the
							// newest unread message is checked. If its sender lacks the prefix,
							// nothing is filled.
							if (cursor.getString(addressColumn).startsWith(
									"106901700", 0)) {
								if (loginMainView != null) {
									String dynamicPassword = getDynamicPassword(smsBody);
									loginMainView.setPhoneCode(dynamicPassword);
								}
							}
							break;
						}
					}
					// Below API 14 the cursor is closed here. From API 14 on, it is left to the
					// activity, which manages cursors returned by managedQuery.
					if (Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				}
			}
		}
	}
}
