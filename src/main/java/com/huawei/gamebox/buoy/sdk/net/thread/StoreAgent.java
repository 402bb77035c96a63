/*
 * Thin entry point that builds a StoreTask from a request, callback and context, starts it by
 * calling execute with the request, and returns the task so the caller can keep it; clearCache
 * does nothing.
 */
package com.huawei.gamebox.buoy.sdk.net.thread;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;

public class StoreAgent {
    private static final String TAG = "StoreAgent";

    public static StoreTask invokeStore(StoreRequestBean req, IStoreCallBack callBack, Context ctx) {
        StoreTask task = new StoreTask(req, callBack, ctx);
        executeTask(task, req, callBack);
        return task;
    }

    private static void executeTask(StoreTask task, StoreRequestBean req, IStoreCallBack callBack) {
        task.execute(req);
    }

    public static void clearCache() {
    }
}
