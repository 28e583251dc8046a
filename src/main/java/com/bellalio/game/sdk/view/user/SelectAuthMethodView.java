/*
 * Offers three ways to confirm identity: login password, phone code and security question. A tap
 * opens CenterUserView with code 5, 7 or 9, passing on the title and nextPosition the caller gave,
 * then finishes the current activity. Subclasses reuse the flow with their own layout through the
 * protected constructor.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;

/**
 * 选择身份验证方式：登录密码(5)、手机验证码(7)、密保问题(9)，验证后进入下一界面
 */
public class SelectAuthMethodView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private String title;
	/**
	 * Passed through unchanged to CenterUserView.open; this class never reads it otherwise.
	 */
	private int nextPosition;

	private View convertMainView;
	private Button btnPassword, btnPhone, btnQuestion;

	public SelectAuthMethodView(Activity activity, String title, int nextPosition) {
		this(activity, title, nextPosition, "ll_user_select_auth");
	}

	protected SelectAuthMethodView(Activity activity, String title, int nextPosition, String layout) {
		super(activity);
		this.mActivity = activity;
		this.title = title;
		this.nextPosition = nextPosition;

		this.convertMainView = LayoutInflater.from(mActivity).inflate(UtilResources.getLayoutId(mActivity, layout), this, false);
		this.addView(convertMainView);
		// A null title leaves the layout's own title text as it is.
		if (title != null) {
			((TextView) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_title"))).setText(title);
		}
		this.btnPassword = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_auth_password"));
		this.btnPhone = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_auth_phone"));
		this.btnQuestion = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_auth_question"));
		btnPassword.setOnClickListener(this);
		btnPhone.setOnClickListener(this);
		btnQuestion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnPassword) {
			CenterUserView.open(mActivity, 5, title, nextPosition);
		} else if (v == btnPhone) {
			CenterUserView.open(mActivity, 7, title, nextPosition);
		} else if (v == btnQuestion) {
			CenterUserView.open(mActivity, 9, title, nextPosition);
		}
		// Runs on every click delivered here, so the current activity closes right after the next
		// screen is requested.
		mActivity.finish();
	}
}
