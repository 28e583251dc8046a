/*
 * Adapts the DownJoy SDK to the IPlatformSdk contract. initPlatformSdk reads the credentials,
 * starts the SDK behind a blocking splash dialog and registers the logout listener. Login and pay
 * open DownJoy dialogs and turn its status codes into platform callback codes. The most recent
 * Activity passed to init, login or pay is kept in mActivity for logout and for the init-complete
 * handler, so initPlatformSdk must run before the other calls.
 */
package com.bellalio.game.sdk.platform.downjoy;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.io.IOException;

/**
 * 当乐平台实现类
 */
public class DownJoySdkImpl implements IPlatformSdk {

    /**
     * Overwritten by init, login and pay. It stays null until one of them runs, and logout and the
     * init handler both read it.
     */
    private Activity mActivity;
    /**
     * 生命周期实现类
     */
    private DownJoySDKLifecycleImp mDownJoySDKLifecycle;
    /**
     * Set through setOnLogoutListener and read only when DownJoy reports a successful logout. A
     * null value means the logout goes unreported.
     */
    private SDKCallBackListener mOnLogoutListener;

    /**
     * The activity argument is unused, and mActivity is first set in initPlatformSdk.
     */
    public DownJoySdkImpl(Activity activity) {
        mDownJoySDKLifecycle = new DownJoySDKLifecycleImp();
    }

    @Override
    public void initPlatformSdk(final Activity activity, BellalioSdkSetting bellalioSdkSetting, final PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        // The splash cannot be cancelled by touch or back, so it stays up until the init callback
        // dismisses it.
        final SdkDialog downjoySplashDialog = new SdkDialog(mActivity, UtilResources.getStyleId(mActivity, "ll_full_screen_dialog"));
        View view = LayoutInflater
                .from(activity).inflate(UtilResources.getLayoutId(activity, "ll_downjoy_splash"), null);
        downjoySplashDialog.setContentView(view);
        downjoySplashDialog.setCanceledOnTouchOutside(false);
        downjoySplashDialog.setCancelable(false);
        downjoySplashDialog.show();

        // If reading the ini fails, the error is only printed and init still goes ahead with
        // whatever the static fields hold.
        try {
            DownJoyData.initData(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Downjoy.getInstance(activity, DownJoyData.merchantId,
                DownJoyData.appId,
                DownJoyData.serverSeqNum,
                DownJoyData.appKey, new InitListener() {
                    @Override
                    public void onInitComplete() {
                        // Success is reported 2000 ms after DownJoy finishes init, on the main
                        // looper of mActivity, and the splash is dismissed in the same step. Code
                        // 1 means init succeeded, and no failure code is sent from this path.
                        new Handler(mActivity.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downjoySplashDialog.dismiss();
                                platformCallBackListener.callBack(1, "当乐SDK初始化成功");
                            }
                        }, 2000);
                    }
                });
        // The logout listener is set right after the getInstance call that creates the SDK, not
        // inside the init callback.
        setLogoutListener();
    }

    @Override
    public void onBellaLioInitComplete(Activity activity, BellalioSdkSetting bellalioSdkSetting) {

    }

    @Override
    public void loginPlatformSdk(Activity activity, BellalioSdkSetting bellalioSdkSetting, final PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        // The floating icon is shown after login unless the lock status equals 1. For example,
        // status 0 gives true and status 1 gives false.
        Downjoy.getInstance().showDownjoyIconAfterLogined(
                bellalioSdkSetting.getLockFloatingCannelStatus() != 1);

        Downjoy.getInstance().openLoginDialog(activity, new CallbackListener<LoginInfo>() {
            @Override
            public void callback(int status, LoginInfo loginInfo) {
                // Status 2000 with login info gives code 3 and the user's umid. Status 2002 with
                // login info gives code 4 for a cancel. Anything else gives code 5, including 2000
                // or 2002 with null info.
                if (status == 2000 && loginInfo != null) {
                    platformCallBackListener.callBack(3, loginInfo.getUmid());
                } else if (status == 2002 && loginInfo != null) {
                    platformCallBackListener.callBack(4, "取消登录");
                } else {
                    platformCallBackListener.callBack(5, "当乐登录失败 status=" + status);
                }
            }
        });
    }

    @Override
    public void payPlatformSdk(Activity activity, PayData payData, BellalioSdkSetting bellalioSdkSetting, final PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        // Arguments in order: money, product name, null, the order number, server id and role
        // name.
        Downjoy.getInstance().openPaymentDialog(activity, payData.getMoney(),
                payData.getProductName(), null, payData
                        .getBellalioOrderNum(), payData.getServerId(), payData
                        .getRoleName(), new CallbackListener<String>() {

                    @Override
                    public void callback(int status, String data) {
                        // Status 2000 gives code 6 with the returned data appended, 2002 gives
                        // code 7 for a cancel, and any other status gives code 8 with the status.
                        if (status == 2000) {
                            platformCallBackListener.callBack(6, "支付成功:" + data);
                        } else if (status == 2002) {
                            platformCallBackListener.callBack(7, "支付取消");
                        } else {
                            platformCallBackListener.callBack(8, "当乐支付失败 status=" + status);
                        }
                    }
                });
    }

    @Override
    public void logout() {
        // Uses the last stored activity, so it needs an earlier init, login or pay call.
        Downjoy.getInstance().logout(mActivity);
    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void closeFloatView(Activity activity) {

    }

    @Override
    public void exitGame(Activity activity, SDKCallBackListener onExitGameListener) {
        // Exit is confirmed at once with code 0, without showing any DownJoy dialog.
        onExitGameListener.callBack(0, null);
    }

    @Override
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        mOnLogoutListener = onLogoutListener;
    }

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        return mDownJoySDKLifecycle;
    }

    /**
     * 设置登出监听
     */
    private void setLogoutListener() {
        Downjoy.getInstance().setLogoutListener(new LogoutListener() {

            @Override
            public void onLogoutSuccess() {
                if (mOnLogoutListener != null) {
                    // Code 215 tells the game the account was logged out from the DownJoy side.
                    mOnLogoutListener.callBack(215, "账号登出");
                }
            }

            // Logout errors are ignored, and no callback is sent.
            @Override
            public void onLogoutError(String errMsg) {

            }
        });
    }
}
