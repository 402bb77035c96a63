/*
 * Chrome client that watches the load progress of the notice dialog's WebView. The first time
 * progress reaches 100 while pageLoading is set, it lifts the block on network images that the
 * dialog sets before loading. It then clears pageLoading so later progress events leave the
 * settings alone.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class NoticeChromeClient extends WebChromeClient {
    private NoticeDialog dialog;

    NoticeChromeClient(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        DebugConfig.d("WebPageFragment", "newProgress newProgress:" + newProgress);
        if (newProgress >= 100 && this.dialog.pageLoading) {
            this.dialog.webView.getSettings().setBlockNetworkImage(false);
            this.dialog.pageLoading = false;
        }
    }
}
