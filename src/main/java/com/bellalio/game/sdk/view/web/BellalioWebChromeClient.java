/*
 * Shows a page's JavaScript alert as a native dialog on the given activity instead of the
 * WebView's default.
 */
package com.bellalio.game.sdk.view.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 显示网页的提示框（alert）
 */
public class BellalioWebChromeClient extends WebChromeClient {

	private Activity activity;

	public BellalioWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).show();
		// Returning true tells the WebView the alert is handled here; the page waits until confirm
		// is called, which only the OK button does, since the dialog cannot be cancelled.
		return true;
	}
}
