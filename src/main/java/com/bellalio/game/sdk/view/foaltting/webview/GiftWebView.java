/*
 * Supplies the page title and the gift-page URL from the SDK settings, so the LoginWebView base
 * posts the saved login and redirects the web view there.
 */
package com.bellalio.game.sdk.view.foaltting.webview;

import android.app.Activity;

import com.bellalio.game.sdk.SdkManager;

/**
 * 游戏礼包
 */
public class GiftWebView extends LoginWebView {

	public GiftWebView(Activity activity) {
		super(activity);
	}

	@Override
	public String initTitle() {
		return "游戏礼包";
	}

	@Override
	public String initRedirecturl() {
		return SdkManager.defaultSDK().getBellalioSdkSetting().getGiftUrl();
	}
}
