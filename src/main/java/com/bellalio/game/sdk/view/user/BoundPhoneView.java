/*
 * Phone-binding screen: a RelativeLayout that hosts an inflated form with phone and code fields.
 * Tapping get-code checks the network and the phone format, then posts the user id and phone so
 * the server sends a code. Tapping submit checks all three inputs and posts phone and code to bind
 * them. Both requests show a progress indicator first and toast the server's msg. A bind status of
 * 1 finishes the hosting activity.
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
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机
 */
public class BoundPhoneView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private JsonObjectCoder jsonObjectCoder;
	private String title;

	private View convertMainView;
	private EditText edtPhone, edtCode;
	private Button btnGetCode, btnSubmit;

	public BoundPhoneView(Activity activity, String title) {
		super(activity);
		this.mActivity = activity;
		this.title = title;
		this.jsonObjectCoder = new JsonObjectCoder();

		this.init();
	}

	private void init() {
		// Inflated against this layout with attachToRoot false so the root's layout params are
		// resolved, then added explicitly on the next line.
		this.convertMainView = LayoutInflater.from(mActivity).inflate(
				UtilResources.getLayoutId(mActivity, "ll_user_bound_phone"), this, false);
		this.addView(convertMainView);
		// A null title leaves the layout's default heading in place.
		if (title != null) {
			((TextView) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_title"))).setText(title);
		}
		this.edtPhone = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_phone"));
		this.edtCode = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_code"));
		this.btnGetCode = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_get_code"));
		this.btnSubmit = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_submit"));
		btnGetCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnGetCode) {
			getPhoneCode();
		} else if (v == btnSubmit) {
			authPhoneCode();
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getPhoneCode() {
		String phone = edtPhone.getText().toString();
		// If either check fails, nothing is posted.
		if (Utils.getInstance().checkNet(mActivity)) {
			if (Utils.getInstance().formatPhone(mActivity, phone)) {

				Map<String, String> postMap = new HashMap<String, String>();
				postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));
				postMap.put("phone", phone);

				Utils.getInstance().showProgress(mActivity, "正在获取验证码");
				TwitterRestUserClient.post(SdkUrl.USER_GET_PHONE_CODE, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
						new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
							@Override
							public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
								// The body is decoded before the status check, and only a 200
								// response shows the msg field.
								Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
								if (statusCode == 200) {
									Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
								}
							}
						});
			}
		}
	}

	/**
	 * 验证验证码，绑定手机
	 */
	private void authPhoneCode() {
		String phone = edtPhone.getText().toString();
		String code = edtCode.getText().toString();
		if (Utils.getInstance().checkNet(mActivity)) {
			if (Utils.getInstance().formatPhone(mActivity, phone)) {
				// The phone is checked again here because submit can be tapped without first
				// asking for a code.
				if (Utils.getInstance().formatPhoneCode(mActivity, code)) {

					Map<String, String> postMap = new HashMap<String, String>();
					postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));
					postMap.put("phone", phone);
					postMap.put("code", code);

					Utils.getInstance().showProgress(mActivity, "正在绑定");
					TwitterRestUserClient.post(SdkUrl.USER_AUTH_PHONE_CODE, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
							new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
								@Override
								public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
									Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
									if (statusCode == 200) {
										// A status of 1 means the binding went through and the
										// activity is finished. Any other value leaves the form
										// open after the toast so the user can try again.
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
}
