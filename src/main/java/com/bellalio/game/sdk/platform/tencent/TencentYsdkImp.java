/*
 * Implements the platform SDK interface on top of YSDK. initPlatformSdk loads the config and
 * registers TencentYsdkCallback, which reports back through onLoginResult. loginPlatformSdk shows
 * a login dialog whose view may instead report onAlreadyLogin. Either success path copies the YSDK
 * login record into TencentYsdkData and reports code 3 with the open id, so login must succeed
 * before payPlatformSdk, because TencentYsdkUnipay reads those tokens. A login failure is code 5
 * and a user dismissal is code 4, both sent to the listener captured at login.
 */
package com.bellalio.game.sdk.platform.tencent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.view.tencent.ysdk.TencentYsdkLoginMainView;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.IOException;

public class TencentYsdkImp implements IPlatformSdk, TencentYsdkCallback.OnLoginResultListener, TencentYsdkLoginMainView.OnAlreadyLoginListener {
    /**
     * Set by cancelLoginDialog so the dismiss listener can tell a programmatic close from a user
     * cancel; each login call resets it.
     */
    private boolean isLoginDialogAutoCancel = false;
    private SdkDialog mSdkTencentLoginDialog;
    private PlatformCallBackListener mPlatformCallBackListener;
    /**
     * Orientation the cached dialog was laid out for, compared at each login call to decide
     * whether to rebuild it.
     */
    private int curOrientation;
    private IPlatformSdkLifecycle mTencentYsdkLifecycle = new TencentYsdkLifecycleImp();
    private TencentYsdkUnipay mTencentYsdkUnipay;
    public TencentYsdkImp(Activity activity) {
    }

    @Override
    public void initPlatformSdk(Activity activity, BellalioSdkSetting bellalioSdkSetting, PlatformCallBackListener platformCallBackListener) {
        try {
            // A missing config is only printed, so init goes on with the TencentYsdkData fields
            // left null or 0.
            TencentYsdkData.getMsdkData(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // User events and Bugly events go to two separate callback instances, both of which use
        // this object as the login listener.
        YSDKApi.setUserListener(new TencentYsdkCallback(activity, this));
        YSDKApi.setBuglyListener(new TencentYsdkCallback(activity, this));
    }

    @Override
    public void loginPlatformSdk(Activity activity, BellalioSdkSetting config, PlatformCallBackListener platformCallBackListener) {
        // Stored for the dismiss listener and for login results, which arrive later. Results that
        // arrive before any login call are dropped by the null checks.
        mPlatformCallBackListener = platformCallBackListener;
        isLoginDialogAutoCancel = false;
        // 对话框未创建或屏幕方向改变时重新创建
        int orientation = activity.getResources().getConfiguration().orientation;
        // The dialog is reused across logins unless the orientation has changed. For example, a
        // dialog built in portrait is discarded when login is next called in landscape.
        if (mSdkTencentLoginDialog == null || orientation != curOrientation) {

            TencentYsdkLoginMainView curTencentYsdkLoginMainView = new TencentYsdkLoginMainView(activity);
            curTencentYsdkLoginMainView.setOnAlreadyLoginListener(this);
            mSdkTencentLoginDialog = new SdkDialog(activity, UtilResources.getStyleId(activity, "ll_dialog_login_tencent"));
            mSdkTencentLoginDialog.setContentView(curTencentYsdkLoginMainView);
            mSdkTencentLoginDialog.setCanceledOnTouchOutside(false);
            mSdkTencentLoginDialog.setCancelable(true);
            mSdkTencentLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isLoginDialogAutoCancel && mPlatformCallBackListener != null) {
                        mPlatformCallBackListener.callBack(4, "取消登录");
                    }
                }
            });

            WindowManager.LayoutParams layoutParams = mSdkTencentLoginDialog.getWindow().getAttributes();

            // Landscape uses the full display width in pixels. Any other orientation is recorded
            // as portrait and gets the width UtilDPI.getInt returns for 480.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                curOrientation = Configuration.ORIENTATION_LANDSCAPE;
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                layoutParams.width = metrics.widthPixels;
            } else {
                curOrientation = Configuration.ORIENTATION_PORTRAIT;
                layoutParams.width = UtilDPI.getInt(activity, 480);
            }


            mSdkTencentLoginDialog.getWindow().setAttributes(layoutParams);
        }
        mSdkTencentLoginDialog.show();
    }

    @Override
    public void onBellaLioInitComplete(Activity activity, BellalioSdkSetting config) {

    }

    @Override
    public void logout() {
        YSDKApi.logout();
    }

    @Override
    public void payPlatformSdk(Activity activity, PayData payData, BellalioSdkSetting config, PlatformCallBackListener platformCallBackListener) {
        // Created once and kept, so later payments reuse the first activity. TencentYsdkUnipay
        // reports payment results through SdkManager's pay listener.
        if (mTencentYsdkUnipay == null) {
            mTencentYsdkUnipay = new TencentYsdkUnipay(activity);
        }
        mTencentYsdkUnipay.pay(payData);
    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void closeFloatView(Activity activity) {

    }

    @Override
    public void exitGame(Activity activity, SDKCallBackListener onExitGameListener) {
        // Exit is confirmed immediately with code 0.
        onExitGameListener.callBack(0, null);
    }

    @Override
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {

    }

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        return mTencentYsdkLifecycle;
    }

    @Override
    public void onLoginResult(int errorCode, String errorDescription) {

        // Non-zero codes are wrapped into one message with the code and text; for example, flag
        // 1002 becomes 登录失败[code=1002 _ msg=...].
        if (errorCode == 0) {
            letTencenLoginSucc();
        } else {
            if (mPlatformCallBackListener != null) {
                mPlatformCallBackListener.callBack(5, String.format("登录失败[code=%d _ msg=%s]", errorCode, errorDescription));
            }
        }
    }

    @Override
    public void onAlreadyLogin() {
        letTencenLoginSucc();
    }

    private void letTencenLoginSucc() {
        // Reads the stored login record instead of using the callback's data, so both success
        // paths fill the same fields.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        TencentYsdkData.openId = ret.open_id;
        TencentYsdkData.openKey = ret.getAccessToken();
        TencentYsdkData.pf = ret.pf;
        TencentYsdkData.pfKey = ret.pf_key;
        TencentYsdkData.payToken = ret.getPayToken();
        if (mPlatformCallBackListener != null) {
            mPlatformCallBackListener.callBack(3, ret.open_id);
        }
    }

    public void cancelLoginDialog() {
        // The flag is set before cancel so that the resulting dismiss skips the code-4 cancel
        // report.
        isLoginDialogAutoCancel = true;
        if (mSdkTencentLoginDialog != null) {
            mSdkTencentLoginDialog.cancel();
        }
    }
}
