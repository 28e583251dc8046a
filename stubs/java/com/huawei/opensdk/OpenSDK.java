/*
 * Stand-in for Huawei's game open SDK (sign-in). A run or a test puts the signed-in userID in
 * `account`; start() answers the UserInfo given to init with it (loginStatus "1"), as cancelled
 * ("0") when there is none, and with a failed status when a test set `fails`.
 */
package com.huawei.opensdk;

import android.app.Activity;
import android.util.Log;

import com.huawei.gamebox.buoy.sdk.inter.UserInfo;

import java.util.HashMap;

public class OpenSDK {
    public static String account;
    public static boolean fails;

    private static UserInfo userInfo;

    public static void init(Activity activity, String appId, String cpId, String buoSecret, UserInfo info) {
        Log.i("OpenSDK", "init appId=" + appId + " cpId=" + cpId);
        userInfo = info;
    }

    public static void start() {
        HashMap<String, String> result = new HashMap<String, String>();
        if (fails) {
            result.put("loginStatus", "2");
        } else if (account == null) {
            result.put("loginStatus", "0");
        } else {
            result.put("loginStatus", "1");
            result.put("userID", account);
        }
        userInfo.dealUserInfo(result);
    }
}
