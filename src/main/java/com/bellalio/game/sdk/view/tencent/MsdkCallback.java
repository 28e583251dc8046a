/*
 * Receives MSDK platform callbacks once it is registered through WGPlatform.WGSetObserver, and
 * passes on only login results, to the OnLoginResultListener given at construction. A flag of 0 is
 * reported as success with a null message. A fixed set of flags is reported with the SDK's flag
 * and description. Any other flag first logs the MSDK session out and is then reported the same
 * way. Relation, wakeup and share notifications are received without being forwarded, and the
 * crash hook returns a timestamped text.
 */
package com.bellalio.game.sdk.view.tencent;

import android.app.Activity;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MsdkCallback implements WGPlatformObserver {
    public static final String LOCAL_ACTION = TencentData.LOCAL_ACTION;
    /**
     * Receives every login outcome. It is never null-checked, so any login callback throws a
     * NullPointerException if this was constructed with null.
     */
    private OnLoginResultListener mOnLoginResultListener;

    public MsdkCallback(Activity tmpActivity, OnLoginResultListener onLoginResultListener) {
        mOnLoginResultListener = onLoginResultListener;
    }

    /*
     * WeGame登录回调接口。 请务必重载此函数，登录回调消息在此通知
     */
    @Override
    public void OnLoginNotify(LoginRet ret) {
        // The grouped cases fall through to a single report and keep the stored login record. Only
        // flags outside every listed case clear the session before reporting.
        switch (ret.flag) {
            case 0:
                mOnLoginResultListener.onLoginResult(0,null);
                break;

            case -2:
            case 1001:
            case 1004:
            case 2000:
            case 2001:

            case 2002:
            case 2003:
            case 2004:

                mOnLoginResultListener.onLoginResult(ret.flag, ret.desc);

                break;

            default:
                // 退出防止切换身份出错异常
                WGPlatform.WGLogout();
                mOnLoginResultListener.onLoginResult(ret.flag, ret.desc);

                break;
        }

    }

    /*
     * 关系链变更提示 包括断网或网络切换，包括用户授权后关系链变更等提示信息。 传Relation相关列表给用户
     */
    @Override
    public void OnRelationNotify(RelationRet relationRet) {
        relationRet.toString();

    }

    /*
     * 唤醒注册
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        if (ret.flag == 0 || 3004 == ret.flag
                || 3002 == ret.flag
                || ret.flag == 3003) {

        } else {

            int flag = ret.flag;
        }
    }

    /**
     * Set extra message which will upload to bugly
     */
    @Override
    public String OnCrashExtMessageNotify() {
        Logger.d(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        final Date nowTime = new Date();
        // The pattern uses a 24-hour clock, and the formatter uses the device's default time zone,
        // so the stamp is local time.
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on " + sfd.format(nowTime);
    }

    @Override
    public void OnShareNotify(ShareRet ret) {
        switch (ret.flag) {
            case 0: {
                String s = "Share success\n" + ret.toString();
                break;
            }
            default: {
                Logger.d(ret.desc);
                String s = "Share faild: \n" + ret.toString();
                break;
            }
        }
    }

    /**
     * Implemented by TencentLoginMainView. Code 0 means success and comes with a null message; any
     * other code is the MSDK flag and comes with its description.
     */
    public interface OnLoginResultListener{
        void onLoginResult(int resulCode,String errorMsg);
    }
}
