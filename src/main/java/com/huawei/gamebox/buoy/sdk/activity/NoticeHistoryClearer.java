/*
 * Posted by NoticeWebViewClient after the first page finishes; it clears the activity's WebView
 * history.
 */
package com.huawei.gamebox.buoy.sdk.activity;

final class NoticeHistoryClearer implements Runnable {
    private NoticeWebViewClient client;

    NoticeHistoryClearer(NoticeWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        this.client.activity.webView.clearHistory();
    }
}
