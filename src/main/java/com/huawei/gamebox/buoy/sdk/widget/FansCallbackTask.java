/*
 * Runnable that passes its stored text as an error message to the owning FansJsObject's JS
 * callback, and skips the call when that callback is null.
 */
package com.huawei.gamebox.buoy.sdk.widget;

final class FansCallbackTask implements Runnable {
    private FansJsObject owner;
    private final String text;

    FansCallbackTask(FansJsObject owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.owner.mJsCallBack != null) {
            this.owner.mJsCallBack.onError(this.text);
        }
    }
}
