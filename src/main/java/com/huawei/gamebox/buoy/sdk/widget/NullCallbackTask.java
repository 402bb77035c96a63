/*
 * Runnable that reports an error with a null message to the owning BuoyJsObject's callback, if one
 * is registered.
 */
package com.huawei.gamebox.buoy.sdk.widget;

final class NullCallbackTask implements Runnable {
    private BuoyJsObject owner;

    NullCallbackTask(BuoyJsObject owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.mJsCallBack != null) {
            this.owner.mJsCallBack.onError(null);
        }
    }
}
