/*
 * Runnable that starts an activity through the owner's context with an intent that carries openStr
 * and a thirdId extra. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context. Any
 * failure, such as no matching activity, is caught and only logged.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Intent;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class LaunchGameBoxTask implements Runnable {
    private BuoyJsObject owner;
    private final String openStr;

    LaunchGameBoxTask(BuoyJsObject owner, String openStr) {
        this.owner = owner;
        this.openStr = openStr;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent("");
            intent.setPackage("");
            intent.putExtra("thirdId", "");
            intent.putExtra("openStr", this.openStr);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.owner.mContext.startActivity(intent);
        } catch (Exception e) {
            DebugConfig.e("", "call gamebox has exception: " + e.toString());
        }
    }
}
