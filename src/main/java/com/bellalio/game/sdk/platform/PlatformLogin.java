/*
 * Starts a login for the configured platform and, once the platform returns a user id, exchanges
 * it for an SDK account on the server. When the login channel is locked or the platform is
 * "bellalio", SDKActivity's own login page opens instead. Otherwise "yingyongbao" shows the
 * TencentLoginMainView dialog and other platforms call the adapter's loginPlatformSdk, whose
 * result arrives through mPlatformCallBackListener. Code 3 carries the id, which is prefixed and
 * posted to /sdk/platfrom/login; status 1 hands a LoginData to LoginSucc, while failures and
 * cancels reach mOnLoginListener as 211 and 212.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.platform.tencent.TencentYsdkImp;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.view.tencent.TencentLoginMainView;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class PlatformLogin {

	private String mPlatform;
	private Activity mActivity;
	private BellalioSdkSetting mBellalioSdkSetting;
	private IPlatformSdk mPlatformSdk;
	private SDKCallBackListener mOnLoginListener;

	public PlatformLogin(Activity activity, BellalioSdkSetting bellalioSdkSetting, IPlatformSdk platformSdk,
			SDKCallBackListener onLoginListener) {
		this.mActivity = activity;
		this.mBellalioSdkSetting = bellalioSdkSetting;
		this.mPlatform = mBellalioSdkSetting.getPlatform();
		this.mPlatformSdk = platformSdk;
		this.mOnLoginListener = onLoginListener;
	}

	public void platformLogin() {
		// This check reads the setting from SdkManager.defaultSDK(), not the setting passed to the
		// constructor.
		if (SdkManager.defaultSDK().getBellalioSdkSetting().getLockLoginCannelStatus() == 1
				|| "bellalio".equals(SdkManager.defaultSDK().getBellalioSdkSetting().getPlatform())) {
			/*
			 * 锁定登录渠道或利联平台时，打开SDK自带的登录页面
			 */
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra("KEY_POSITION", 1);
			mActivity.startActivity(intent);
		} else {

			// The login UI is started on the UI thread, so platformLogin can be called from any
			// thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					platformLoginFinal();
				}
			});

		}
	}

	private void platformLoginFinal() {
		String platform = mBellalioSdkSetting.getPlatform();
		if ("yingyongbao".equals(platform)) {
			showTencentLogin();
		} else if (mPlatformSdk != null) {
			mPlatformSdk.loginPlatformSdk(mActivity, mBellalioSdkSetting, mPlatformCallBackListener);
		}

	}

	PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
		@Override
		public void callBack(int code, String msg) {
			switch (code) {
			case 3:
				// For code 3 the message is treated as the platform's user id.
				String openid = handlerOpenID(msg);
				platformLoginBellalio(openid);
				break;
			case 4:
				// A cancel from the platform is reported as 212.
				mOnLoginListener.callBack(212, "取消登录");
				break;
			default:
				// Every other code, failures included, is reported as 211 with the platform's
				// message.
				mOnLoginListener.callBack(211, msg);
				break;
			}
		}
	};

	/**
	 * 显示SDK登录对话框
	 */
	public void showTencentLogin() {
		SdkDialog sdkTencentLoginDialog;
		sdkTencentLoginDialog = new SdkDialog(mActivity,UtilResources.getStyleId(mActivity, "ll_dialog_login_tencent"));

		TencentLoginMainView mianView = new TencentLoginMainView(mActivity, sdkTencentLoginDialog);
		sdkTencentLoginDialog.setContentView(mianView.getMainView());
		sdkTencentLoginDialog.setCanceledOnTouchOutside(false);
		// Back can cancel this dialog, but an outside touch cannot.
		sdkTencentLoginDialog.setCancelable( true );
		sdkTencentLoginDialog.show();
	    
		WindowManager.LayoutParams lp = sdkTencentLoginDialog.getWindow().getAttributes();
		// Landscape uses the full screen width in pixels; portrait uses 480 converted by UtilDPI.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			WindowManager	mWm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
			mWm.getDefaultDisplay().getMetrics(outMetrics);
			int screenWidth = outMetrics.widthPixels;
			lp.width = screenWidth;
		} else {
			lp.width = UtilDPI.getInt(mActivity,480);
		}
		// Width is changed after show() and written back with setAttributes so it applies to the
		// shown window.
		sdkTencentLoginDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 处理各渠道用户ID
	 * @param openid
	 * @return
	 */
	private String handlerOpenID(String openid) {
		// Ids are made unique across platforms; e.g. platform "p" and id "123" give "p_123", while
		// yingyongbao_ysdk ids pass unchanged.
		if (!PlatformConstant.YING_YONG_BAO_YSDK.equals(mPlatform)) {
			openid = new StringBuilder().append(mPlatform).append("_").append(openid).toString();
		}
		return openid;
	}
	
	/**
	 * 在利联登录
	 * @param openid
	 */
	private void platformLoginBellalio(final String openid) {
		Map<String, String> loginMap = new HashMap<String, String>();
		// The channel comes from SdkManager.getChannel(), while the openid prefix comes from the
		// platform setting.
		loginMap.put("channel", SdkManager.getChannel());
		loginMap.put("openid", openid);
		Utils.getInstance().showProgress(mActivity, "加载中");
		TwitterRestUserClient.post("/sdk/platfrom/login",
				new FetchSdkUrlParams(mActivity).fetchParams(loginMap),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

					@Override
					public void onSuccess(int statusCode,
							Map<String, String> headers, byte[] responseBody) {

						@SuppressWarnings("unchecked")
						Map<String, Object> data = (Map<String, Object>) new JsonObjectCoder()
								.decode(new String(responseBody), null);
						// Only HTTP 200 responses are examined; any other status code ends here
						// with no callback.
						if (statusCode == HttpURLConnection.HTTP_OK) {
							// status is read through toString, so it may arrive as a number or as
							// numeric text, e.g. 1 or "1".
							int statusCodes = Integer.parseInt(data.get("status").toString());
							if (statusCodes == 1) {
								MD5Decode md5Decode = new MD5Decode();
								// The password arrives encoded and is decoded before it goes into
								// LoginData.
								String password = md5Decode.authcodeDecode(data.get("password").toString(), null);
								LoginData loginData = new LoginData(data.get("userid").toString(), data.get("account").toString(), 
										data.get("gamename").toString(),
										password, data.get("sign").toString());
								LoginSucc.getInstance().succ(mActivity,null, loginData);
								
								if (mPlatformSdk != null) {
									// Only the YSDK adapter has a login dialog to close after
									// success.
									if (mPlatformSdk instanceof TencentYsdkImp) {
										((TencentYsdkImp)mPlatformSdk).cancelLoginDialog();
									}
								}
								
							} else if (statusCodes == -1) {
								Utils.getInstance().toast(mActivity, data.get("msg").toString());
								mOnLoginListener.callBack(211, data.get("msg").toString());
							}
						}
					}
				});
	}

}
