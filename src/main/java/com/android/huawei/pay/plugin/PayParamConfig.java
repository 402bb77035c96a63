package com.android.huawei.pay.plugin;

/**
 * Keys of the pay parameters: those that must not be empty, and those that are signed.
 */
public final class PayParamConfig {
    public static final String[] requiredKeys = {"userName", "userID", "applicationID", "amount", "productName",
            "productDesc", "requestId"};

    public static final String[] signKeys = {"userID", "applicationID", "amount", "productName", "productDesc",
            "requestId"};
}
