/*
 * Thin wrapper over android.util.Base64 with NO_WRAP, so the output has no line breaks; strings
 * are encoded from their UTF-8 bytes.
 */
package com.cd.ll.game.common.code.impl;

import java.io.UnsupportedEncodingException;

/**
 * Base64（标准字母表，不换行）
 */
public class Base64 {

    public static String encode(String text) {
        try {
            return encode(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
