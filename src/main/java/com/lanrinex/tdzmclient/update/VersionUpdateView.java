/*
 * Gives the version update a status line: a TextView attached to the activity's content at the
 * bottom, hidden at first, which shows localized checking, progress and error texts chosen by
 * RespackManager.localize from the GidType. Each public method posts its change through
 * runOnUiThread, so the worker thread of VersionUpdate can call it directly, while the constructor
 * touches the view itself and must run on the UI thread.
 */
package com.lanrinex.tdzmclient.update;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrinex.tdzmclient.MainActivity;
import com.lanrinex.tdzmclient.RespackManager;

/**
 * The status overlay of the version update, a line across the bottom of the game screen, texts in
 * the GidType's language. Its calls may come from any thread.
 */
public class VersionUpdateView extends TextView {

	private MainActivity mActivity;
	private MainActivity.GidType mGidType;

	public VersionUpdateView(MainActivity activity) {
		super(activity);
		mActivity = activity;
		// ARGB color: black with alpha 0xb0, about 69 percent opaque.
		setBackgroundColor(0xb0000000);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding(0, 16, 0, 16);
		setVisibility(GONE);
		// addContentView places the view over the existing content instead of replacing it, with
		// full width, wrapped height and bottom gravity.
		activity.addContentView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setGidType(MainActivity.GidType gidType) {
		mGidType = gidType;
	}

	public void showChecking() {
		// A null GidType gives the simplified-Chinese texts.
		show(RespackManager.localize(mGidType, "正在检查资源版本…", "正在檢查資源版本…", "리소스 버전 확인 중…",
				"Đang kiểm tra phiên bản tài nguyên…", "Checking the resource version…"));
	}

	public void showProgress(int percent) {
		show(RespackManager.localize(mGidType, "正在下载资源", "正在下載資源", "리소스 다운로드 중",
				"Đang tải tài nguyên", "Downloading resources") + " " + percent + "%");
	}

	public void hide() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setVisibility(GONE);
			}
		});
	}

	/** Hides the overlay and tells the message in a dialog with the confirm word. */
	public void showError(final String message) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setVisibility(GONE);
				// The dialog's button has a null listener, so pressing it only dismisses the
				// dialog.
				new AlertDialog.Builder(mActivity)
				.setMessage(message)
				.setPositiveButton(mActivity.getConfirmText(), null)
				.show();
			}
		});
	}

	private void show(final String text) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setText(text);
				setVisibility(VISIBLE);
			}
		});
	}
}
