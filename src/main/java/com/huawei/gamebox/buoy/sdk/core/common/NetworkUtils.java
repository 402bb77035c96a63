package com.huawei.gamebox.buoy.sdk.core.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

public final class NetworkUtils {
    private static int cachedNetType = -1;
    private static HttpHost proxyHost = null;
    // -1: unknown, 0: not checked further, -2: no proxy, -3: proxy in use
    private static int proxyStatus = -1;

    public static HttpHost getProxyHost() {
        return proxyHost;
    }

    public static boolean isConnected(Context context) {
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService("connectivity");
            if (conn != null) {
                NetworkInfo info = conn.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isProxy(Context context) {
        if (-1 == proxyStatus) {
            getNetType(context);
        }
        return proxyStatus == -3;
    }

    public static int getNetType(Context context) {
        if (-1 == cachedNetType && context != null) {
            updateNetworkState(context);
        }
        return cachedNetType;
    }

    public static void updateNetworkState(Context context) {
        try {
            int netType;
            boolean proxy = false;
            proxyStatus = 0;
            proxyHost = null;
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                netType = 0;
            } else if (networkInfo.getType() == 1) {
                netType = 1;
            } else if (networkInfo.getType() == 0) {
                switch (networkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                        netType = 2;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 15:
                        netType = 3;
                        break;
                    case 13:
                    case 14:
                        netType = 4;
                        break;
                    default:
                        netType = 0;
                        break;
                }
            } else {
                netType = 0;
            }
            cachedNetType = netType;
            if (1 != cachedNetType) {
                if (networkInfo != null && networkInfo.getType() == 0 && ApnUtil.isWapApn(context)) {
                    proxy = true;
                }
                if (proxy) {
                    String proxyHostName = Proxy.getHost(context);
                    int proxyPort = Proxy.getPort(context);
                    if (proxyHostName == null || proxyHostName.length() <= 0 || proxyPort == -1) {
                        proxyHost = null;
                    } else {
                        proxyHost = new HttpHost(proxyHostName, proxyPort);
                    }
                    proxy = true;
                }
                if (proxy) {
                    proxyStatus = -3;
                } else {
                    proxyStatus = -2;
                }
            }
        } catch (Exception e) {
        }
        cachedNetType = cachedNetType;
    }
}
