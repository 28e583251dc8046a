/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes it as 32 lowercase hex characters,
 * two for each of the 16 digest bytes.
 */
package com.cd.ll.game.common.util;

import java.security.MessageDigest;

/**
 * MD5 摘要，32位小写十六进制
 */
public class Md5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask drops the sign extension of the byte shift: byte 0xA5 is -91, shifted
                // right by 4 gives -6, and masking leaves 10, so it prints "a" followed by "5".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
