/*
 * Preset of the auth-method chooser for recovering the pay password, with its own layout, a fixed
 * title and next position 13.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;

/**
 * 忘记支付密码：选择身份验证方式，验证后设置支付密码(13)
 */
public class SelectPayPassAuthMethodView extends SelectAuthMethodView {

	public SelectPayPassAuthMethodView(Activity activity) {
		super(activity, "找回支付密码", 13, "ll_user_select_pay_auth");
	}
}
