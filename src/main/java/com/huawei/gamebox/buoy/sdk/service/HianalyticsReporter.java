/*
 * Sends analytics events through HiAnalytics.onEvent, packing the caller's value together with the
 * account user id and the app package name into one pipe-separated string. The lazily created
 * singleton holds no state: reportEvent is static, and reset only drops the instance so the next
 * getInstance builds a new one.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;

import com.hianalytics.android.v1.HiAnalytics;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

public class HianalyticsReporter {
    private static HianalyticsReporter instance = null;

    public static HianalyticsReporter getInstance() {
        if (instance == null) {
            synchronized (HianalyticsReporter.class) {
                if (instance == null) {
                    instance = new HianalyticsReporter();
                }
            }
        }
        return instance;
    }

    public static void reportEvent(Context applicationContext, String key, String value) {
        String userId = AccountInfo.getUserId();
        String packageName = applicationContext.getPackageName();
        // event value is "<value>|<userId>|<packageName>"
        String partValue = value + "|" + userId + "|" + packageName;
        DebugConfig.d("HianalyticService", "key= " + key + " value=" + partValue);
        DebugConfig.d("HianalyticService", "checkHianalyticPluginLoad=true key= " + key + " value=" + partValue);
        // For value "open", user id "42" and package "a.b", the event value sent is "open|42|a.b".
        HiAnalytics.onEvent(applicationContext, key, partValue);
    }

    public static void reset() {
        instance = null;
    }
}
