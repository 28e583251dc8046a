/*
 * Lets the logged-in user set a pay password. Submit runs setPayPassword, which checks the network
 * and both fields through formatPayPass. It then posts the encoded password with the login user id
 * and closes the activity when the server answers status 1. formatPayPass is package-visible and
 * shared with UpdatePayPasswordOldView, so both screens apply the same rules.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码
 */
public class SetPayPasswordView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private JsonObjectCoder jsonObjectCoder;

	private View convertMainView;
	private EditText edtPayPassword, edtPayPasswordAgain;
	private Button btnSubmit;

	public SetPayPasswordView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		this.jsonObjectCoder = new JsonObjectCoder();

		this.init();
	}

	private void init() {
		this.convertMainView = LayoutInflater.from(mActivity).inflate(
				UtilResources.getLayoutId(mActivity, "ll_user_set_pay_password"), this, false);
		this.addView(convertMainView);
		this.edtPayPassword = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_password"));
		this.edtPayPasswordAgain = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_password_again"));
		this.btnSubmit = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_submit"));
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			setPayPassword();
		}
	}

	/**
	 * 支付密码格式：同登录密码，且余额支付只收6-12位
	 */
	static boolean formatPayPass(Context context, String pass, String passAgain) {
		// Checks run in order and stop at the first failure, each with its own toast: formatPass,
		// formatPassAgain, then the 12-character cap. For example, a matching 13-character
		// password passes the first two and is rejected here.
		if (Utils.getInstance().formatPass(context, pass) && Utils.getInstance().formatPassAgain(context, pass, passAgain)) {
			if (pass.length() > 12) {
				Utils.getInstance().toast(context, "密码要求6-12位之间");
				return false;
			}
			return true;
		}
		return false;
	}

	private void setPayPassword() {
		// The network is checked before the fields are read, so when offline nothing is validated
		// or sent.
		if (Utils.getInstance().checkNet(mActivity)) {
			String payPassword = edtPayPassword.getText().toString();
			if (formatPayPass(mActivity, payPassword, edtPayPasswordAgain.getText().toString())) {

				Map<String, String> postMap = new HashMap<String, String>();
				// The user id comes from Utils.getLoginUserid, not from any field on this screen.
				postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));
				// Only the authEncode result is sent, never the typed text.
				postMap.put("payPassword", new MD5Encode().authEncode(payPassword, null));

				Utils.getInstance().showProgress(mActivity, "正在设置");
				TwitterRestUserClient.post(SdkUrl.USER_SET_PAY_PASSWORD, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
						new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
							@Override
							public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
								Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
								// Non-200 replies are ignored. On 200 the server msg is always
								// shown, and the activity closes only on status 1, so a rejected
								// request leaves the form open for another try.
								if (statusCode == 200) {
									int status = Integer.parseInt(dataMap.get("status").toString());
									Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
									if (status == 1) {
										mActivity.finish();
									}
								}
							}
						});
			}
		}
	}
}
