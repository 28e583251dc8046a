/*
 * Stand-in for the WanDouJia (豌豆荚) game SDK API: sign-in and billing. A run or a test puts the
 * signed-in player id in `account`; login answers with it, and as cancelled when there is none.
 * Pay answers failed (unpaid) unless a test set `paid`. The rest logs what it was asked (tag
 * WandouGamesApi).
 */
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

public class WandouGamesApi {
    private static final String TAG = "WandouGamesApi";

    public static String account;
    public static boolean paid;

    public static void initPlugin(Context context, long securityKey, String appKey) {
        Log.i(TAG, "initPlugin " + securityKey + " " + appKey);
    }

    public static class Builder {
        public Builder(Context context, long securityKey, String appKey) {
            Log.i(TAG, "Builder " + securityKey + " " + appKey);
        }

        public WandouGamesApi create() {
            return new WandouGamesApi();
        }
    }

    public void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public void login(OnLoginFinishedListener listener) {
        if (account == null) {
            listener.onLoginFinished(LoginFinishType.CANCEL, null);
        } else {
            listener.onLoginFinished(LoginFinishType.LOGIN, new UnverifiedPlayer(account));
        }
    }

    public void pay(Activity activity, String orderDesc, long orderPriceInFen, String orderId,
            OnPayFinishedListener listener) {
        Log.i(TAG, "pay " + orderId + " " + orderPriceInFen + " " + orderDesc);
        if (paid) {
            listener.onPaySuccess(new PayResult(orderId, true));
        } else {
            listener.onPayFail(new PayResult(orderId, false));
        }
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }
}
