/*
 * Loads the DownJoy channel credentials from the bundled asset "downjoy.ini" into four public
 * static fields, which DownJoySdkImpl then passes to Downjoy.getInstance during platform init.
 * initData must run before those fields are read, because until then they are null.
 */
package com.bellalio.game.sdk.platform.downjoy;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DownJoyData {
    /**
     * 合作商ID
     */
    public static String merchantId;
    /**
     * 应用ID
     */
    public static String appId;
    /**
     * 服务ID
     */
    public static String serverSeqNum;
    /**
     * 应用密钥
     */
    public static String appKey;

    /**
     * 初始化参数
     *
     * @param context 上下文
     * @throws IOException 文件读写异常
     */
    public static void initData(Context context) throws IOException {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getAssets().open("downjoy.ini");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // The checks run in order and the first match wins, so a line whose text contains
                // two of these names sets only the earlier field. If a key appears on several
                // lines, the last one wins. Only the first "=" splits key from value, and spaces
                // are not trimmed: "appKey=ab=c" gives "ab=c", and "appId = 7" gives " 7". A
                // matching line with no "=" gets indexOf -1, plus 1 gives 0, so the whole line
                // becomes the value.
                if (line.contains("merchantId")) {
                    merchantId = line.substring(line.indexOf("=") + 1);
                } else if (line.contains("appId")) {
                    appId = line.substring(line.indexOf("=") + 1);
                } else if (line.contains("appKey")) {
                    appKey = line.substring(line.indexOf("=") + 1);
                } else if (line.contains("serverSeqNum")) {
                    serverSeqNum = line.substring(line.indexOf("=") + 1);
                }
            }
        } catch (IOException e) {
            // A failure to open or read is only printed. Fields not yet reached keep their
            // previous values, and only the close calls below can throw to the caller.
            e.printStackTrace();
        } finally {
            if (bufferedReader != null)
                bufferedReader.close();
            if (inputStream != null)
                inputStream.close();
        }
    }
}
