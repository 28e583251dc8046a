/*
 * Ties host activity pause and resume to the Huawei floating window through the owning
 * HuaWeiSdkImpl. The window is always hidden on pause and is shown again on resume only if the
 * user last asked for it.
 */
package com.bellalio.game.sdk.platform.huawei;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;

public class HuaWeiSDKLifecycleImp implements IPlatformSdkLifecycle {

    /**
     * The owning SDK object. Its flag and its show and hide helpers drive pause and resume.
     */
    private HuaWeiSdkImpl mHuaWeiSdkImpl;

    /**
     * 华为生命周期实现
     *
     * @param huaWeiSdkImpl 华为SDK接口实现类
     */
    public HuaWeiSDKLifecycleImp(HuaWeiSdkImpl huaWeiSdkImpl) {
        mHuaWeiSdkImpl = huaWeiSdkImpl;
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
        // Hides the window on every pause, whatever the user chose, without changing the stored
        // choice.
        mHuaWeiSdkImpl.sdkCloseFloatView(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // The flag is set by showFloatView and cleared by closeFloatView, so a window the user
        // closed stays closed after resume.
        if (mHuaWeiSdkImpl.isUserShowFloatingView()) {
            mHuaWeiSdkImpl.sdkShowFloatView(activity);
        }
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

    /**
     * 设置支付监听，此处不做处理
     *
     * @param onPayCallBackListener 支付回调接口
     */
    public void setOnPayCallBackListener(PlatformCallBackListener onPayCallBackListener) {
    }
}
