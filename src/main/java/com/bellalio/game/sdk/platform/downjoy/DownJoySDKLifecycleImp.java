/*
 * Forwards host activity pause, resume and destroy to the Downjoy singleton. Every other lifecycle
 * callback is left empty.
 */
package com.bellalio.game.sdk.platform.downjoy;

import android.app.Activity;
import android.content.Intent;

import com.downjoy.Downjoy;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;

/**
 * 当乐生命周期实现类
 */

public class DownJoySDKLifecycleImp implements IPlatformSdkLifecycle {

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
        // Reached through the same no-argument getInstance that DownJoySdkImpl uses after its init
        // call.
        Downjoy.getInstance().pause();
    }

    @Override
    public void onResume(Activity activity) {
        // resume takes the current activity, while pause and destroy take none.
        Downjoy.getInstance().resume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // destroy is called from every activity destroy this object receives. It does not check
        // whether the activity is the one that started the SDK.
        Downjoy.getInstance().destroy();
    }
}
