/*
 * Stand-in for Huawei's pay RSA util: SHA256withRSA with a Base64 PKCS#8 private key, Base64
 * result; null when the key can't be used.
 */
package com.android.huawei.pay.util;

import android.util.Log;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(privateKey.trim()));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
            signature.update(content.getBytes("UTF-8"));
            return java.util.Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            Log.e("Rsa", "sign " + e);
            return null;
        }
    }
}
