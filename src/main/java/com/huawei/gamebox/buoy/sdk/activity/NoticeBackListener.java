/*
 * Click listener that NoticeActivity sets on its "backGame" view; it finishes the activity
 * whatever the history holds.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import android.view.View;

final class NoticeBackListener implements View.OnClickListener {
    private NoticeActivity activity;

    NoticeBackListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
