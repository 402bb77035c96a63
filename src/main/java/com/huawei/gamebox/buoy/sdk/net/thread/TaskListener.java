/*
 * Receives a StoreTask once it has finished or been cancelled.
 */
package com.huawei.gamebox.buoy.sdk.net.thread;

public interface TaskListener {
    void onPostExecute(StoreTask task);

    void onCancelled(StoreTask task);
}
