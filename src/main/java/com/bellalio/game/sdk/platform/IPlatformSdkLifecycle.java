/*
 * Activity lifecycle calls that a channel SDK may want. An implementation may return null from
 * getLifecycle instead, as XiaoMiSdkImp does.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道SDK的生命周期，由 SdkManager 的同名方法转发
 */
public interface IPlatformSdkLifecycle {

	void onCreate(Activity activity, Intent intent);

	void onNewIntent(Activity activity, Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onRestart(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);
}
