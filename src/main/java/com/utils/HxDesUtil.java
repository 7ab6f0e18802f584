/*
 * Triple DES helpers. They take the key and IV as UTF-8 text and return Base64 ciphertext or
 * decrypted UTF-8 text, with the Cipher built in one shared method. Any exception is logged and
 * turned into a null result, so callers must check for null.
 */
package com.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加解密：mode 为 "0" 时 CBC（8 字节向量 iv），否则 ECB；密文为 Base64
 */
public class HxDesUtil {

    public static String TripleDesEncrypt(String contents, String key, String mode, String iv) {
        try {
            // The plaintext is encoded as UTF-8, and NO_WRAP keeps the Base64 output on one line.
            byte[] result = cipher(Cipher.ENCRYPT_MODE, key, mode, iv).doFinal(contents.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.i("TripleDesEncrypt: " + e);
            return null;
        }
    }

    public static String TripleDesDecrypt(String contents, String key, String mode, String iv) {
        try {
            // DEFAULT decoding also accepts Base64 that contains line breaks.
            byte[] result = cipher(Cipher.DECRYPT_MODE, key, mode, iv).doFinal(Base64.decode(contents, Base64.DEFAULT));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.i("TripleDesDecrypt: " + e);
            return null;
        }
    }

    private static Cipher cipher(int opmode, String key, String mode, String iv) throws Exception {
        // The key is the UTF-8 bytes of the string; a length the provider rejects for DESede makes
        // init throw, and the public method then returns null.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede");
        Cipher cipher;
        if ("0".equals(mode)) {
            cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // The UTF-8 bytes of iv must be exactly 8 long, the DES block size, or init throws.
            cipher.init(opmode, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        } else {
            // ECB takes no IV, so iv is not read and may be null in this mode.
            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(opmode, keySpec);
        }
        return cipher;
    }
}
