/*
 * A static logging switch: d and e send messages to android.util.Log under the tag "DebugConfig_"
 * + label, but only after setLog(true), and a null message is logged as "null".
 */
package com.huawei.gamebox.buoy.sdk.util;

import android.util.Log;

/**
 * <p>
 * log类
 * </p>
 * 
 */
public class DebugConfig {
	public static final String TAG = "DebugConfig_";
	private static boolean isLog = false;

	public static void d(String label, String msg) {
		if (msg == null) {
			msg = "null";
		}
		if (isLog) {
			Log.d(TAG + label, msg);
		}
	}

	public static void e(String label, String msg) {
		if (msg == null) {
			msg = "null";
		}
		if (isLog) {
			Log.e(TAG + label, msg);
		}
	}

	public static void setLog(boolean enabled) {
		isLog = enabled;
	}
}
