package com.huawei.gamebox.buoy.sdk.net.inter;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;

/**
 * Result of a store request: prePostResult on the worker thread, notifyResult on the main thread.
 */
public interface IStoreCallBack {
    void prePostResult(StoreRequestBean request, StoreResponseBean response, Context context);

    void notifyResult(StoreRequestBean request, StoreResponseBean response, Context context);
}
