/*
 * Stand-in for the Tencent MSDK (应用宝 MSDK) platform API: sign-in. A run or a test puts the
 * signed-in openid in `account`; WGLogin answers the observer with it, as cancelled when there is
 * none (flag 1001 for QQ, 2002 for WeChat), and as failed (-1) when `fails` is set. The rest logs
 * what it was asked (tag WGPlatform).
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;

public class WGPlatform {
    private static final String TAG = "WGPlatform";

    public static String account;
    public static boolean fails;

    private static WGPlatformObserver observer;
    private static LoginRet record = new LoginRet();

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        Log.i(TAG, "Initialized qqAppId=" + baseInfo.qqAppId + " wxAppId=" + baseInfo.wxAppId
                + " offerId=" + baseInfo.offerId);
    }

    public static void WGSetPermission(int permission) {
        Log.i(TAG, "WGSetPermission " + permission);
    }

    public static void WGSetObserver(WGPlatformObserver platformObserver) {
        observer = platformObserver;
    }

    /**
     * Answers the observer before returning, unlike the real MSDK, where the result comes later,
     * once QQ or WeChat authorization hands control back to the game.
     */
    public static void WGLogin(EPlatform platform) {
        Log.i(TAG, "WGLogin " + platform);
        LoginRet ret = new LoginRet();
        ret.platform = platform.ordinal();
        if (fails) {
            ret.flag = -1;
            ret.desc = "登录失败";
        } else if (account == null) {
            ret.flag = platform == EPlatform.ePlatform_QQ ? 1001 : 2002;
            ret.desc = "用户取消授权";
        } else {
            ret.flag = 0;
            ret.open_id = account;
            ret.pf = "desktop_m_" + platform.name().toLowerCase();
            ret.pf_key = "pfkey-" + account;
            ret.accessToken = "access-" + account;
            ret.token.add(new TokenRet(2, "pay-" + account));
            record = ret;
        }
        observer.OnLoginNotify(ret);
    }

    public static void WGGetLoginRecord(LoginRet ret) {
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.token.addAll(record.token);
    }

    public static void WGLogout() {
        Log.i(TAG, "WGLogout");
        record = new LoginRet();
    }

    /**
     * Only logs in this stub; in the real MSDK this call passes on to the observer a login result
     * that QQ or WeChat brought back.
     */
    public static void handleCallback(Intent intent) {
        Log.i(TAG, "handleCallback " + intent);
    }

    public static boolean wakeUpFromHall(Intent intent) {
        Log.i(TAG, "wakeUpFromHall " + intent);
        return false;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public static void onStop() {
        Log.i(TAG, "onStop");
    }

    public static void onDestory(Activity activity) {
        Log.i(TAG, "onDestory");
    }
}
