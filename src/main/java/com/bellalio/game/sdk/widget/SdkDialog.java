/*
 * Lets the owner replace the dialog's back-key handling with a DialogBackListener; without a
 * listener, Dialog's standard back handling applies.
 */
package com.bellalio.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;

import com.bellalio.game.sdk.widget.listener.DialogBackListener;

/**
 * SDK对话框，返回键交给DialogBackListener处理
 */
public class SdkDialog extends Dialog {
	private DialogBackListener dialogBackListener;

	public SdkDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDialogBackListener(DialogBackListener dialogBackListener) {
		this.dialogBackListener = dialogBackListener;
	}

	@Override
	public void onBackPressed() {
		if (dialogBackListener != null) {
			dialogBackListener.onDialogBack(this);
		} else {
			super.onBackPressed();
		}
	}
}
