/*
 * Reads the default signed-in account map from OpenHwID and returns a single field from it, passed
 * through StringUtils.trimToEmpty, or null when no map is found.
 */
package com.huawei.gamebox.buoy.sdk.service;

import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.hwid.openapi.OpenHwID;

import java.util.HashMap;

public class AccountInfo {
    private static final String TAG = AccountInfo.class.getSimpleName();

    public static String getAccessToken() {
        // Stays null when no account map exists, so WebViewUrlBuilder receives null as its
        // fallback token.
        String openAt = null;
        HashMap userInfo = OpenHwID.getDefaultUserInfo();
        if (userInfo == null) {
            DebugConfig.e(TAG, "no userInfo find!!");
        } else {
            DebugConfig.d(TAG, "getAccountAT userInfo found");
            openAt = StringUtils.trimToEmpty((String) userInfo.get("accesstoken"));
        }
        return openAt;
    }

    public static String getUserId() {
        HashMap userInfo = OpenHwID.getDefaultUserInfo();
        if (userInfo == null) {
            DebugConfig.e(TAG, "no userInfo find!!");
            // With no account map the result is null, and HianalyticsReporter then puts the text
            // "null" into its event value through string concatenation.
            return null;
        }
        DebugConfig.d(TAG, "getUserId userInfo found");
        return StringUtils.trimToEmpty((String) userInfo.get("userID"));
    }
}
