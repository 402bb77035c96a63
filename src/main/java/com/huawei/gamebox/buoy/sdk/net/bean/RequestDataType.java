/*
 * The only request data type here is REQUEST_NETWORK.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

public enum RequestDataType {
    REQUEST_NETWORK
}
