/*
 * Computes an HMAC-SHA1 over a UTF-8 string with a UTF-8 key and returns it as Base64 text.
 * hmacSha1Base64 converts the strings and encodes the result, while hmacSha1 does the keyed digest
 * with javax.crypto. Both log failures and return null.
 */
package com.android.huawei.pay.http;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * 生成签名
 * 
 */
public class HmacSigner
{
    /**
     * 生成base64签名字符串
     * 
     * @param data
     * @param key
     * @return 签名失败时返回null
     */
    public static String hmacSha1Base64(final String data, final String key)
    {
        try
        {
            // A null data or key throws from getBytes here and is caught, so the result is null
            // and hmacSha1's own null check is not reached on this path.
            final byte[] hmacSha1 = hmacSha1(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
            if (hmacSha1 != null)
            {
                // Base64.DEFAULT wraps lines and ends with a newline, which is why callers trim
                // the result; a 20-byte SHA-1 MAC gives 28 Base64 characters plus that newline.
                final byte[] encodedBase64 = Base64.encode(hmacSha1, Base64.DEFAULT);
                final String encodedStr = new String(encodedBase64, "UTF-8");
                return encodedStr;
            }
        }
        catch (Exception e)
        {
            Log.e(HmacSigner.class.getSimpleName(), "hmacSha1 error", e);
        }
        return null;
    }
    
    /**
     * 计算HmacSHA1摘要
     * 
     * @param data
     * @param key
     * @return 参数为空或计算失败时返回null
     */
    private static byte[] hmacSha1(final byte[] data, final byte[] key)
    {
        if ((data == null) || (key == null))
        {
            return null;
        }
        byte[] result = null;
        try
        {
            /* 构造摘要算法的密钥 */
            final SecretKeySpec signKey = new SecretKeySpec(key, "HmacSHA1");
            // A new Mac is obtained on each call, so no digest state is shared between calls or
            // threads.
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signKey);
            result = mac.doFinal(data);
        }
        catch (Exception e)
        {
            Log.e(HmacSigner.class.getSimpleName(), "hmacSha1 error", e);
        }
        return result;
    }
    
}
