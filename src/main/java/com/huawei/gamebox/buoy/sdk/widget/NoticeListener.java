/*
 * Callback run after the notice dialog's OK button dismisses it.
 */
package com.huawei.gamebox.buoy.sdk.widget;

public interface NoticeListener{
    public void onConfirm();
}
