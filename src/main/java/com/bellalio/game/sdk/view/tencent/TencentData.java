/*
 * Reads the MSDK settings in the msdkconfig.ini asset into static fields, which other code reads
 * after getMsdkData has run. The fields stay null until then, and a key missing from the file
 * keeps whatever value it held before.
 */
package com.bellalio.game.sdk.view.tencent;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 应用宝（MSDK）配置，读取 assets/msdkconfig.ini
 */
public class TencentData {

    private static final String CONFIG_FILE_NAME = "msdkconfig.ini";
    public static final String LOCAL_ACTION = "com.bellalio.game.sdk.msdk.LOCAL_ACTION";
    public static String qqAppId;
    public static String qqAppKey;
    public static String wxAppId;
    public static String msdkKey;
    public static String offerId;

    public static void getMsdkData(Activity activity) throws IOException {
        InputStream is = activity.getAssets().open(CONFIG_FILE_NAME);
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        try {
            String temp;
            while ((temp = in.readLine()) != null) {
                // Everything after the first '=' is the value, trimmed. A line with no '=' gives
                // indexOf -1, so the whole line becomes the value. Keys match by prefix, so
                // "QQ_APP_ID = 123" sets qqAppId to "123".
                String value = temp.substring(temp.indexOf("=") + 1).trim();
                if (temp.startsWith("QQ_APP_ID")) {
                    qqAppId = value;
                } else if (temp.startsWith("QQ_APP_KEY")) {
                    qqAppKey = value;
                } else if (temp.startsWith("WX_APP_ID")) {
                    wxAppId = value;
                } else if (temp.startsWith("MSDK_KEY")) {
                    msdkKey = value;
                } else if (temp.startsWith("OFFER_ID")) {
                    offerId = value;
                }
            }
        } finally {
            in.close();
        }
    }
}
