/*
 * Runnable that opens NoticeActivity with the url as its "url" extra, starting a new task because
 * the stored context may not be an activity. Any exception from startActivity, such as an
 * undeclared activity, is caught and its text logged.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Intent;

import com.huawei.gamebox.buoy.sdk.activity.NoticeActivity;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class SafeOpenNoticeTask implements Runnable {
    private BuoyJsObject owner;
    private final String url;

    SafeOpenNoticeTask(BuoyJsObject owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent(this.owner.mContext, NoticeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", this.url);
            this.owner.mContext.startActivity(intent);
        } catch (Exception e) {
            DebugConfig.e("", e.toString());
        }
    }
}
