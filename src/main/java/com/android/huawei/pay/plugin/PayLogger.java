/*
 * Sends messages to Log.d; a null message logs as "null".
 */
package com.android.huawei.pay.plugin;

import android.util.Log;

public final class PayLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
