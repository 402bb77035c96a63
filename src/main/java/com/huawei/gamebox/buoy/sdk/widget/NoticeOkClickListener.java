/*
 * Click handler for the notice dialog's OK button. It dismisses the dialog through its
 * self-reference field, then calls the listener's onConfirm.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.view.View;

final class NoticeOkClickListener implements View.OnClickListener {
    private NoticeDialog dialog;

    NoticeOkClickListener(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dialog.dismiss();
        this.dialog.listener.onConfirm();
    }
}
