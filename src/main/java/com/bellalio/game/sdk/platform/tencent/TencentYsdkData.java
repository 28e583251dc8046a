/*
 * Loads app credentials and the pay rate from the ysdkconf.ini asset into static fields. It also
 * holds the login tokens that TencentYsdkImp writes after a successful login. All state is static
 * and shared: TencentYsdkImp calls getMsdkData once at init, and TencentYsdkUnipay reads both
 * groups when building a payment.
 */
package com.bellalio.game.sdk.platform.tencent;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TencentYsdkData {

    private static final String CONFIG_FILE_NAME = "ysdkconf.ini";
    public static String qqAppId;
    public static String qqAppKey;
    public static String wxAppId;
    public static String paykey;
    public static String testFlag;
    /**
     * Multiplier from PayData money to the recharge amount; it stays 0 if the config has no
     * PAY_RATE line.
     */
    public static int payRate;

    public static String pfKey;
    public static String openKey;
    public static String openId;
    public static String payToken;
    public static String pf;


    /**
     * Rethrows if the asset cannot be opened. A read error partway through is only printed, and
     * the fields already set are kept.
     */
    public static void getMsdkData(Context activity) throws IOException {

        BufferedReader in = null;
        InputStream is = null;
        try {
            is = activity.getAssets().open(CONFIG_FILE_NAME);
            in = new BufferedReader(new InputStreamReader(is));
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        try {
            String temp;
            while ((temp = in.readLine()) != null) {
                // Matching is by substring and the first branch that matches wins, so a line like
                // QQ_APP_ID=123 sets qqAppId to "123". The value is everything after the first
                // '=', with no trimming.
                if (temp.contains("QQ_APP_ID")) {
                    qqAppId = temp.substring(temp.indexOf("=") + 1);
                } else if (temp.contains("QQ_APP_KEY")) {
                    qqAppKey = temp.substring(temp.indexOf("=") + 1);
                } else if (temp.contains("WX_APP_ID")) {
                    wxAppId = temp.substring(temp.indexOf("=") + 1);
                } else if (temp.contains("PAY_KEY")) {
                    paykey = temp.substring(temp.indexOf("=") + 1);
                } else if (temp.contains("TEST_FLAG")) {
                    testFlag = temp.substring(temp.indexOf("=") + 1);
                } else if (temp.contains("PAY_RATE")) {
                    // A non-numeric PAY_RATE value throws NumberFormatException out of this
                    // method; the finally block still closes the streams.
                    payRate = Integer.parseInt(temp.substring(temp.indexOf("=") + 1));
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }
}
