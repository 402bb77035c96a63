/*
 * Posted by WebPageWebViewClient after a tab's page finishes; it clears the fragment's WebView
 * history.
 */
package com.huawei.gamebox.buoy.sdk.activity;

final class WebPageHistoryClearer implements Runnable {
    private WebPageWebViewClient client;

    WebPageHistoryClearer(WebPageWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        this.client.fragment.webView.clearHistory();
    }
}
