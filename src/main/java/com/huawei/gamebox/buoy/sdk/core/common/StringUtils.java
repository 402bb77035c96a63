/*
 * String helpers for URL encoding, null-tolerant trimming and blank checks.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.net.URLEncoder;

public class StringUtils {
    public static String urlEncode(String url) {
        String newUrl = null;
        if (url != null) {
            try {
                // The form encoding is adjusted toward RFC 3986 style, so "a b*~" becomes
                // "a%20b%2A%7E". Null input returns null.
                newUrl = URLEncoder.encode(url, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("~", "%7E");
            } catch (Exception e) {
                DebugConfig.e(StringUtils.class.getSimpleName(), "encode2utf8 error");
            }
        }
        return newUrl;
    }

    public static String trimToEmpty(String str) {
        // Null, empty and "null" in any case all give "". Any other value is trimmed, so " x "
        // gives "x".
        return (str == null || str.length() == 0 || "null".equalsIgnoreCase(str)) ? "" : str.trim();
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
