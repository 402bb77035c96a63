/*
 * Classifies the active connection into a numeric type and detects a WAP proxy, caching both in
 * static fields. getNetType computes the state lazily the first time and then returns the cached
 * value until updateNetworkState is called again. isProxy reads the proxy status set by that same
 * pass.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;

public final class NetworkUtils {
    /**
     * -1 means not yet computed. Otherwise the value is 0 for none or unclassified, 1 for Wi-Fi,
     * or 2, 3 or 4 for the mobile subtype groups set in updateNetworkState.
     */
    private static int cachedNetType = -1;
    private static HttpHost proxyHost = null;
    // -1: unknown, 0: not checked further, -2: no proxy, -3: proxy in use
    private static int proxyStatus = -1;

    public static HttpHost getProxyHost() {
        return proxyHost;
    }

    public static boolean isConnected(Context context) {
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo info = conn.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Triggers a computation only while proxyStatus is -1. getNetType itself recomputes only when
     * no type is cached, so an already cached state is not refreshed here.
     */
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
            // Status and host are reset first. A Wi-Fi result skips the proxy block and so leaves
            // status 0 and no host. An exception also leaves these reset values, and leaves
            // cachedNetType unchanged if it was thrown before the type was stored.
            proxyStatus = 0;
            proxyHost = null;
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                netType = 0;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // GPRS, EDGE and CDMA map to 2; UMTS through HSPAP map to 3; LTE and eHRPD map to
                // 4. Any other subtype counts as 0.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        netType = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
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
                // A proxy is assumed only for a mobile connection whose APN ApnUtil.isWapApn
                // reports as WAP.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && ApnUtil.isWapApn(context)) {
                    proxy = true;
                }
                if (proxy) {
                    String proxyHostName = Proxy.getHost(context);
                    int proxyPort = Proxy.getPort(context);
                    // An empty host or a port of -1 leaves proxyHost null while proxyStatus still
                    // becomes -3. Callers of getProxyHost must therefore handle null even when
                    // isProxy is true.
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
    }
}
