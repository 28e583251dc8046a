/*
 * Passes every download a page starts to whatever activity handles an ACTION_VIEW intent for its
 * URL, ignoring the type, size and headers it is given.
 */
package com.bellalio.game.sdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统（浏览器）处理
 */
public class BellaLioWebViewDownLoadListener implements DownloadListener {

	private Activity activity;

	public BellaLioWebViewDownLoadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
