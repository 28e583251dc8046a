/*
 * Stand-in for the DownJoy (当乐) SDK: sign-in, billing and logout. A run or a test puts the
 * signed-in umid in `account`; with none, login answers as cancelled (2002); `fails` makes it
 * answer an error. Billing answers cancelled (2002) unless a test set `paid`.
 */
package com.downjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Downjoy {
    private static final String TAG = "Downjoy";

    public static String account;
    public static boolean fails;
    public static boolean paid;

    private static Downjoy instance;
    private LogoutListener logoutListener;

    public static Downjoy getInstance(Context context, String merchantId, String appId, String serverSeqNum,
            String appKey, InitListener listener) {
        Log.i(TAG, "init merchantId=" + merchantId + " appId=" + appId + " serverSeqNum=" + serverSeqNum);
        instance = new Downjoy();
        listener.onInitComplete();
        return instance;
    }

    public static Downjoy getInstance() {
        return instance;
    }

    public void showDownjoyIconAfterLogined(boolean show) {
        Log.i(TAG, "showDownjoyIconAfterLogined " + show);
    }

    public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
        if (fails) {
            listener.callback(2001, null);
        } else {
            LoginInfo info = new LoginInfo();
            info.umid = account;
            listener.callback(account == null ? 2002 : 2000, info);
        }
    }

    public void openPaymentDialog(Activity activity, float money, String productName, String body,
            String orderNum, String serverId, String roleName, CallbackListener<String> listener) {
        Log.i(TAG, "pay " + orderNum + " " + money);
        listener.callback(paid ? 2000 : 2002, orderNum);
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void logout(Context context) {
        Log.i(TAG, "logout");
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume(Activity activity) {
        Log.i(TAG, "resume");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }
}
