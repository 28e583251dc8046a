/*
 * Keeps link navigation inside the same WebView.
 */
package com.bellalio.game.sdk.view.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的链接在本WebView中打开
 */
public class BellalioWebViewClient extends WebViewClient {

	private Activity activity;

	public BellalioWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the system from handing the link to
		// another app.
		view.loadUrl(url);
		return true;
	}
}
