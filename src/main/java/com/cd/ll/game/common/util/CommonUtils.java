/*
 * Holds device queries behind a lazily created, synchronized singleton: a screen-size check for
 * tablets, and a device id read from ANDROID_ID with a random fallback.
 */
package com.cd.ll.game.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备相关工具
 */
public class CommonUtils {

    private static CommonUtils instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CommonUtils getInstance() {
        if (instance == null) {
            instance = new CommonUtils();
        }
        return instance;
    }

    /**
     * 是否平板（屏幕尺寸 large 及以上）
     */
    public boolean isTablet(Context context) {
        // Masks out the screen size bits and treats both the large and the extra-large size
        // classes as tablets; undefined, small and normal sizes give false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 设备号：ANDROID_ID，取不到时生成一个（调用方会保存）
     */
    public String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // The fallback is a random UUID without dashes, 32 hex characters, and each call
            // produces a new one, so the id stays stable only if the caller saves it.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }
}
