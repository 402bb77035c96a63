package com.huawei.hwid.openapi;

import java.util.HashMap;

/**
 * Stand-in for the sign-in service SDK (not the real one): the host signs an account in with
 * setDefaultUserInfo (keys "accesstoken" and "userID"); null means nobody is signed in.
 */
public final class OpenHwID {
    private static HashMap<String, String> defaultUserInfo;

    public static HashMap getDefaultUserInfo() {
        return defaultUserInfo;
    }

    public static void setDefaultUserInfo(HashMap<String, String> userInfo) {
        defaultUserInfo = userInfo;
    }
}
