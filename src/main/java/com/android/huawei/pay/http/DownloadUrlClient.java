/*
 * Builds a signed, form-encoded POST request for a download link and returns the server's raw
 * reply as a string. getDownloadUrl collects fixed and caller parameters, sorts them by name, and
 * joins them as name=value pairs. It signs that string with HmacSigner and appends the signature.
 * readResponseBody then drains the reply into a ByteChunkBuffer, unzipping it when the entity
 * declares gzip. urlEncode supplies the percent-encoding used for both the values and the
 * signature, and isJsonObject is a standalone shape check on a reply string.
 */
package com.android.huawei.pay.http;

import com.android.huawei.pay.plugin.PayLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 
 * 请求获取支付插件APK的下载链接
 * 
 */
public class DownloadUrlClient
{
    
    /**
     * TAG
     */
    private static final String TAG = DownloadUrlClient.class.getSimpleName();
    
    /**
     * 请求下载链接，返回服务端响应
     * 
     * @param appID
     * @return 服务端响应，appID为空或请求失败时返回null
     */
    public static String getDownloadUrl(final String appID)
    {
        // A null or empty id returns null before any request is built, so no network call is made.
        if ((appID == null) || ("".equals(appID)))
        {
            return null;
        }
        byte[] bytes = null;
        try
        {
            final Map<String, String> params = new HashMap<String, String>();
            
            params.put("spid", "payClient_00001");
            // 获取当前时间戳
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            // method
            params.put("method", "payclient.external.getDownloadUrl");
            // add the appid
            params.put("appid", appID);
            // The signed string depends on the order of the pairs, so the names are sorted to give
            // one fixed form; with the four keys here the order is appid, method, spid, ts.
            final String[] paramNames = new String[params.size()];
            params.keySet().toArray(paramNames);
            // 参数排序
            Arrays.sort(paramNames);
            final StringBuilder paramsString = new StringBuilder();
            for (int i = 0; i < paramNames.length; i++)
            {
                final String value = params.get(paramNames[i]);
                // A null value would be left out of both the string and the signature; none of the
                // current four entries is null, since appID was checked above and the rest are
                // constants or a timestamp.
                if (value == null)
                {
                    continue;
                }
                // Only values are percent-encoded; names are appended as they are.
                final String val = urlEncode(value);
                paramsString.append(paramNames[i]).append("=").append(val).append("&");
            }
            // 去掉末尾的“&”
            int len = paramsString.length();
            // Every appended pair ends with '&', so the last character is removed when there is at
            // least one pair, e.g. 'appid=x&ts=5&' becomes 'appid=x&ts=5'.
            if (len > 0)
            {
                if (paramsString.charAt(len - 1) == '&')
                {
                    paramsString.deleteCharAt(len - 1);
                }
            }
            // 生成签名
            String nspKey = HmacSigner.hmacSha1Base64(paramsString.toString(),
                "YOUR_HMAC_KEY");
            // 去掉签名中的空格，签名会被编码两次
            nspKey = nspKey != null? urlEncode(nspKey.trim()) : nspKey;
            // Second encoding of the signature, so a '+' in the Base64 text becomes %2B and then
            // %252B; if signing returned null, nspKey stays null through both calls and
            // StringBuilder appends the text 'null'.
            nspKey = urlEncode(nspKey);
            // The signature pair is added after the signing step, so it is not part of the string
            // it signs.
            paramsString.append("&").append("nspKey").append("=").append(nspKey);
            
            final String urlParams = paramsString.toString();
            
            // Create the HTTP Client
            final BasicHttpParams httpParams = new BasicHttpParams();
            // 设置连接超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 28000);
            // 设置请求超时
            HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
            // The connect timeout of 28 seconds and the read timeout of 20 seconds are set on
            // httpParams before the client is built from them.
            final HttpClient client = new DefaultHttpClient(httpParams);
            // Create the post request
            final HttpPost post = new HttpPost("https://market.example:8443/hwmarket/api/externalApi");
            // The body is the query string itself, encoded as UTF-8 and sent with a form content
            // type.
            post.setEntity(new ByteArrayEntity(urlParams.getBytes("UTF-8")));
            post.addHeader("Content-Type", "application/x-www-form-urlencoded");
            // Advertising gzip lets the server compress the reply; readResponseBody reads the
            // entity's Content-Encoding to decide whether to unzip.
            post.addHeader("Accept-Encoding", "gzip");
            final HttpResponse httpResponse = client.execute(post);
            bytes = readResponseBody(httpResponse);
            // Reached only after the body has been read; if execute or the read throws, control
            // jumps to the catch blocks and this shutdown is skipped.
            client.getConnectionManager().shutdown();
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (ClientProtocolException e)
        {
        }
        catch (IOException e)
        {
        }
        // Any caught exception leaves bytes null, so the caller gets null; otherwise the bytes are
        // decoded with the platform default charset.
        final String response = bytes != null ? new String(bytes) : null;
        return response;
    }
    
    /**
     * 解析服务返回
     * 
     * @param response
     * @return 响应内容，无内容或读取失败时返回null
     */
    private static byte[] readResponseBody(final HttpResponse response)
    {
        // Returns null when the reply has no entity, when the body is empty (toByteArray gives
        // null for zero bytes), or when reading throws.
        byte[] responseBody = null;
        final HttpEntity entity = response.getEntity();
        if (entity != null)
        {
            final ByteChunkBuffer out = new ByteChunkBuffer();
            
            BufferedInputStream in = null;
            try
            {
                Header contentEncoding = entity.getContentEncoding();
                String s = null;
                if (contentEncoding != null)
                {
                    s = contentEncoding.getValue();
                }
                // The plain stream is used unless the header is exactly 'gzip' or 'z'; a missing
                // header leaves s null, which also takes the plain path.
                if (!"gzip".equals(s) && !"z".equals(s))
                {
                    in = new BufferedInputStream(entity.getContent());
                }
                else
                {
                    
                    in = new BufferedInputStream(new GZIPInputStream(entity.getContent()));
                }
                final byte[] buff = new byte[1024];
                int readLength;
                // Each read fills up to 1024 bytes and only readLength of them are appended, so a
                // short final read adds no leftover bytes from an earlier pass.
                while ((readLength = in.read(buff)) != -1)
                {
                    out.write(buff, readLength);
                }
                responseBody = out.toByteArray();
            }
            catch (Exception e)
            {
                PayLogger.log(TAG + "parseHttpResponse error!", e.toString());
            }
            finally
            {
                // The stream is closed whether or not reading succeeded; a failure while closing
                // is ignored.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        
        return responseBody;
    }
    
    /**
     * 判断字符串是否以“{”开头并以“}”结尾
     * 
     * @param str
     * @return
     */
    public static boolean isJsonObject(String str)
    {
        // Only the trimmed first and last characters are checked, so ' {x} ' passes without being
        // parsed, and null gives false.
        boolean result = false;
        if ((str == null) || !str.trim().startsWith("{") || !str.trim().endsWith("}"))
        {
            result = false;
        }
        else
        {
            result = true;
        }
        return result;
    }
    
    /**
     * @param str
     *            按utf8编码的字符串
     * @return 如果转换失败，返回null
     */
    private static String urlEncode(final String str)
    {
        // URLEncoder produces form encoding (space as '+', '+' itself as %2B), and the
        // replacements convert it to percent style, e.g. 'a b*' becomes 'a+b*' and then
        // 'a%20b%2A'.
        String encodeCharset = "UTF-8";
        if (str == null)
        {
            return null;
        }
        String encoded = null;
        try
        {
            encoded = URLEncoder.encode(str, encodeCharset);
            encoded = encoded.replace("+", "%20");
            encoded = encoded.replace("*", "%2A");
            encoded = encoded.replace("~", "%7E");
        }
        catch (Exception e)
        {
            // On failure the error is logged and null is returned.
            PayLogger.log(TAG + "encode2utf8 error", e.toString());
        }
        return encoded;
    }
}
