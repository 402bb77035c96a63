package com.android.huawei.pay.plugin;

/**
 * Handed in by the game: result 0 when the pay result's sign checks, else -1.
 */
public interface IPayResultCallBack {
    void onFinish(int result, String returnCode, String errMsg);
}
