/*
 * Shows a notice page in a WebView. onCreate configures the WebView and loads the "url" intent
 * extra if it is non-blank and passes the white-list check; otherwise it loads the bundled error
 * page. The package-private fields (webView, progressDialog and the three flags) are state shared
 * with NoticeWebViewClient and NoticeChromeClient, which read and update them from WebView
 * callbacks. After the first page finishes, its history is cleared and the back controls stay
 * hidden; later pages show them only when the WebView can go back. The back key and the back
 * controls step through history and finish the activity once no history is left.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.core.common.UrlUtils;
import com.huawei.gamebox.buoy.sdk.core.common.WebViewInitializer;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

public class NoticeActivity extends FragmentActivity implements View.OnClickListener {
    private View backView;
    private View lineView;
    /**
     * Shown by NoticeWebViewClient.onPageStarted, dismissed by NoticeChromeClient at 50% progress
     * and again in onDestroy.
     */
    ProgressDialog progressDialog;
    private View preclassView;
    WebView webView = null;
    /**
     * True until the first page finishes. NoticeWebViewClient then schedules the history clear and
     * sets it to false, so only that one page becomes the history root.
     */
    boolean historyPending = true;
    /**
     * True while network images are blocked. NoticeChromeClient lifts the block once at progress
     * 100 and then clears the flag.
     */
    boolean imageBlockPending = false;
    /**
     * Set by NoticeWebViewClient.onReceivedError when it loads the error page, and reset by
     * onPageStarted for any other URL.
     */
    boolean errorShown = false;

    /**
     * Both controls are made clickable again on every call, which undoes the lock set in onClick.
     * false uses View.GONE and true uses View.VISIBLE.
     */
    final void setControlsVisible(boolean visible) {
        this.preclassView.setClickable(true);
        this.backView.setClickable(true);
        if (visible) {
            this.preclassView.setVisibility(View.VISIBLE);
            this.lineView.setVisibility(View.VISIBLE);
            this.backView.setVisibility(View.VISIBLE);
            return;
        }
        this.preclassView.setVisibility(View.GONE);
        this.lineView.setVisibility(View.GONE);
        this.backView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(getApplicationContext(), "has_preclass")
                || v.getId() == ResourceUtils.getViewId(getApplicationContext(), "go_back")) {
            // Locks both controls until the next setControlsVisible call from onPageFinished. A
            // second tap during the back navigation therefore cannot trigger a second goBack or
            // finish.
            this.preclassView.setClickable(false);
            this.backView.setClickable(false);
            // When there is no history, for example on the first page whose history was cleared,
            // the activity finishes instead.
            if (this.webView == null || !this.webView.canGoBack()) {
                finish();
            } else {
                this.webView.goBack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be dropped before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(getApplicationContext(), "buoy_notice_detail"));
        this.webView = (WebView) findViewById(ResourceUtils.getViewId(this, "webview"));
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        WebViewInitializer.init(this);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.webView.getSettings().setDisplayZoomControls(false);
        }
        // The token is appended to the WebView's default user agent rather than replacing it.
        this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + " hispace");
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images stay blocked until the page has fully loaded
        this.webView.getSettings().setBlockNetworkImage(true);
        // Tells NoticeChromeClient to lift the image block when progress reaches 100.
        this.imageBlockPending = true;
        this.webView.requestFocus();
        // Both clients keep this activity and write its package-private fields directly.
        this.webView.setWebViewClient(new NoticeWebViewClient(this));
        this.webView.setWebChromeClient(new NoticeChromeClient(this));
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("正在加载");
        // Cancelable, so the user can dismiss it before progress reaches 50.
        this.progressDialog.setCancelable(true);
        this.preclassView = findViewById(ResourceUtils.getViewId(getApplicationContext(), "has_preclass"));
        this.lineView = findViewById(ResourceUtils.getViewId(getApplicationContext(), "has_line"));
        this.backView = findViewById(ResourceUtils.getViewId(getApplicationContext(), "go_back"));
        // The controls start hidden, and NoticeWebViewClient shows them once there is history to
        // go back to.
        setControlsVisible(false);
        this.preclassView.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        this.lineView.setOnClickListener(this);
        // Must be set before loadUrl so that the first onPageFinished clears the history.
        this.historyPending = true;
        String url = getIntent().getStringExtra("url");
        // A missing or blank extra, or one rejected by the white-list check, is logged, and the
        // bundled error page is loaded in its place.
        if (!StringUtils.isBlank(url) && UrlUtils.isInWhiteList(url)) {
            this.webView.loadUrl(url);
        } else {
            DebugConfig.e("NoticeActivity", "Fail to check local white domain:" + url);
            this.webView.loadUrl("file:///android_asset/html/httperror.html");
        }
        ((TextView) findViewById(ResourceUtils.getViewId(getApplicationContext(), "backGame"))).setOnClickListener(new NoticeBackListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing so it does not outlive the activity's
        // window.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key moves back in WebView history when history exists. Other keys, and back with
        // no history, go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
