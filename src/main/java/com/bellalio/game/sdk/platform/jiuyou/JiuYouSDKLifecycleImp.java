/*
 * Lifecycle hooks for the JiuYou platform in which only onDestroy does any work, shutting down the
 * UCGameSDK session; every other callback returns without acting.
 */
package com.bellalio.game.sdk.platform.jiuyou;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;

public class JiuYouSDKLifecycleImp implements IPlatformSdkLifecycle{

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
		
	}

	@Override
	public void onResume(Activity activity) {
		
	}

	@Override
	public void onRestart(Activity activity) {
		
	}

	@Override
	public void onStop(Activity activity) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		// Exit runs asynchronously and its result code and message are only logged, so nothing
		// downstream waits for or reacts to a failed exit.
		UCGameSDK.defaultSDK().exitSDK(activity, new UCCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
            	Log.d(SdkManager.BellaLioTag, "JiuYouSdkImpl exitSDK() " + code + " : "+msg);
            }
        });
	}

	
	
}
