package com.telnodex.zyadaggregate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config answer and its cached copy (ZYAGConfig.dat): AES/ECB/PKCS5Padding with one fixed
 * 16-byte key, raw bytes, no encoding around them.
 */
public class ZYAGSecurity {
    private static final byte[] KEY = "ZYAdAggregate.v1".getBytes();

    public static byte[] encryptData(byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, data);
    }

    // null when the data is not encrypted with this key
    public static byte[] decryptData(byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] doFinal(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
