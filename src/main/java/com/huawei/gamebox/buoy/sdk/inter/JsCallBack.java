/*
 * Callback contract with three outcomes: closed, failed with a message, or succeeded.
 */
package com.huawei.gamebox.buoy.sdk.inter;

public interface JsCallBack {
    void onClose();

    void onError(String msg);
    void onSuccess();
}
