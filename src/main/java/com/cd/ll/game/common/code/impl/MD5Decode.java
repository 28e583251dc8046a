/*
 * Reverses MD5Encode.authEncode: it Base64-decodes the text and XORs it with the same key stream,
 * which undoes the encoding because XOR is its own inverse, then reads the bytes as UTF-8.
 */
package com.cd.ll.game.common.code.impl;

import android.util.Log;

/**
 * 还原 MD5Encode.authEncode 编码的文本（key 相同；null 为 SDK 默认密钥）
 */
public class MD5Decode {

    /**
     * @return 原文；text 为空或不是该编码时返回 ""
     */
    public String authcodeDecode(String text, String key) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            // Any failure, such as text that is not valid Base64, is logged and returns "", the
            // same result as empty input.
            return new String(MD5Encode.xor(Base64.decode(text), key), "UTF-8");
        } catch (Exception e) {
            Log.e("coresdk", "authcodeDecode: " + e.toString());
            return "";
        }
    }
}
