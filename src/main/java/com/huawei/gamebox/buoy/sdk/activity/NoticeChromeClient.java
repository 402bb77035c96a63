/*
 * Tracks load progress for NoticeActivity through its shared fields. At 100 it lifts the network
 * image block once, guarded by imageBlockPending. From 50 on it dismisses the loading dialog that
 * NoticeWebViewClient showed, so the page becomes visible while it is still loading.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class NoticeChromeClient extends WebChromeClient {
    private NoticeActivity activity;

    NoticeChromeClient(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        DebugConfig.d("NoticeActivity", "newProgress newProgress:" + newProgress);
        if (newProgress >= 100 && this.activity.imageBlockPending) {
            this.activity.webView.getSettings().setBlockNetworkImage(false);
            this.activity.imageBlockPending = false;
        }
        if (newProgress >= 50 && this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            DebugConfig.d("NoticeActivity", "newProgress proBar.dismiss():" + newProgress);
            this.activity.progressDialog.dismiss();
        }
    }
}
