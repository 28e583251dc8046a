/* Stand-in for Huawei's floating buoy: logs what it is asked. */
package com.huawei.gamebox.buoy.sdk.impl;

import android.content.Context;
import android.util.Log;

public class BuoyOpenSDK {
    private static final String TAG = "BuoyOpenSDK";
    private static final BuoyOpenSDK INSTANCE = new BuoyOpenSDK();

    public static BuoyOpenSDK getIntance() {
        return INSTANCE;
    }

    public void showSmallWindow(Context context) {
        Log.i(TAG, "showSmallWindow");
    }

    public void hideSmallWindow(Context context) {
        Log.i(TAG, "hideSmallWindow");
    }

    public void hideBigWindow(Context context) {
        Log.i(TAG, "hideBigWindow");
    }
}
