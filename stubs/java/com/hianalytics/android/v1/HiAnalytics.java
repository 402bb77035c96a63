package com.hianalytics.android.v1;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics service SDK (not the real one): it only keeps, in memory, what the
 * SDK reports, so that a host or a test can read it.
 */
public final class HiAnalytics {
    /** One line per call: "onResume", "onPause", or "onEvent key value". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }

    public static void onEvent(Context context, String key, String value) {
        calls.add("onEvent " + key + " " + value);
    }
}
