/*
 * Stand-in for the Tencent YSDK (应用宝 YSDK) API: sign-in and billing. A run or a test puts the
 * signed-in openid in `account`; login answers with it, as cancelled when there is none (flag 1002
 * for QQ, 2002 for WeChat), and as failed (-1) when `fails` is set. A recharge answers cancelled
 * unless a test set `paid`. The rest logs what it was asked (tag YSDKApi).
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    private static final String TAG = "YSDKApi";

    public static String account;
    public static boolean fails;
    public static boolean paid;

    private static UserListener userListener;
    private static UserLoginRet record = new UserLoginRet();

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        Log.i(TAG, "setBuglyListener");
    }

    /**
     * Calls the listener before returning, unlike the real YSDK, where the answer arrives after QQ
     * or WeChat authorization returns to the game.
     */
    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.ordinal();
        if (fails) {
            ret.flag = -1;
            ret.msg = "登录失败";
        } else if (account == null) {
            ret.flag = platform == ePlatform.QQ ? 1002 : 2002;
            ret.msg = "用户取消授权";
        } else {
            ret.flag = 0;
            ret.open_id = account;
            ret.pf = "desktop_m_" + platform.name().toLowerCase();
            ret.pf_key = "pfkey-" + account;
            ret.accessToken = "access-" + account;
            ret.payToken = "pay-" + account;
            record = ret;
        }
        userListener.OnLoginNotify(ret);
    }

    public static void getLoginRecord(UserLoginRet ret) {
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        record = new UserLoginRet();
    }

    /**
     * Answers at once with no payment screen, unlike the real YSDK, which opens its payment UI
     * first.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
            String ysdkExt, PayListener listener) {
        Log.i(TAG, "recharge zone " + zoneId + " " + saveValue + (paid ? ": paid" : ": cancelled"));
        PayRet ret = new PayRet();
        ret.payState = paid ? 0 : 1;
        ret.realSaveNum = paid ? Integer.parseInt(saveValue) : 0;
        ret.msg = paid ? "支付成功" : "用户取消支付";
        listener.OnPayNotify(ret);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    /**
     * Only logs here; the real YSDK passes on the login result that QQ or WeChat brings back in
     * this intent.
     */
    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }
}
