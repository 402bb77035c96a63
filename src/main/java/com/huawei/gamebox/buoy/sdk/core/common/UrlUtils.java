/*
 * Prepares URLs for appended query parameters and checks URL hosts against a whitelist of regular
 * expressions taken from AppConfig.tabIds.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import android.net.Uri;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.util.List;
import java.util.regex.Pattern;

public final class UrlUtils {
    /**
     * A blank URL gives "". "h/p" gives "h/p?", "h/p?a=1" gives "h/p?a=1&", and a URL already
     * ending in & is returned unchanged.
     */
    public static String ensureQuerySuffix(String url) {
        if (StringUtils.isBlank(url)) {
            return "";
        }
        if (url.indexOf("?") == -1) {
            return url + "?";
        }
        if (url.endsWith("&")) {
            return url;
        }
        return url + "&";
    }

    private static boolean matchesDomain(String pattern, String host) {
        try {
            // Each whitelist entry is a regular expression matched with find, so it passes if it
            // matches any part of the host. An invalid pattern is logged and counts as no match.
            if (Pattern.compile(pattern.trim()).matcher(host.trim()).find()) {
                DebugConfig.d("UrlUtils", "CheckDomainIsOK true  ,host:" + pattern);
                return true;
            }
            DebugConfig.d("UrlUtils", "CheckDomainIsOK false  ,host:" + pattern);
        } catch (Exception e) {
            DebugConfig.e("UrlUtils", e.toString());
        }
        return false;
    }

    public static boolean isInWhiteList(String url) {
        DebugConfig.d("UrlUtils", "CheckLocalWhiteDomain url:" + url);
        List<String> whiteList = AppConfig.tabIds;
        if (whiteList == null || whiteList.size() == 0) {
            return false;
        }
        if (url == null) {
            return false;
        }
        // Only the host is tested, so the scheme, path and query never affect the result.
        String host = Uri.parse(url.trim()).getHost();
        if (host == null) {
            return false;
        }
        for (int i = 0; i < whiteList.size(); i++) {
            if (matchesDomain(whiteList.get(i), host)) {
                return true;
            }
        }
        return false;
    }
}
