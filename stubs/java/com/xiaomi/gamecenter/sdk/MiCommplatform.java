/*
 * Stand-in for the Xiaomi (小米) game center SDK: sign-in, billing, exit and logout. A run or a
 * test puts the signed-in uid in `account`; login answers with it, as cancelled when there is
 * none, and as failed when `fails` is set. Pay answers cancelled (unpaid) unless a test set `paid`.
 * miLogout stands for the user leaving the account in the game center: it tells the logout
 * listener. The rest logs what it was asked (tag MiCommplatform).
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";

    public static String account;
    public static boolean fails;
    public static boolean paid;

    private static final MiCommplatform instance = new MiCommplatform();
    private OnLogoutListener logoutListener;

    /**
     * Only logs; the SDK's Init registers the game's app id and key, which this stub neither
     * checks nor keeps.
     */
    public static void Init(Context context, MiAppInfo appInfo) {
        Log.i(TAG, "Init " + appInfo);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (fails) {
            listener.finishLoginProcess(MiErrorCode.MI_LOGIN_FAIL, null);
        } else if (account == null) {
            listener.finishLoginProcess(MiErrorCode.MI_LOGIN_CANCEL, null);
        } else {
            listener.finishLoginProcess(MiErrorCode.MI_SUCCESS, new MiAccountInfo(account));
        }
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo + (paid ? ": paid" : ": cancelled"));
        listener.finishPayProcess(paid ? MiErrorCode.MI_SUCCESS : MiErrorCode.MI_PAY_CANCEL);
    }

    /**
     * Answers MI_EXIT at once, where the game center first asks the user to confirm leaving.
     */
    public void miAppExit(Activity activity, OnExitListener listener) {
        Log.i(TAG, "miAppExit");
        listener.onExit(MiErrorCode.MI_EXIT);
    }

    public void setLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void miLogout() {
        Log.i(TAG, "miLogout");
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }
}
