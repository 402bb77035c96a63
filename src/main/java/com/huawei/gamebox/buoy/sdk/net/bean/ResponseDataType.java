/*
 * The only response data type here is FROM_NETWORK.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

public enum ResponseDataType {
    FROM_NETWORK
}
