/*
 * Drives NoticeActivity's page state from WebView callbacks by reading and writing the activity's
 * shared fields. onPageStarted resets errorShown and shows the loading dialog. onPageFinished
 * decides whether the back controls are shown. onReceivedError swaps in the bundled error page
 * once per page, an SSL error cancels the load, and every link is loaded in this same WebView.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class NoticeWebViewClient extends WebViewClient {
    final NoticeActivity activity;

    NoticeWebViewClient(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        DebugConfig.d("NoticeActivity", "onPageFinished url:" + url);
        if (this.activity.historyPending) {
            // The first page becomes the root of the history
            this.activity.webView.postDelayed(new NoticeHistoryClearer(this), 200);
            this.activity.historyPending = false;
            this.activity.setControlsVisible(false);
        } else if (this.activity.webView == null || !this.activity.webView.canGoBack()) {
            this.activity.setControlsVisible(false);
        } else {
            this.activity.setControlsVisible(true);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugConfig.d("NoticeActivity", "onPageStarted url:" + url);
        // A page other than the error page starts afresh, so its first error shows the error page.
        if (!"file:///android_asset/html/httperror.html".equals(url)) {
            this.activity.errorShown = false;
        }
        // Any exception from showing the dialog is ignored, and the page load goes on.
        try {
            // While the first page is loading, the back controls are kept hidden.
            if (this.activity.historyPending) {
                this.activity.setControlsVisible(false);
            }
            if (this.activity.progressDialog != null && !this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.setIndeterminate(false);
                this.activity.progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugConfig.d("NoticeActivity", "onReceivedError errorCode_description:" + errorCode + "_" + description);
        DebugConfig.d("NoticeActivity", "onReceivedError url:" + failingUrl);
        // The first error of a page loads the error page, and a further error before the next page
        // starts only resets the flag, so two consecutive errors never cause two error-page loads.
        if (this.activity.errorShown) {
            this.activity.errorShown = false;
            return;
        }
        this.activity.errorShown = true;
        if (this.activity.webView != null) {
            this.activity.webView.loadUrl("file:///android_asset/html/httperror.html");
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load is cancelled rather than continued past the certificate error.
        handler.cancel();
        DebugConfig.d("NoticeActivity", "onReceivedSslError error=" + error);
        DebugConfig.d("NoticeActivity", "onReceivedSslError url=" + this.activity.webView.getUrl());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugConfig.d("NoticeActivity", "shouldOverrideUrlLoading url:" + url);
        // Returning true after loading the URL here keeps every navigation inside this WebView
        // instead of handing it to another app.
        this.activity.webView.loadUrl(url);
        return true;
    }
}
