/*
 * Wraps one private SharedPreferences file that holds login state, the device id, the game QQ
 * group, and one-time flags for the Xiaomi notice and for activation. One instance is created on
 * the first getInstance call and bound to the application context, so later calls reuse it
 * whatever context they pass. Every write uses commit, so values are stored by the time a method
 * returns.
 */
package com.bellalio.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地保存的数据：登录用户、设备号、游戏QQ群、小米悬浮窗提示、激活
 */
public class UtilSharedPreferences {

    private static final String PREFS_NAME = "bellalio_sdk";

    private static final String KEY_LOGIN_USERID = "login_userid";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_GAME_QQ_GROUP = "game_qq_group";
    private static final String KEY_XIAOMI_NOTIFY = "xiaomi_notify";
    private static final String KEY_GAME_ACTIVATION = "game_activation";

    private static UtilSharedPreferences utilSharedPreferences;

    private SharedPreferences sharedPreferences;

    private UtilSharedPreferences(Context context) {
        // The application context keeps the singleton from holding an Activity; the given context
        // is the fallback when the application context is null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UtilSharedPreferences getInstance(Context context) {
        if (utilSharedPreferences == null) {
            utilSharedPreferences = new UtilSharedPreferences(context);
        }
        return utilSharedPreferences;
    }

    /**
     * 保存登录用户
     */
    public void savaUserLogin(Context context, String userid, String token, String account) {
        // All three keys go through one editor and one commit, so they are written together.
        sharedPreferences.edit()
                .putString(KEY_LOGIN_USERID, userid)
                .putString(KEY_LOGIN_TOKEN, token)
                .putString(KEY_LOGIN_ACCOUNT, account)
                .commit();
    }

    /**
     * 清除登录用户（退出登录）
     */
    public void cleanUserLogin(Context context) {
        // Removes exactly the three keys that savaUserLogin writes; the device id and flags
        // survive logout.
        sharedPreferences.edit()
                .remove(KEY_LOGIN_USERID)
                .remove(KEY_LOGIN_TOKEN)
                .remove(KEY_LOGIN_ACCOUNT)
                .commit();
    }

    public String getLoginUserid() {
        // The null default marks that no login is saved.
        return sharedPreferences.getString(KEY_LOGIN_USERID, null);
    }

    public String getLoginToken() {
        return sharedPreferences.getString(KEY_LOGIN_TOKEN, null);
    }

    public String getLoginAccount() {
        return sharedPreferences.getString(KEY_LOGIN_ACCOUNT, null);
    }

    public String getDeviceId() {
        return sharedPreferences.getString(KEY_DEVICE_ID, null);
    }

    public void savaDeviceId(Context context, String deviceId) {
        sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
    }

    public String getGameQQGroup() {
        // Returns an empty string, not null, when no group has been saved.
        return sharedPreferences.getString(KEY_GAME_QQ_GROUP, "");
    }

    public void setGameQQGroup(String qqGroup) {
        sharedPreferences.edit().putString(KEY_GAME_QQ_GROUP, qqGroup).commit();
    }

    /**
     * 小米用户是否已提示过开启悬浮窗
     */
    public boolean getXiaomiNotify() {
        // Once savaXiaomiNotify sets this flag, nothing here clears it.
        return sharedPreferences.getBoolean(KEY_XIAOMI_NOTIFY, false);
    }

    public void savaXiaomiNotify(Context context) {
        sharedPreferences.edit().putBoolean(KEY_XIAOMI_NOTIFY, true).commit();
    }

    /**
     * 本次安装是否已激活
     */
    public boolean getGameActivation() {
        // Stays false until savaGameActivation runs; no method here resets it afterwards.
        return sharedPreferences.getBoolean(KEY_GAME_ACTIVATION, false);
    }

    public void savaGameActivation(Context context) {
        sharedPreferences.edit().putBoolean(KEY_GAME_ACTIVATION, true).commit();
    }
}
