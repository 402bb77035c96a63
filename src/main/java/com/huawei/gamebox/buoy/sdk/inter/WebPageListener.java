package com.huawei.gamebox.buoy.sdk.inter;

/**
 * Back and close requests of the web page screen.
 */
public interface WebPageListener {
    void onBack();

    void onClose();
}
