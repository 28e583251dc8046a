/*
 * Sets a new login password once the user has passed an identity check. Submitting checks the
 * password and its repeat, then posts the user id with the encoded password. On status 1 it stores
 * the returned account and the new plain password locally, then finishes the activity. The
 * server's msg is toasted for any 200 reply.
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
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码（身份验证之后）
 */
public class ChangePasswordView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private JsonObjectCoder jsonObjectCoder;

	private View convertMainView;
	private EditText edtPassword, edtPasswordAgain;
	private Button btnSubmit;

	public ChangePasswordView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		this.jsonObjectCoder = new JsonObjectCoder();

		this.init();
	}

	private void init() {
		this.convertMainView = LayoutInflater.from(mActivity).inflate(
				UtilResources.getLayoutId(mActivity, "ll_user_change_password"), this, false);
		this.addView(convertMainView);
		this.edtPassword = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_password"));
		this.edtPasswordAgain = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_password_again"));
		this.btnSubmit = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_submit"));
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			updatePassword();
		}
	}

	/**
	 * 修改密码，成功后更新本地登录记录
	 */
	private void updatePassword() {
		if (Utils.getInstance().checkNet(mActivity)) {
			// Final because the response callback later saves this same plain value to the local
			// login record.
			final String password = edtPassword.getText().toString();
			String passwordAgain = edtPasswordAgain.getText().toString();
			// Both format checks must pass. && short-circuits, so the repeat is compared only once
			// the first password is well-formed.
			if (Utils.getInstance().formatPass(mActivity, password)
					&& Utils.getInstance().formatPassAgain(mActivity, password, passwordAgain)) {

				Map<String, String> postMap = new HashMap<String, String>();
				postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));
				// Only the MD5Encode result is posted. The unencoded value stays in memory for the
				// local save.
				postMap.put("password", new MD5Encode().authEncode(password, null));

				Utils.getInstance().showProgress(mActivity, "正在修改密码");
				TwitterRestUserClient.post(SdkUrl.USER_UPDATE_PASSWORD, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
						new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
							@Override
							public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
								Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
								if (statusCode == 200) {
									int status = Integer.parseInt(dataMap.get("status").toString());
									Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
									if (status == 1) {
										// The account name comes from the server reply. The save
										// happens before finish() so it runs while the activity
										// still exists.
										LoginSucc.getInstance().saveAccountLocal(mActivity, dataMap.get("account").toString(), password);
										mActivity.finish();
									}
								}
							}
						});
			}
		}
	}
}
