/*
 * Does the same progress handling as NoticeChromeClient, but on WebPageFragment's shared fields.
 * It acts only while the fragment is attached (getActivity non-null), so callbacks that arrive
 * after detachment change nothing. At 100 the network image block is lifted once; from 50 on the
 * loading dialog is dismissed.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class WebPageChromeClient extends WebChromeClient {
    private WebPageFragment fragment;

    WebPageChromeClient(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (this.fragment.getActivity() != null) {
            DebugConfig.d("WebPageFragment", "newProgress newProgress:" + newProgress);
            if (newProgress >= 100 && this.fragment.imageBlockPending) {
                this.fragment.webView.getSettings().setBlockNetworkImage(false);
                this.fragment.imageBlockPending = false;
            }
            if (newProgress >= 50 && this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
                DebugConfig.d("WebPageFragment", "newProgress proBar.dismiss():" + newProgress);
                this.fragment.progressDialog.dismiss();
            }
        }
    }
}
