package com.huawei.gamebox.buoy.sdk.widget;

final class CallbackTask implements Runnable {
    private BuoyJsObject owner;

    CallbackTask(BuoyJsObject buoyJsObject) {
        this.owner = buoyJsObject;
    }

    @Override
    public final void run() {
        if (this.owner.mJsCallBack != null) {
            this.owner.mJsCallBack.onSuccess();
        }
    }
}
