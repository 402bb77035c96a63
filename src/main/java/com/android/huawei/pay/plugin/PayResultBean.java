/*
 * Holds one pay result's fields, sign and order id included, as public strings, with no logic.
 */
package com.android.huawei.pay.plugin;

public class PayResultBean {
    public String returnCode;

    public String errMsg;

    public String userName;

    public String amount;

    public String sign;

    public String orderID;

    public String requestId;

    public String time;

    public String isCheckReturnCode;
}
