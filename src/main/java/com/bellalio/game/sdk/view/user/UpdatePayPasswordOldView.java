/*
 * Changes the pay password by proving the old one. Submit runs updatePayPassword, which checks the
 * network, validates the old password with formatPass and the new one with
 * SetPayPasswordView.formatPayPass. It then posts both encoded values with the login user id. The
 * server's msg is shown on any 200 reply, and the activity closes on status 1.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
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
 * 用原支付密码修改支付密码
 */
public class UpdatePayPasswordOldView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private JsonObjectCoder jsonObjectCoder;

	private View convertMainView;
	private EditText edtOldPayPassword, edtPayPassword, edtPayPasswordAgain;
	private Button btnSubmit;

	public UpdatePayPasswordOldView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		this.jsonObjectCoder = new JsonObjectCoder();

		this.init();
	}

	private void init() {
		this.convertMainView = LayoutInflater.from(mActivity).inflate(
				UtilResources.getLayoutId(mActivity, "ll_user_update_pay_password"), this, false);
		this.addView(convertMainView);
		this.edtOldPayPassword = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_old_password"));
		this.edtPayPassword = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_password"));
		this.edtPayPasswordAgain = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_password_again"));
		this.btnSubmit = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_submit"));
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			updatePayPassword();
		}
	}

	private void updatePayPassword() {
		if (Utils.getInstance().checkNet(mActivity)) {
			String oldPayPassword = edtOldPayPassword.getText().toString();
			String payPassword = edtPayPassword.getText().toString();
			// The old password only has to meet the general format, not the 12-character cap; &&
			// stops at the first failing check, so at most one toast appears.
			if (Utils.getInstance().formatPass(mActivity, oldPayPassword)
					&& SetPayPasswordView.formatPayPass(mActivity, payPassword, edtPayPasswordAgain.getText().toString())) {

				// One encoder serves both fields; each value goes through authEncode with a null
				// second argument, the same way SetPayPasswordView encodes.
				MD5Encode md5Encode = new MD5Encode();
				Map<String, String> postMap = new HashMap<String, String>();
				postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));
				postMap.put("oldPayPassword", md5Encode.authEncode(oldPayPassword, null));
				postMap.put("payPassword", md5Encode.authEncode(payPassword, null));

				Utils.getInstance().showProgress(mActivity, "正在修改");
				TwitterRestUserClient.post(SdkUrl.USER_UPDATE_PAY_PASSWORD_OLD, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
						new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
							@Override
							public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
								Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
								// Replies other than 200 are dropped silently; a status other than
								// 1 keeps the screen open with the server's message shown.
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
