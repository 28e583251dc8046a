/*
 * Forwards host activity lifecycle events to YSDKApi. TencentYsdkImp.getLifecycle returns an
 * instance for the host to call.
 */
package com.bellalio.game.sdk.platform.tencent;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.tencent.ysdk.api.YSDKApi;

public class TencentYsdkLifecycleImp implements IPlatformSdkLifecycle {
    @Override
    public void onCreate(Activity sdkActivity, Intent previousIntent) {
        YSDKApi.onCreate(sdkActivity);
        // The launching intent is handed over right after onCreate so YSDK sees any launch data;
        // onNewIntent does the same for later intents.
        YSDKApi.handleIntent(previousIntent);
    }

    @Override
    public void onNewIntent(Activity sdkActivity, Intent newIntent){
        YSDKApi.handleIntent(newIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause(Activity sdkActivity) {
        YSDKApi.onPause(sdkActivity);
    }

    @Override
    public void onResume(Activity sdkActivity) {
        YSDKApi.onResume(sdkActivity);
    }

    @Override
    public void onRestart(Activity sdkActivity) {
        YSDKApi.onRestart(sdkActivity);
    }

    @Override
    public void onStop(Activity sdkActivity) {
        YSDKApi.onStop(sdkActivity);
    }

    @Override
    public void onDestroy(Activity sdkActivity) {
        // The session is logged out before YSDK is destroyed along with the activity.
        YSDKApi.logout();
        YSDKApi.onDestroy(sdkActivity);
    }
}
