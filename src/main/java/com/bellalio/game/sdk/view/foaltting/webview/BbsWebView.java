/*
 * Supplies the page title and the community URL from the SDK settings, so the LoginWebView base
 * signs the saved account in and redirects there.
 */
package com.bellalio.game.sdk.view.foaltting.webview;

import android.app.Activity;

import com.bellalio.game.sdk.SdkManager;

/**
 * 社区
 */
public class BbsWebView extends LoginWebView {

	public BbsWebView(Activity activity) {
		super(activity);
	}

	@Override
	public String initTitle() {
		return "社区";
	}

	@Override
	public String initRedirecturl() {
		return SdkManager.defaultSDK().getBellalioSdkSetting().getBbsUrl();
	}
}
