/*
 * Holds the outcome of one store call: responseCode records the local result set by the task, from
 * OK to DISCARD_ERROR, while rtnCode_ holds the server's code, two of whose values mark an hcrId
 * error.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

public class StoreResponseBean extends JsonBean {

    public static final int OK = 0;
    public static final int ERROR = 1;
    public static final int TIMEOUT = 2;
    public static final int NETWORK_ERROR = 3;
    public static final int PARSE_ERROR = 4;
    public static final int REQ_PARAM_ERROR = 5;
    public static final int READ_CACHE_ERROR = 6;
    public static final int DISCARD_ERROR = 7;

    public static final int ENCRYPT_API_HCRID_ERROR = 1022;
    public static final int STORE_API_HCRID_ERROR = 1012;
    /**
     * Starts as ERROR; in the shown code only a successful parse sets OK.
     */
    public int responseCode = ERROR;
    public int rtnCode_;
    public ResponseDataType responseType = ResponseDataType.FROM_NETWORK;

    @Override
    public String toString() {
        return getClass().getName() + " {\n\tresponseCode: " + responseCode + "\n\trtnCode_: "
                + rtnCode_ + "\n\tresponseType: " + responseType + "\n}";
    }

}
