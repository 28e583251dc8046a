/*
 * Forwards host Activity lifecycle events to WGPlatform, but only when the configured platform is
 * "yingyongbao"; for any other platform every method does nothing. The platform string is read
 * once in the constructor, so later changes to the setting are not seen.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.game.sdk.BellalioSdkSetting;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;

public class PlatformActivities {

	private String mPlatform;
	private Activity mActivity;

	public PlatformActivities(Activity activity, BellalioSdkSetting bellalioSdkSetting) {
		this.mActivity = activity;
		this.mPlatform = bellalioSdkSetting.getPlatform();
	}
	
	public void onPause() {
		if ("yingyongbao".equals(mPlatform)) {
			WGPlatform.onPause();
		}
	}
	
	public void onResume() {
		if ("yingyongbao".equals(mPlatform)) {
			WGPlatform.onResume();
		}
	}
	
	public void onRestart() {
		if ("yingyongbao".equals(mPlatform)) {
			WGPlatform.onRestart();
		}
	}
	
	public void onStop() {
		if ("yingyongbao".equals(mPlatform)) {
			WGPlatform.onStop();
		}
	}

	public void onDestroy() {
		if ("yingyongbao".equals(mPlatform)) {
			// On destroy the session is logged out first, and then WGPlatform is given the
			// activity through onDestory.
			WGPlatform.WGLogout();
			WGPlatform.onDestory(mActivity);
		}
	}

	public void onNewIntent(Intent intent) {
		if ("yingyongbao".equals(mPlatform)) {
			// wakeUpFromHall picks the route: an intent from the hall is only logged, and any
			// other intent is also passed to handleCallback.
			if (WGPlatform.wakeUpFromHall(intent)) {
				Logger.d("LoginPlatform is Hall");
				Logger.d(intent);
			} else {
				Logger.d("LoginPlatform is not Hall");
				Logger.d(intent);
				WGPlatform.handleCallback(intent);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ("yingyongbao".equals(mPlatform)) {
			WGPlatform.onActivityResult(requestCode, resultCode, data);
		}
	}

}
