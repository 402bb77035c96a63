/*
 * Holds one lazily created instance returned by a synchronized getInstance; the class has no
 * state.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

public final class Singleton {
    private static Singleton instance = null;

    public static synchronized Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }
}
