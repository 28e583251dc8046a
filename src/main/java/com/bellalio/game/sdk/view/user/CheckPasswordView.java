/*
 * Identity-check step that asks for the current login password before moving on. The caller
 * supplies the title and the next position. After a 200 reply with status 1, it opens SDKActivity
 * at nextPosition with the same title and finishes itself, so this check does not stay on the back
 * stack. Any other status toasts the server's msg and leaves the form for another try.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 验证登录密码，通过后进入下一界面
 */
public class CheckPasswordView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private JsonObjectCoder jsonObjectCoder;
	private String title;
	private int nextPosition;

	private View convertMainView;
	private EditText edtPassword;
	private Button btnSubmit;

	/**
	 * nextPosition is the SDKActivity position opened once the password is accepted. title serves
	 * both as this screen's heading and as the next screen's title.
	 */
	public CheckPasswordView(Activity activity, String title, int nextPosition) {
		super(activity);
		this.mActivity = activity;
		this.title = title;
		this.nextPosition = nextPosition;
		this.jsonObjectCoder = new JsonObjectCoder();

		this.init();
	}

	private void init() {
		this.convertMainView = LayoutInflater.from(mActivity).inflate(
				UtilResources.getLayoutId(mActivity, "ll_user_check_password"), this, false);
		this.addView(convertMainView);
		if (title != null) {
			((TextView) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_title"))).setText(title);
		}
		this.edtPassword = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_password"));
		this.btnSubmit = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_submit"));
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			checkPassword();
		}
	}

	/**
	 * 验证密码
	 */
	private void checkPassword() {
		if (Utils.getInstance().checkNet(mActivity)) {
			String password = edtPassword.getText().toString();
			// A password that fails formatPass stops here and no request is made.
			if (Utils.getInstance().formatPass(mActivity, password)) {

				Map<String, String> postMap = new HashMap<String, String>();
				postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));
				// Encoded with MD5Encode the same way ChangePasswordView encodes the new password
				// before posting.
				postMap.put("password", new MD5Encode().authEncode(password, null));

				Utils.getInstance().showProgress(mActivity, "正在验证");
				TwitterRestUserClient.post(SdkUrl.USER_CHECK_PASSWORD, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
						new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
							@Override
							public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
								Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
								if (statusCode == 200) {
									int status = Integer.parseInt(dataMap.get("status").toString());
									if (status == 1) {
										// The next screen gets 0 as its own next position, and
										// finish() follows so back does not return to this check.
										CenterUserView.open(mActivity, nextPosition, title, 0);
										mActivity.finish();
									} else {
										Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
									}
								}
							}
						});
			}
		}
	}
}
