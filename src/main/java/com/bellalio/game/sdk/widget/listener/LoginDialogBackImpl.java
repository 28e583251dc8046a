/*
 * Back on the login dialog first asks LoginMainView.backView to step back, and the dialog is
 * dismissed only when that returns false.
 */
package com.bellalio.game.sdk.widget.listener;

import android.app.Dialog;

import com.bellalio.game.sdk.view.user.LoginMainView;

/**
 * 登录对话框返回键：能返回上一级就返回，否则取消登录
 */
public class LoginDialogBackImpl implements DialogBackListener {
	private LoginMainView loginMainView;

	public LoginDialogBackImpl(LoginMainView loginMainView) {
		this.loginMainView = loginMainView;
	}

	@Override
	public void onDialogBack(Dialog dialog) {
		if (!loginMainView.backView()) {
			// 关闭对话框，由LoginMainView的OnDismissListener回调取消登录并结束页面
			dialog.dismiss();
		}
	}
}
