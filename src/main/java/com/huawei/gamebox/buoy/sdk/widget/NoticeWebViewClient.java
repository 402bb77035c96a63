/*
 * WebView client for the notice dialog that logs page events, loads a bundled error page after a
 * load failure, and refuses pages with SSL errors. It works on the dialog's hasError flag and
 * webView field.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class NoticeWebViewClient extends WebViewClient {
    private NoticeDialog dialog;

    NoticeWebViewClient(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        DebugConfig.d("WebPageFragment", "onPageFinished url:" + url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugConfig.d("WebPageFragment", "onReceivedError errorCode_description:" + errorCode + "_" + description);
        DebugConfig.d("WebPageFragment", "onReceivedError url:" + failingUrl);
        // Show the error page only once, so a failure of the error page itself does not loop.
        if (this.dialog.hasError) {
            // Clearing the flag here means a later failure, after the error page has itself
            // failed, tries the error page again.
            this.dialog.hasError = false;
            return;
        }
        this.dialog.hasError = true;
        if (this.dialog.webView != null) {
            this.dialog.webView.loadUrl("file:///android_asset/html/httperror.html");
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() stops the load instead of proceeding, so a page with a certificate problem is
        // not shown; the error is then only logged.
        handler.cancel();
        DebugConfig.d("WebPageFragment", "onReceivedSslError error=" + error);
        DebugConfig.d("WebPageFragment", "onReceivedSslError url=" + this.dialog.webView.getUrl());
    }
}
