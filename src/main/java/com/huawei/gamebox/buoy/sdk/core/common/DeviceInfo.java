/*
 * Collects device, locale, screen, network and app version details once into a static map and
 * serves them through getters. init must run before any map-backed getter, because those getters
 * read the map without a null check. clear discards the map, so the getters need another init
 * afterwards. getOsVersion and getBuildDisplay read Build directly and do not depend on init.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.util.HashMap;
import java.util.Locale;

public class DeviceInfo {
    private static HashMap<String, String> infoMap = null;

    public static void clear() {
        if (infoMap != null) {
            infoMap.clear();
            infoMap = null;
        }
    }

    /**
     * Rebuilds the map from scratch on each call, so a repeated init refreshes every value. Keys
     * whose source is unavailable (IMSI, MCC, MNC, net and the version fields) are left absent,
     * and their getters return null.
     */
    public static void init(Context context) {
        infoMap = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null) {
            imei = "000000000000000";
        }
        infoMap.put("IMEI", imei);
        String imsi = tm.getSubscriberId();
        // MCC is the first three digits and MNC the next two, so an IMSI such as 123456789 gives
        // MCC 123 and MNC 45. A shorter or missing IMSI stores none of the three keys.
        if (imsi != null && imsi.length() >= 5) {
            infoMap.put("IMSI", imsi);
            infoMap.put("MCC", imsi.substring(0, 3));
            infoMap.put("MNC", imsi.substring(3, 5));
        }
        String language = Locale.getDefault().getLanguage();
        String lang;
        if (language.equals("zh")) {
            lang = "cn";
        } else {
            // every other language falls back to English
            lang = "en";
        }
        infoMap.put("Lang", lang);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        infoMap.put("DPI", String.valueOf(dm.densityDpi));
        // Stored as width_height in pixels, for example 720_1280.
        infoMap.put("RESOLUTION", dm.widthPixels + "_" + dm.heightPixels);
        DebugConfig.d(DeviceInfo.class.getSimpleName(), "initNetworkType");
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The net key is written only when a network is connected. Its value is the numeric code
        // from NetworkUtils.getNetType, which is cached there after its first computation.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            String netType = String.valueOf(NetworkUtils.getNetType(context));
            infoMap.put("net", netType);
            DebugConfig.d(DeviceInfo.class.getSimpleName(), "netType:" + netType);
        }
        infoMap.put("cno", "");
        // If the package lookup fails, both version keys stay absent and the exception is dropped.
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
            infoMap.put("versionCode", "" + pinfo.versionCode);
            infoMap.put("versionName", "" + pinfo.versionName);
        } catch (Exception e) {
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE.trim();
    }

    public static String getImei() {
        String imei = infoMap.get("IMEI");
        // Falls back to fifteen zeros when the stored value is empty, the same placeholder init
        // uses.
        return TextUtils.isEmpty(imei) ? "000000000000000" : imei;
    }

    public static String getBuildDisplay() {
        return String.valueOf(Build.DISPLAY);
    }

    public static String getVersionCode() {
        return infoMap.get("versionCode");
    }

    public static String getVersionName() {
        return infoMap.get("versionName");
    }

    public static String getLang() {
        return infoMap.get("Lang");
    }

    public static String getDpi() {
        return infoMap.get("DPI");
    }

    public static String getResolution() {
        return infoMap.get("RESOLUTION");
    }
}
