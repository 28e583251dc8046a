/*
 * Loads the Huawei channel settings from the bundled asset "huawei.ini" into public static fields,
 * which HuaWeiSdkImpl reads during init and payment. It also holds the PayParams key names that
 * HuaWeiSdkImpl uses to build the signing map and the payment request. Until initData runs, every
 * field is null.
 */
package com.bellalio.game.sdk.platform.huawei;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 华为平台参数，从 huawei.ini 读取
 */
public class HuaWeiData {
    /**
     * 应用Id
     */
    public static String appId;
    /**
     * CP商编号
     */
    public static String cpId;
    /**
     * 支付Id
     */
    public static String payId;
    /**
     * 支付时私钥，用于签名
     */
    public static String payRsaPrivate;
    /**
     * 浮标密钥
     */
    public static String buoSecret;

    /**
     * HW 支付参数
     */
    public interface PayParams {
        //用户ID
        public static final String USER_ID = "userID";
        //用户名称
        public static final String USER_NAME = "userName";
        // 商品描述
        public static final String PRODUCT_DESC = "productDesc";
        // 商品名称
        public static final String PRODUCT_NAME = "productName";
        //应用ID
        public static final String APPLICATION_ID = "applicationID";
        //商品金额
        public static final String AMOUNT = "amount";
        //请求流水号 商户订单号
        public static final String REQUEST_ID = "requestId";
        //服务目录
        public static final String SERVICE_CATALOG = "serviceCatalog";
        //异步通知地址
        public static final String NOTIFY_URL = "notifyUrl";
        //SDK渠道号
        public static final String SDK_CHANNEL = "sdkChannel";
        //URL版本
        public static final String URL_VER = "urlver";
        //显示支付日志
        public static final String SHOW_LOG = "showLog";
        //签名串
        public static final String SIGN = "sign";
        //屏幕方向
        public static final String SCREENT_ORIENT = "screentOrient";

    }

    /**
     * 初始化参数
     *
     * @param context 上下文
     * @throws IOException 文件读写异常
     */
    public static void initData(Context context) throws IOException {
        // Both streams start as null, so the finally block closes only what was actually opened.
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            // The file is read with the platform default charset through InputStreamReader.
            inputStream = context.getAssets().open("huawei.ini");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Each line is a "key=value" pair. A later line with the same key overwrites the
            // earlier one.
            while ((line = bufferedReader.readLine()) != null) {
                // Matching is by substring, first match wins. "payRsaPrivate" does not contain
                // "payId", so the two keys do not collide. A line whose key or value contains an
                // earlier name, though, goes to that earlier field.
                if (line.contains("appId")) {
                    // Only the first "=" splits the line, so a value with padding keeps it:
                    // "payRsaPrivate=ab==" gives "ab==". Spaces are not trimmed.
                    appId = line.substring(line.indexOf("=") + 1);
                } else if (line.contains("cpId")) {
                    cpId = line.substring(line.indexOf("=") + 1);
                } else if (line.contains("payId")) {
                    payId = line.substring(line.indexOf("=") + 1);
                } else if (line.contains("payRsaPrivate")) {
                    payRsaPrivate = line.substring(line.indexOf("=") + 1);
                } else if (line.contains("buoSecret")) {
                    buoSecret = line.substring(line.indexOf("=") + 1);
                }
            }
        } catch (IOException e) {
            // A read error is printed and not rethrown, so HuaWeiSdkImpl's catch only sees errors
            // from the close calls below, and a failed open leaves the fields unchanged.
            e.printStackTrace();
        } finally {
            if (bufferedReader != null)
                bufferedReader.close();
            if (inputStream != null)
                inputStream.close();
        }
    }
}
