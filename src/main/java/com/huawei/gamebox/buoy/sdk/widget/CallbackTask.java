/*
 * Runnable that reports success through the owning BuoyJsObject's JS callback, and does nothing
 * when no callback is registered.
 */
package com.huawei.gamebox.buoy.sdk.widget;

final class CallbackTask implements Runnable {
    private BuoyJsObject owner;

    CallbackTask(BuoyJsObject owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.mJsCallBack != null) {
            this.owner.mJsCallBack.onSuccess();
        }
    }
}
