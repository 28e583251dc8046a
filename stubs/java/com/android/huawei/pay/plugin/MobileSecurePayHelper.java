/*
 * Stand-in for Huawei's pay plugin (billing). It answers cancelled (returnCode 30000) unless a
 * test set `paid`.
 */
package com.android.huawei.pay.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobileSecurePayHelper implements IHuaweiPay {
    public static boolean paid;

    @Override
    public void startPay(Activity activity, Map<String, Object> params, IPayHandler handler) {
        Log.i("MobileSecurePayHelper", "startPay " + params);
        Map<String, String> result = new HashMap<String, String>();
        result.put("returnCode", paid ? "0" : "30000");
        handler.onFinish(result);
    }
}
