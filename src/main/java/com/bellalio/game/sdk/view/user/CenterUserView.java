/*
 * User-center screen. As soon as it is built it fetches the logged-in user's info and fills in the
 * account and phone labels and the pay-password button. Its buttons open other SDKActivity screens
 * through the static open() helper, which the password, phone and security-question check views in
 * this package also call to move to their next step. Recharge instead shows a dialog on top of
 * this screen. The fetched pay-password flag decides which screen the pay-password button opens.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.view.pay.PayCoinUserEnterView;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心
 */
public class CenterUserView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private JsonObjectCoder jsonObjectCoder;

	private View convertMainView;
	private TextView txtAccount, txtPhone;
	private Button btnChangePassword, btnBoundPhone, btnPayPassword, btnRecharge;
	// 是否已设置支付密码
	private boolean hasPayPassword;

	public CenterUserView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		this.jsonObjectCoder = new JsonObjectCoder();

		this.init();
	}

	private void init() {
		this.convertMainView = LayoutInflater.from(mActivity).inflate(
				UtilResources.getLayoutId(mActivity, "ll_user_center"), this, false);
		this.addView(convertMainView);
		this.txtAccount = (TextView) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_txt_account"));
		this.txtPhone = (TextView) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_txt_phone"));
		this.btnChangePassword = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_change_password"));
		this.btnBoundPhone = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_bound_phone"));
		this.btnPayPassword = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_pay_password"));
		this.btnRecharge = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_recharge"));
		btnChangePassword.setOnClickListener(this);
		btnBoundPhone.setOnClickListener(this);
		btnPayPassword.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);

		// The request starts during construction. Until it returns, hasPayPassword is false, so an
		// early tap on the pay-password button takes the not-set branch.
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		if (v == btnChangePassword) {
			// Position 11 goes out with next position 4 in KEY_POSITION_NEXT, while the other
			// buttons send 0.
			open(mActivity, 11, "修改密码", 4);
		} else if (v == btnBoundPhone) {
			open(mActivity, 6, "绑定手机", 0);
		} else if (v == btnPayPassword) {
			// The flag set by getUserInfo picks 16 when a pay password exists and 13 when it does
			// not, and no title is sent.
			open(mActivity, hasPayPassword ? 16 : 13, null, 0);
		} else if (v == btnRecharge) {
			SdkDialog sdkDialog = new SdkDialog(mActivity, UtilResources.getStyleId(mActivity, "ll_dialog_login"));
			sdkDialog.setContentView(new PayCoinUserEnterView(mActivity, sdkDialog).getMainView());
			sdkDialog.show();
			// The width is applied after show(). It reads the window's current attributes and
			// overrides only the width, using the value UtilDPI returns for 460.
			WindowManager.LayoutParams layoutParams = sdkDialog.getWindow().getAttributes();
			layoutParams.width = UtilDPI.getInt(mActivity, 460);
			sdkDialog.getWindow().setAttributes(layoutParams);
		}
	}

	/**
	 * 打开SDKActivity的position界面
	 */
	static void open(Activity activity, int position, String title, int nextPosition) {
		// Shared by the check views in this package to chain screens. It always starts a new
		// SDKActivity and leaves finishing the calling activity to the caller. KEY_POSITION_STRING
		// may be null, as the pay-password branch passes.
		Intent intent = new Intent(activity, SDKActivity.class);
		intent.putExtra("KEY_POSITION", position);
		intent.putExtra("KEY_POSITION_STRING", title);
		intent.putExtra("KEY_POSITION_NEXT", nextPosition);
		activity.startActivity(intent);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		if (Utils.getInstance().checkNet(mActivity)) {
			Map<String, String> postMap = new HashMap<String, String>();
			postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));

			Utils.getInstance().showProgress(mActivity, "加载中");
			TwitterRestUserClient.post(SdkUrl.USER_GET_USER_INFO, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
					new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
						@Override
						public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
							Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
							if (statusCode == 200) {
								int status = Integer.parseInt(dataMap.get("status").toString());
								if (status == 1) {
									txtAccount.setText("账号：" + dataMap.get("account"));
									String phone = dataMap.get("phone").toString();
									// An empty phone string shows the not-bound label instead of a
									// number.
									txtPhone.setText("手机：" + (TextUtils.isEmpty(phone) ? "未绑定" : phone));
									// pay_password is compared as text, so only the exact string
									// "1" counts as set. The button label follows the same flag.
									hasPayPassword = "1".equals(dataMap.get("pay_password").toString());
									btnPayPassword.setText(hasPayPassword ? "修改支付密码" : "设置支付密码");
								} else {
									Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
								}
							}
						}
					});
		}
	}
}
