package com.android.huawei.pay.plugin;

import android.text.TextUtils;

/**
 * The game's pay account and its RSA keys, for startPay with signing.
 */
public class UserConfigerBean {
    public String appId;

    public String userId;

    public String rsaPublic;

    public String rsaPrivate;

    public boolean isBeanComplete() {
        return !isBlank(appId) && !isBlank(userId) && !isBlank(rsaPublic) && !isBlank(rsaPrivate);
    }

    private static boolean isBlank(String value) {
        return value == null || TextUtils.isEmpty(value.trim());
    }
}
