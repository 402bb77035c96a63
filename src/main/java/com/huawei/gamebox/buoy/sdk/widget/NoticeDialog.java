/*
 * Dialog that shows a notice page from a local file in a WebView, with a title taken from
 * AppConfig.extraParams and an OK button. onCreate sizes the content to 90% of screen height in
 * landscape or 80% in portrait, makes the WebView that height minus 140 dp, configures it, and
 * loads the file. Fields are package-visible because helper classes act on them:
 * NoticeWebViewClient flips hasError and reloads webView, NoticeChromeClient clears pageLoading,
 * and NoticeOkClickListener dismisses through dialog and calls listener.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.core.common.WebViewInitializer;
import com.huawei.gamebox.buoy.sdk.service.NoticeManager;

public final class NoticeDialog extends Dialog {
    /**
     * Set to this in onCreate so NoticeOkClickListener can dismiss it; null before the dialog is
     * first created.
     */
    NoticeDialog dialog = null;
    /**
     * Called after OK dismisses the dialog, without a null check, so it must be non-null by then.
     */
    NoticeListener listener = null;
    private Context context;
    /**
     * Flipped by NoticeWebViewClient to track whether the bundled error page is the current load.
     */
    boolean hasError = false;
    private BuoyJsObject jsObject;
    /**
     * True from the start of loading until NoticeChromeClient sees 100% progress.
     */
    boolean pageLoading = false;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        this.dialog = this;
        // requestFeature must run before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        int layoutId = ResourceUtils.getLayoutId(this.context, "buoy_notice_dialog");
        int viewHeight = AppUtil.getScreenHeight(this.context);
        ViewGroup.LayoutParams dialogWindowParams;
        int windowHeight = viewHeight;

        // Example: a 2000 px tall screen gives 1800 px in landscape and 1600 px in portrait.
        if (AppUtil.isLandscape(this.context)) {
            windowHeight = (int) (viewHeight * 0.9d);
            dialogWindowParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    windowHeight);
            viewHeight = (int) (viewHeight * 0.9d);
        } else {
            windowHeight = (int) (viewHeight * 0.8d);
            dialogWindowParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    windowHeight);
            viewHeight = (int) (viewHeight * 0.8d);
        }
        setContentView(LayoutInflater.from(this.context).inflate(layoutId, null),
                dialogWindowParams);
        ((TextView) findViewById(ResourceUtils.getViewId(this.context, "buoy_notice_title"))).setText(
                AppConfig.extraParams.get("noticeTitle"));
        ((Button) findViewById(ResourceUtils.getViewId(this.context, "buoy_notice_ok"))).setOnClickListener(
                new NoticeOkClickListener(this));
        this.webView = (WebView) findViewById(ResourceUtils.getViewId(this.context, "buoy_notice_content"));
        LinearLayout.LayoutParams webViewParams = (LinearLayout.LayoutParams) this.webView.getLayoutParams();
        // For a 1600 px dialog the WebView gets 1600 px minus the pixel value of 140 dp.
        webViewParams.height = viewHeight - AppUtil.dpToPx(this.context, 140.0f);
        this.webView.setLayoutParams(webViewParams);
        this.webView.getSettings().setSupportZoom(true);
        // JavaScript lets the page reach the HiSpaceObject interface added below.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        WebViewInitializer.init(this.context);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API 11 (Honeycomb); it hides the on-screen zoom
        // buttons while built-in pinch zoom stays on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.webView.getSettings().setDisplayZoomControls(false);
        }
        // A marker is appended to the default user agent rather than replacing it.
        this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + " hispace");
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are held back during loading, and NoticeChromeClient lifts the block at
        // 100% progress, guarded by pageLoading.
        this.webView.getSettings().setBlockNetworkImage(true);
        this.pageLoading = true;
        this.webView.requestFocus();
        this.webView.setWebViewClient(new NoticeWebViewClient(this));
        this.jsObject = new BuoyJsObject(this.context);
        this.jsObject.registerCallBack(null);
        // Scripts in the page see this object as HiSpaceObject.
        this.webView.addJavascriptInterface(this.jsObject, "HiSpaceObject");
        this.webView.setWebChromeClient(new NoticeChromeClient(this));
        // Loading starts only after the clients and the JS interface are attached, so no early
        // callback is missed.
        this.webView.loadUrl("file://" + NoticeManager.getNoticeFilePath(this.context));
    }

    /**
     * Stores only the context and the listener; the views are built in onCreate, which Dialog runs
     * on first show.
     */
    public NoticeDialog(Context context, NoticeListener noticeListener, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.listener = noticeListener;
    }
}
