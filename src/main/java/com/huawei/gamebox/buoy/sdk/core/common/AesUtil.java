/*
 * Encrypts and decrypts strings with AES, keyed by the first 16 characters or bytes of the
 * supplied key, through the provider's default transformation for "AES". encrypt returns uppercase
 * hex, while decrypt reads Base64 through Base64Util and returns null rather than throwing when
 * key setup, decoding or decryption fails.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES utils
 * 
 * 
 */
public final class AesUtil
{
    /**
     * 日志标识
     */
    private static String TAG = "AESUtil";

    /**
     * AES encrypt
     * 
     * @param str
     * @param key
     * @return String
     * @throws Exception
     */
    public static String encrypt(String str, String key) throws Exception
    {
        String enString = null;
        String keyAES = key;
        byte[] enCodeFormat = null;
        SecretKeySpec secretKey = null;

        // 对key进行判断，若密钥大于16个字节就截取，若小于16个字节返回null，其他则转为byte[]
        if (null != key)
        {
            if (key.length() < 16)
            {
                DebugConfig.e(TAG, "key len is less than 16");
                return enString;
            }
            else if (key.length() > 16)
            {
                DebugConfig.d(TAG, "key len is more than 16, cut out");
                keyAES = key.substring(0, 16);
            }

            // ASCII gives one byte per character here, so 16 characters make a 16-byte, 128-bit
            // AES key; the plaintext itself is encoded with the platform default charset.
            enCodeFormat = keyAES.getBytes("ASCII");
            secretKey = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES");

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] result = cipher.doFinal(str.getBytes());
            enString = bytesToHex(result);
        }
        // Also null when the key itself was null, because the whole block is skipped.
        return enString;
    }

    /**
     * AES Decrypt
     * 
     * @param str
     * @param key
     * @return String
     * @throws Exception
     */
    public static String decrypt(String str, byte[] key) throws Exception
    {
        String deString = null;

        // Exceptions from key setup, Base64 decoding or decryption all land in the empty catch
        // blocks, so in those cases the caller only sees null.
        try
        {
            if (null == key)
            {
                DebugConfig.e(TAG, "key is null!");
            }
            else if (key.length < 16)
            {
                DebugConfig.e(TAG, "key len is less than 16");
            }
            else
            {
                byte[] keyAES = key;
                if (key.length > 16)
                {
                    DebugConfig.d(TAG, "key len is more than 16, cut out");
                    keyAES = Arrays.copyOf(key, 16);
                }

                SecretKeySpec secretKey = new SecretKeySpec(keyAES, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                byte[] result = Base64Util.decode(str);
                try
                {
                    byte[] decrypted = cipher.doFinal(result);
                    deString = new String(decrypted);
                }
                catch (Exception eq2)
                {
                }
            }
        }
        catch (Exception eq1)
        {
        }

        return deString;
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits, so 0x0A becomes 0a. The result is
     * uppercased with Locale.US to avoid locale-specific case rules, so {0x0A, 0xFF} gives 0AFF.
     */
    private static String bytesToHex(byte[] b)
    {
        String ret = "";
        String hex;
        for (int i = 0; i < b.length; i++)
        {
            hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1)
            {
                hex = '0' + hex;
            }
            ret += hex;
        }
        ret = ret.toUpperCase(Locale.US);
        return ret;
    }
}
