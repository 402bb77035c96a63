/*
 * Produces uppercase hex MD5 digests and Base64 HMAC-SHA1 signatures of UTF-8 strings. Each public
 * method encodes the text, passes the bytes to a private helper that returns null on failure, and
 * then formats the bytes. Any exception is logged and turned into a null result instead of being
 * thrown.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import android.util.Base64;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Returns the 32-character uppercase hex digest. It returns null if clearText is null or the
     * digest cannot be computed, because the NullPointerException from getBytes is caught like any
     * other exception.
     */
    public static String md5(String clearText) {
        String md5Value = null;
        try {
            byte[] md5Values = digest("MD5", clearText.getBytes("UTF-8"));
            if (md5Values != null) {
                md5Value = new String(toHexChars(md5Values, new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'}));
            }
            return md5Value;
        } catch (Exception e) {
            DebugConfig.e(CryptoUtils.class.getSimpleName(), "encryptMD5 error");
            return md5Value;
        }
    }

    public static String hmacSha1Base64(String data, String key) {
        String result = null;
        try {
            byte[] ret = hmacSha1(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
            if (ret != null) {
                // Base64.DEFAULT breaks long output into lines and ends it with a newline, so the
                // returned string carries a trailing line break.
                result = new String(Base64.encode(ret, Base64.DEFAULT), "UTF-8");
            }
            return result;
        } catch (Exception e) {
            DebugConfig.e(CryptoUtils.class.getSimpleName(), "hmacSha1 error");
            return null;
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            MessageDigest mdInstance = MessageDigest.getInstance(algorithm);
            if (mdInstance != null) {
                return mdInstance.digest(data);
            }
        } catch (Exception e) {
            DebugConfig.e(CryptoUtils.class.getSimpleName(), "encrypt error");
        }
        return null;
    }

    private static byte[] hmacSha1(byte[] data, byte[] key) {
        byte[] result = null;
        if (data == null || key == null) {
            return result;
        }
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
            Mac macInstance = Mac.getInstance("HmacSHA1");
            macInstance.init(signingKey);
            result = macInstance.doFinal(data);
            return result;
        } catch (Exception e) {
            DebugConfig.e(CryptoUtils.class.getSimpleName(), "hmacSha1 error");
            return result;
        }
    }

    /**
     * Writes two characters per byte, high nibble first, so the output is twice the input length.
     * For byte 0xAB, (0xAB & 240) >>> 4 is 10, giving 'A', and 0xAB & 15 is 11, giving 'B'.
     * Masking first keeps negative bytes inside the 0..15 index range.
     */
    private static char[] toHexChars(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[(l << 1)];
        int i = 0;
        int j = 0;
        while (i < l) {
            out[j++] = toDigits[(data[i] & 240) >>> 4];
            out[j++] = toDigits[data[i] & 15];
            i++;
        }
        return out;
    }
}
