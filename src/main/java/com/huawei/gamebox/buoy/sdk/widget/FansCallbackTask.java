package com.huawei.gamebox.buoy.sdk.widget;

final class FansCallbackTask implements Runnable {
    private FansJsObject owner;
    private final String text;

    FansCallbackTask(FansJsObject fansJsObject, String str) {
        this.owner = fansJsObject;
        this.text = str;
    }

    @Override
    public final void run() {
        if (this.owner.mJsCallBack != null) {
            this.owner.mJsCallBack.onError(this.text);
        }
    }
}
