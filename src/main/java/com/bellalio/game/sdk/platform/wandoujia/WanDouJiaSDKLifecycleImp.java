/*
 * Forwards only pause and resume to the Wandoujia games API held by
 * BellaLioWanDouJiaSdkApplication, and the other hooks do nothing. The host activity has to route
 * its onPause and onResume here so that the API follows the activity's foreground state.
 */
package com.bellalio.game.sdk.platform.wandoujia;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.game.sdk.application.BellaLioWanDouJiaSdkApplication;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;

public class WanDouJiaSDKLifecycleImp implements IPlatformSdkLifecycle {

	@Override
	public void onCreate(Activity activity, Intent intent) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onPause(Activity activity) {
		BellaLioWanDouJiaSdkApplication.getWandouGamesApi().onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		BellaLioWanDouJiaSdkApplication.getWandouGamesApi().onResume(activity);
	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

}
