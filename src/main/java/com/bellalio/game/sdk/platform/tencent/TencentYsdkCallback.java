/*
 * Bridges YSDK user and Bugly events to the SDK's login flow. OnLoginNotify turns a login result
 * into an error code and message and hands them to the OnLoginResultListener given at
 * construction, which TencentYsdkImp supplies. Relation and wakeup events are ignored. The Bugly
 * hooks add a timestamped text to crash reports.
 */
package com.bellalio.game.sdk.platform.tencent;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TencentYsdkCallback implements UserListener, BuglyListener {
    private OnLoginResultListener mOnLoginResultListener;

    public TencentYsdkCallback(Activity activity, OnLoginResultListener onLoginResultListener) {
        mOnLoginResultListener = onLoginResultListener;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Flag 0 is success and is reported as code 0 with a null message. The listed failure
        // flags are passed on unchanged with YSDK's message, so the listener always sees the raw
        // flag.
        switch (ret.flag) {
            case 0:
                mOnLoginResultListener.onLoginResult(0, null);
                break;
            // 登录失败，需要进行判断
            case -2:
            case 1002:
            case 1003:
            case 2000:
            case 2001:
            case 2002:
            case 2004:
                mOnLoginResultListener.onLoginResult(ret.flag, ret.msg);
                break;
            default:
                // 其他情况，一般需要调用YSDKApi.logout()再重新调用登录拉起授权页面。
                YSDKApi.logout();
                mOnLoginResultListener.onLoginResult(ret.flag, ret.msg);
                break;
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No binary extra data is attached to crash reports.
        return null;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        // The stamp has second resolution and uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return "new Upload extra crashing message for bugly on " + sdf.format(new Date());
    }

    /**
     * Callback through which login outcomes leave this class; a code of 0 means success.
     */
    public interface OnLoginResultListener {
        void onLoginResult(int errorCode, String errorDescription);
    }
}
