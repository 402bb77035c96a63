/*
 * Builds the signed query string a web view loads, plus two helpers. buildWebViewUrl merges the
 * caller URL's own query parameters with session, SDK and device values, signs the sorted
 * parameter text with the SDK private key, and returns cpSign followed by the parameters. The sign
 * and hcrId it reads are the ones ReCallFrontCallBack stored. buildDomainUrls decrypts startup
 * domain names with the session secret key.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;
import android.os.Build;

import com.huawei.gamebox.buoy.sdk.core.WebViewParams;
import com.huawei.gamebox.buoy.sdk.core.common.AesUtil;
import com.huawei.gamebox.buoy.sdk.core.common.DeviceInfo;
import com.huawei.gamebox.buoy.sdk.core.common.DownloadService;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WebViewUrlBuilder {
    private Context context;

    public WebViewUrlBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns the text after the first "html|", the input unchanged when that marker is absent,
     * and "" for blank input; e.g. "page.html|abc" gives "abc".
     */
    public static String stripHtmlPrefix(String input) {
        if (StringUtils.isBlank(input)) {
            return "";
        }
        int index = input.indexOf("html|");
        return index != -1 ? input.substring(index + "html|".length()) : input;
    }

    /**
     * The signed text is path prefix, sorted params and cpId with no separators, e.g. prefix
     * "a/b", params "x=1&y=2" and cpId "9" give "a/bx=1&y=29"; the signature is then URL-encoded
     * as UTF-8.
     */
    private static String signUrl(String urlPrefix, String paramStr) throws Exception {
        String prefix = StringUtils.isBlank(urlPrefix) ? "" : urlPrefix;
        // Sorts again so caller and SDK parameters form one sorted list, not two separately sorted
        // blocks.
        String sortedParams = sortAndJoinParams(paramStr);
        String signBefore = prefix + sortedParams + BuoyOpenSDK.getIntance().cpId;
        DebugConfig.d("test", "signBefore built");
        String sign = DownloadService.sign(signBefore.getBytes(), BuoyOpenSDK.getIntance().privateKey);
        DebugConfig.d("test", "signAfter = " + sign);
        return URLEncoder.encode(sign, "UTF-8");
    }

    public final String buildWebViewUrl(String fullUrl) throws Exception {
        URL url = new URL(fullUrl);
        // Drops the leading slash, so "/pay/index" is signed as "pay/index".
        String urlPrefix = url.getPath();
        if (!StringUtils.isBlank(urlPrefix)) {
            urlPrefix = urlPrefix.substring(1);
        }
        String cpExistParamStr = sortAndJoinParams(url.getQuery());

        WebViewParams params = new WebViewParams();
        SessionStore store = SessionStore.getInstance(context);
        params.sign_ = store.getSign();
        params.cpId_ = BuoyOpenSDK.getIntance().cpId;
        params.hcrId_ = store.getHcrId();
        params.packageName_ = this.context.getPackageName();
        params.accessToken_ = BuoyOpenSDK.getIntance().accessToken;
        // Falls back to the account token when the SDK has none set.
        if (params.accessToken_ == null) {
            BuoyOpenSDK.getIntance();
            params.accessToken_ = AccountInfo.getAccessToken();
        }
        // The timestamp changes on each call, so each URL carries a fresh signature.
        params.ts_ = String.valueOf(System.currentTimeMillis());
        params.terminalType_ = Build.MODEL;
        params.deviceID_ = DeviceInfo.getImei();
        params.sdkVersionCode_ = "131";
        params.sdkVersionName_ = "1.3.1";
        String sdkParamStr = params.encodeValues(params.getClass(), false);
        // The '&' is added only when caller params exist, so the signed text never starts with
        // '&'.
        if (!StringUtils.isBlank(cpExistParamStr)) {
            cpExistParamStr = cpExistParamStr + "&";
        }
        // The signature covers the SDK values encoded with false, while the returned text carries
        // them encoded with true after cpSign and the caller's params.
        String webViewUrl = "cpSign=" + signUrl(urlPrefix, cpExistParamStr + sdkParamStr) + "&" + cpExistParamStr + "&" + params.encodeValues(params.getClass(), true);
        DebugConfig.d("test", "mWebView loadUrl paramsStr built");
        return webViewUrl;
    }

    /**
     * Splits on '&', sorts the pieces as plain strings and rejoins them, e.g. "b=2&a=1" becomes
     * "a=1&b=2"; blank input gives "" and duplicates are kept.
     */
    private static String sortAndJoinParams(String urlParamStr) {
        String param = "";
        if (!StringUtils.isBlank(urlParamStr)) {
            String[] params = urlParamStr.split("&");
            Arrays.sort(params);
            String paramsStr = "";
            for (String str : params) {
                paramsStr = paramsStr + "&" + str;
            }
            param = paramsStr.substring(1);
        }
        return param;
    }

    /**
     * Returns an empty list for null or empty input; a domain that fails to decrypt is skipped, so
     * the result may be shorter than the input but keeps its order.
     */
    public static List<String> buildDomainUrls(List<StartupResponse.DomainInfo> domains, Context context) {
        List<String> domainList = new ArrayList();
        if (domains == null || domains.size() == 0) {
            return domainList;
        }
        for (StartupResponse.DomainInfo domainInfo : domains) {
            try {
                SessionStore store = SessionStore.getInstance(context);
                domainList.add(AesUtil.decrypt(domainInfo.domainName_, store.getSecretKey().getBytes()));
            } catch (Exception e) {
            }
        }
        return domainList;
    }
}
