/*
 * Modal waiting dialog with a changeable message. Touches outside it do not dismiss it, while the
 * back key keeps Dialog's default cancel.
 */
package com.bellalio.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;

/**
 * 加载等待对话框
 */
public class WaitingDialog extends Dialog {
	private TextView txtWaiting;

	public WaitingDialog(Context context) {
		super(context, UtilResources.getStyleId(context, "ll_dialog_login"));
		View view = LayoutInflater.from(context).inflate(UtilResources.getLayoutId(context, "ll_waiting_dialog"), null);
		txtWaiting = (TextView) view.findViewById(UtilResources.getId(context, "ll_txt_waiting"));
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		txtWaiting.setText(text);
	}
}
