/*
 * Shows one tab's web page above a bottom row of tabs built from AppConfig.tabInfos. onCreateView
 * wires the views, configures the WebView, registers two JavaScript objects that call back into
 * this fragment, and loads the tab's URL through loadPageUrl. loadPageUrl checks each URL for
 * blankness and against the white list, and it appends builder parameters on entry paths.
 * WebPageWebViewClient and WebPageChromeClient read and write the package-private fields. Back
 * navigation walks WebView history and, when none is left, reports onBack to the WebPageListener.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.core.common.UrlUtils;
import com.huawei.gamebox.buoy.sdk.core.common.WebViewInitializer;
import com.huawei.gamebox.buoy.sdk.inter.JsCallBack;
import com.huawei.gamebox.buoy.sdk.inter.OnTabClickListener;
import com.huawei.gamebox.buoy.sdk.inter.WebPageListener;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.service.WebViewUrlBuilder;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.BuoyJsObject;
import com.huawei.gamebox.buoy.sdk.widget.FansJsObject;
import com.huawei.gamebox.buoy.sdk.widget.IconTab;
import com.huawei.gamebox.buoy.sdk.widget.RetainedFragment;

import java.util.List;

public final class WebPageFragment extends RetainedFragment implements View.OnClickListener, OnTabClickListener, JsCallBack {
    /**
     * Serves both as the arguments key for the tab id and as the fragment tag that WebPageActivity
     * looks up.
     */
    static final String TABID = "tabId";
    /**
     * Application context set in onCreate and used for resources, toasts, the URL builder and the
     * JavaScript objects.
     */
    Context context;
    WebView webView;
    TextView classNameView;
    private String tabId;
    private WebViewUrlBuilder urlBuilder;
    ProgressDialog progressDialog;
    private LinearLayout bottomLayout;
    View preclassView;
    View lineView;
    View backView;
    private TextView backGameView;
    WebPageListener listener;
    private BuoyJsObject buoyJsObject;
    FansJsObject fansJsObject;
    /**
     * The tab currently marked selected; onTabClick unselects it before it selects the new one.
     */
    private View selectedTab;
    boolean imageBlockPending = false;
    boolean errorShown = false;
    /**
     * Starts false, so the initial load does not clear history. Only onTabClick sets it, which
     * makes each newly selected tab's page the history root.
     */
    boolean historyPending = false;

    /**
     * listener is kept only in a field, not in the arguments Bundle. A recreated WebPageActivity
     * sets it again on the instance that the fragment manager restores; every use checks for null.
     */
    public static WebPageFragment newInstance(String tabId, WebPageListener listener) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TABID, tabId);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        DebugConfig.d("WebPageFragment", "WebPageFragment newInstance ");
        return fragment;
    }

    /**
     * Example: with no webView or a blank url, it shows the error page and a toast. A white-listed
     * url is loaded, and when isEnterPath is true it first gets the parameters that urlBuilder
     * builds from the original url, appended to ensureQuerySuffix(url). Any other url shows the
     * error page, is logged and shows a toast.
     */
    final void loadPageUrl(String url, boolean isEnterPath) {
        DebugConfig.d("WebPageFragment", "loadPageUrl isEnterPath=" + isEnterPath + "，url=" + url);
        // showErrorPage does nothing when webView is null, so in that case only the toast appears.
        if (this.webView == null || StringUtils.isBlank(url)) {
            showErrorPage();
            Toast.makeText(this.context, "url错误", Toast.LENGTH_SHORT).show();
        } else if (UrlUtils.isInWhiteList(url)) {
            // Any exception from building the parameters or from loading shows the error page and
            // a toast instead of propagating.
            try {
                if (isEnterPath) {
                    String params = this.urlBuilder.buildWebViewUrl(url);
                    String base = UrlUtils.ensureQuerySuffix(url);
                    url = base + params;
                }
                this.webView.loadUrl(url);
            } catch (Exception e) {
                showErrorPage();
                DebugConfig.e("WebPageFragment", e.toString());
                Toast.makeText(this.context, "url处理错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            showErrorPage();
            DebugConfig.e("WebPageFragment", "Fail to check local white domain:" + url);
            Toast.makeText(this.context, "url非法地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one IconTab per TabInfo, in list order, and a null list adds none. The tab whose tabId_
     * equals this fragment's tabId is selected and its red point is cleared; every other tab gets
     * its red point set. Each tab carries its TabInfo as its tag, which onTabClick reads back.
     */
    private void addTabs() {
        List<StartupResponse.TabInfo> tabInfos = AppConfig.tabInfos;
        if (tabInfos != null) {
            for (StartupResponse.TabInfo info : tabInfos) {
                IconTab tab = new IconTab(this.context);
                tab.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "buoy_bottomtab_selector"));
                tab.setIconData(info.tabIcon_, this);
                tab.setText(info.tabName_, 12);
                tab.setTag(info);
                if (this.tabId.equals(info.tabId_)) {
                    tab.setSelected(true);
                    this.selectedTab = tab;
                    AppUtil.clearTabRedPoint(info.tabId_);
                } else {
                    tab.setRedPointForTab(info.tabId_);
                }
                this.bottomLayout.addView(tab);
            }
        }
    }

    final void showErrorPage() {
        if (this.webView != null) {
            this.webView.loadUrl("file:///android_asset/html/httperror.html");
        }
    }

    /**
     * Does nothing while the fragment is detached. With history it goes back one page; without
     * history it calls listener.onBack, if a listener is set.
     */
    private void goBackOrExit() {
        if (getActivity() != null) {
            if (this.webView == null || !this.webView.canGoBack()) {
                if (this.listener != null) {
                    this.listener.onBack();
                }
                return;
            }
            this.webView.goBack();
        }
    }

    @Override
    public final void onSuccess() {
        goBackOrExit();
    }

    @Override
    public final void onTabClick(View tabView) {
        if (this.selectedTab != null) {
            this.selectedTab.setSelected(false);
        }
        tabView.setSelected(true);
        StartupResponse.TabInfo tabInfo = (StartupResponse.TabInfo) tabView.getTag();
        String newUrl = WebViewUrlBuilder.stripHtmlPrefix(tabInfo.tabId_);
        this.historyPending = true;
        loadPageUrl(newUrl, true);
        this.selectedTab = tabView;
        AppUtil.clearTabRedPoint(tabInfo.tabId_);
        if (tabView instanceof IconTab) {
            ((IconTab) tabView).setRedPoint(false);
        }
        this.errorShown = false;
    }

    @Override
    public final void onError(String errorUrl) {
        if (StringUtils.isBlank(errorUrl)) {
            this.webView.reload();
        } else {
            this.webView.loadUrl(errorUrl);
        }
    }

    @Override
    public final void onClose() {
        if (this.listener != null) {
            this.listener.onClose();
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(this.context, "backGame")) {
            FloatWindowManager.showSmallWindow(this.context);
            if (this.listener != null) {
                this.listener.onBack();
            }
        } else if (v.getId() == ResourceUtils.getViewId(this.context, "has_preclass") || v.getId() == ResourceUtils.getViewId(this.context, "go_back")) {
            this.preclassView.setClickable(false);
            this.backView.setClickable(false);
            goBackOrExit();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity must be non-null here, so the fragment has to be attached before onCreate
        // runs.
        this.context = getActivity().getApplicationContext();
        // The tab id comes from the arguments Bundle, which the fragment manager keeps across
        // recreation, unlike listener.
        this.tabId = getArguments().getString(TABID);
        DebugConfig.d("WebPageFragment", "WebPageFragment onCreate ");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtils.getLayoutId(this.context, "buoy_webpage_fragment"), container, false);
        this.urlBuilder = new WebViewUrlBuilder(this.context);
        // A dialog needs a window, so it is built with the activity rather than the application
        // context.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage("正在加载");
        this.progressDialog.setCancelable(true);
        this.preclassView = v.findViewById(ResourceUtils.getViewId(this.context, "has_preclass"));
        this.lineView = v.findViewById(ResourceUtils.getViewId(this.context, "has_line"));
        this.backView = v.findViewById(ResourceUtils.getViewId(this.context, "go_back"));
        this.preclassView.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        this.lineView.setOnClickListener(this);
        this.backGameView = (TextView) v.findViewById(ResourceUtils.getViewId(this.context, "backGame"));
        this.backGameView.setOnClickListener(this);
        this.classNameView = (TextView) v.findViewById(ResourceUtils.getViewId(this.context, "class_name"));
        this.bottomLayout = (LinearLayout) v.findViewById(ResourceUtils.getViewId(this.context, "bottom"));
        // Must run after bottomLayout is found, and it relies on tabId having been read in
        // onCreate.
        addTabs();
        this.webView = (WebView) v.findViewById(ResourceUtils.getViewId(this.context, "webview"));
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        WebViewInitializer.init(this.context);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.webView.getSettings().setDisplayZoomControls(false);
        }
        this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + " hispace");
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images stay blocked until the page has fully loaded
        this.webView.getSettings().setBlockNetworkImage(true);
        // Tells WebPageChromeClient to lift the image block when progress reaches 100.
        this.imageBlockPending = true;
        this.webView.requestFocus();
        this.webView.setWebViewClient(new WebPageWebViewClient(this));
        this.webView.setWebChromeClient(new WebPageChromeClient(this));
        // Both JavaScript objects register this fragment as their JsCallBack and are exposed to
        // pages under the names given below. WebPageWebViewClient also keeps fansJsObject's
        // current URL up to date.
        this.buoyJsObject = new BuoyJsObject(this.context);
        this.buoyJsObject.registerCallBack(this);
        this.fansJsObject = new FansJsObject(this.context);
        this.fansJsObject.registerCallBack(this);
        this.webView.addJavascriptInterface(this.fansJsObject, "fansJSInterface");
        this.webView.addJavascriptInterface(this.buoyJsObject, "HiSpaceObject");
        // The first load is an entry path, so builder parameters are appended. With historyPending
        // false, this page's history is not cleared.
        loadPageUrl(WebViewUrlBuilder.stripHtmlPrefix(this.tabId), true);
        DebugConfig.d("WebPageFragment", "WebPageFragment onCreateView ");
        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        DebugConfig.d("WebPageFragment", "WebPageFragment onDestroyView ");
        // The WebView is destroyed together with the view, and onCreateView builds a new one the
        // next time the view is created.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A dialog still showing is dismissed on pause, and the next onPageStarted shows it again.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads the current page on every resume, including the first one right after
        // onCreateView starts the initial load.
        if (this.webView != null) {
            this.webView.reload();
        }
    }
}
