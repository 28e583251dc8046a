/*
 * Builds a byte-wise XOR key stream from MD5 digests of the key and wraps the result in Base64;
 * xor is shared with MD5Decode, so encoding and decoding use exactly the same keystream code.
 */
package com.cd.ll.game.common.code.impl;

import java.io.UnsupportedEncodingException;

/**
 * 可逆的带密钥编码（MD5Decode.authcodeDecode 还原）：
 * 文本的 UTF-8 字节与密钥流逐字节异或后 Base64；密钥流为 MD5(key + "#" + 0)、MD5(key + "#" + 1)... 的摘要字节依次相接。
 * key 为 null 时使用 SDK 默认密钥 DEFAULT_KEY。用于传输中的密码，以及本地登录记录中（以设备号为密钥）的密码。
 */
public class MD5Encode {

    /**
     * Used by both encoder and decoder whenever key is null, so text encoded with a null key
     * decodes only with a null key.
     */
    public static final String DEFAULT_KEY = "bellalio_game_sdk_authcode";

    /**
     * Encodes the UTF-8 bytes of text, so a non-ASCII character adds more than one byte to the
     * XORed data.
     */
    public String authEncode(String text, String key) {
        try {
            byte[] data = text.getBytes("UTF-8");
            return Base64.encode(xor(data, key));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * data 与 key 的密钥流异或（编码与解码相同）
     */
    static byte[] xor(byte[] data, String key) {
        try {
            // A null key falls back to DEFAULT_KEY; the key is turned into bytes once and reused
            // for every block.
            byte[] keyBytes = (key == null ? DEFAULT_KEY : key).getBytes("UTF-8");
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            byte[] out = new byte[data.length];
            byte[] block = null;
            for (int i = 0; i < data.length; i++) {
                // A new 16-byte block is computed at positions 0, 16, 32 and so on; a 20-byte
                // input uses block 0 for bytes 0 to 15 and block 1 for bytes 16 to 19.
                if (i % 16 == 0) {
                    md5.update(keyBytes);
                    // digest resets the MessageDigest after each call, so each block is MD5 of the
                    // key bytes followed by "#" and the block number, for example "#1" for the
                    // second block.
                    block = md5.digest(("#" + (i / 16)).getBytes("UTF-8"));
                }
                // Empty data never enters the loop, so it returns an empty array and block is
                // never read.
                out[i] = (byte) (data[i] ^ block[i % 16]);
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
