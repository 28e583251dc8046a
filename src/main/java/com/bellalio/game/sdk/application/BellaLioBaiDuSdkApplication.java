/*
 * Runs the shared crash-report setup first, then initializes the Baidu game SDK.
 */
package com.bellalio.game.sdk.application;

import com.baidu.gamesdk.BDGameSDK;

public class BellaLioBaiDuSdkApplication extends BellaLioSdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		BDGameSDK.initApplication(this);
	}
}
