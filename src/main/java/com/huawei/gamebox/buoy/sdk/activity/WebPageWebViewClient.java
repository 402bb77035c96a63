/*
 * Follows the same page flow as NoticeWebViewClient, but on WebPageFragment's fields. It also
 * passes the current URL to fansJsObject on start and on finish, and it sets the title view from
 * AppUtil.getPageTitle. Link clicks are routed through loadPageUrl, so they pass the blank and
 * white-list checks without entry parameters. The visibility of the back controls is set inline in
 * each of the three branches.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class WebPageWebViewClient extends WebViewClient {
    final WebPageFragment fragment;

    WebPageWebViewClient(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        DebugConfig.d("WebPageFragment", "onPageFinished url:" + url);
        if (this.fragment.fansJsObject != null) {
            // Set on both start and finish, so fansJsObject holds the URL that the page actually
            // finished with.
            this.fragment.fansJsObject.setCurrentUrl(url);
        }
        // Refreshed on every finished page, the error page included.
        this.fragment.classNameView.setText(AppUtil.getPageTitle(this.fragment.context, view));
        if (this.fragment.historyPending) {
            // The page of a newly selected tab becomes the root of the history
            this.fragment.webView.postDelayed(new WebPageHistoryClearer(this), 200);
            this.fragment.historyPending = false;
            // Makes the controls clickable again after onClick locked them; the other two branches
            // do the same.
            this.fragment.preclassView.setClickable(true);
            this.fragment.backView.setClickable(true);
            this.fragment.preclassView.setVisibility(View.GONE);
            this.fragment.lineView.setVisibility(View.GONE);
            this.fragment.backView.setVisibility(View.GONE);
        } else if (this.fragment.webView == null || !this.fragment.webView.canGoBack()) {
            this.fragment.preclassView.setClickable(true);
            this.fragment.backView.setClickable(true);
            this.fragment.preclassView.setVisibility(View.GONE);
            this.fragment.lineView.setVisibility(View.GONE);
            this.fragment.backView.setVisibility(View.GONE);
        } else {
            this.fragment.preclassView.setClickable(true);
            this.fragment.backView.setClickable(true);
            this.fragment.preclassView.setVisibility(View.VISIBLE);
            this.fragment.lineView.setVisibility(View.VISIBLE);
            this.fragment.backView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugConfig.d("WebPageFragment", "onPageStarted url:" + url);
        // A page other than the error page starts afresh, so its first error shows the error page.
        if (!"file:///android_asset/html/httperror.html".equals(url)) {
            this.fragment.errorShown = false;
        }
        try {
            // Unlike NoticeWebViewClient, this leaves the back controls as they are when a page
            // starts. Any exception from showing the dialog is ignored.
            if (this.fragment.progressDialog != null && !this.fragment.progressDialog.isShowing()) {
                this.fragment.progressDialog.setIndeterminate(false);
                this.fragment.progressDialog.show();
            }
        } catch (Exception e) {
        }
        if (this.fragment.fansJsObject != null) {
            this.fragment.fansJsObject.setCurrentUrl(url);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugConfig.d("WebPageFragment", "onReceivedError errorCode_description:" + errorCode + "_" + description);
        DebugConfig.d("WebPageFragment", "onReceivedError url:" + failingUrl);
        // The first error of a page shows the error page, and a further error before the next page
        // starts only resets the flag, so consecutive errors do not keep reloading it.
        if (this.fragment.errorShown) {
            this.fragment.errorShown = false;
            return;
        }
        this.fragment.errorShown = true;
        // errorShown is set even when showErrorPage does nothing because webView is null.
        this.fragment.showErrorPage();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load is cancelled rather than continued past the certificate error.
        handler.cancel();
        DebugConfig.d("WebPageFragment", "onReceivedSslError error=" + error);
        DebugConfig.d("WebPageFragment", "onReceivedSslError url=" + this.fragment.webView.getUrl());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugConfig.d("WebPageFragment", "shouldOverrideUrlLoading url:" + url);
        // isEnterPath is false, so link URLs are loaded without builder parameters. A link that
        // fails the white-list check shows the error page and a toast instead.
        this.fragment.loadPageUrl(url, false);
        return true;
    }
}
