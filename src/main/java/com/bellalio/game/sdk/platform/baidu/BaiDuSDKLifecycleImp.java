/*
 * Forwards host activity lifecycle events to the Baidu game SDK: an analytics helper, an ad page
 * and BDGameSDK itself. Both helpers are built once in the constructor from one activity, so an
 * instance is tied to that activity. Pause and resume reach all three targets, while stop and
 * destroy reach only the ad page. Create, new-intent, activity-result and restart do nothing.
 */
package com.bellalio.game.sdk.platform.baidu;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;

public class BaiDuSDKLifecycleImp implements IPlatformSdkLifecycle{
	private ActivityAnalytics mActivityAnalytics;
	private ActivityAdPage mActivityAdPage;
	
	public BaiDuSDKLifecycleImp(Activity activity) {
		mActivityAnalytics=new ActivityAnalytics(activity);
		Log.i("wg","显示暂停页面...");
		// The listener's onClose only logs, so no state changes when the page closes.
		mActivityAdPage = new ActivityAdPage(activity, new ActivityAdPage.Listener() {
			@Override
			public void onClose() {
				Log.i(SdkManager.BellaLioTag,"暂停页面关闭了...");
				Log.i("wg","暂停页面关闭啦。。。。。。。。");
				
			}
		});
	}
	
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
		mActivityAnalytics.onPause();
		mActivityAdPage.onPause();
        BDGameSDK.onPause(activity);
		
	}

	@Override
	public void onResume(Activity activity) {
		mActivityAnalytics.onResume();
		mActivityAdPage.onResume();
        BDGameSDK.onResume(activity);
	}
	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
		mActivityAdPage.onStop();
	}

	@Override
	public void onDestroy(Activity activity) {
		mActivityAdPage.onDestroy();
	}
}
