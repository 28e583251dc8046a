/*
 * Stand-in for the WeChat open SDK's factory. `installed` says whether WeChat (a current one) is
 * on the device; a test may clear it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
    public static boolean installed = true;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Log.i("WXAPIFactory", "createWXAPI " + appId);
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }
        };
    }
}
