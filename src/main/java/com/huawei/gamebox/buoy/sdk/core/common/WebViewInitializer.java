package com.huawei.gamebox.buoy.sdk.core.common;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Prepares the WebView cookie store for a context before its pages load.
 */
public final class WebViewInitializer {
    public static void init(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
