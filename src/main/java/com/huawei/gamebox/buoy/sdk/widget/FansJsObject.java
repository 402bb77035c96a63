/*
 * JavaScript bridge for the forum page. It reports the client type, and showLogInInterface wraps
 * the URL last given to setCurrentUrl in an auth URL. That URL carries a Base64, URL-encoded
 * service token built from the access token, device id, package name and device model. The result
 * is posted as a FansCallbackTask on the thread that created the object.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.huawei.gamebox.buoy.sdk.core.common.DeviceInfo;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.core.common.UrlUtils;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.JsCallBack;
import com.huawei.gamebox.buoy.sdk.service.AccountInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FansJsObject {
	JsCallBack mJsCallBack;

	private Context mContext;

	/**
	 * Read only by showLogInInterface, so it must be set by setCurrentUrl before the page asks to
	 * log in.
	 */
	private String currentUrl = "";

	private Handler mHandler;
	
	public FansJsObject(Context context) {
		mContext = context;
		mHandler = new Handler();
	}

	
	@JavascriptInterface
	public String getClientType() {
		DebugConfig.d("FansJsObject", "FansJavaScriptInterface::getClientType : FansClient");
		return "FansClient";
	}

	public void registerCallBack(JsCallBack callBack) {
		mJsCallBack = callBack;
	}

	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}
	
	
	
	
	@JavascriptInterface
	public void showLogInInterface() {
		DebugConfig.d("FansJsObject", "showLogInInterface currentUrl:"+currentUrl);
		String loadUrl = UrlUtils.ensureQuerySuffix(currentUrl);
		loadUrl = createHTTPSUrl(loadUrl);
		// the load url carries the access token, so only its presence is logged
		DebugConfig.d("FansJsObject", "showLogInInterface loadUrl created:"+!StringUtils.isBlank(loadUrl));
		// A blank result, from blank input or an encoding failure, posts nothing.
		if(!StringUtils.isBlank(loadUrl)){
			if (mHandler != null) {
				mHandler.post(new  FansCallbackTask(this, loadUrl));
			}
		}
	}
	
	
	private String createHTTPSUrl(String redirectUrl)
	{
		String url = "";
		if(StringUtils.isBlank(redirectUrl))
			return url;
		try
		{
			BuoyOpenSDK.getIntance();
			// The token text is Base64-encoded without line breaks and then URL-encoded, because
			// Base64 output can contain '+', '/' and '=', which have meaning in a query.
			String paramsStr = "accessToken="+AccountInfo.getAccessToken()+
					"&deviceID="+ DeviceInfo.getImei()+
					"&appID="+mContext.getPackageName()+
					"&terminalType="+Build.MODEL;
			paramsStr = URLEncoder.encode(Base64.encodeToString(paramsStr.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
			// The server-supplied auth address is used when stored; otherwise the built-in default
			// is used.
			String fansHttpsUrl = SessionStore.getInstance(mContext).getFansHttps();
			if(StringUtils.isBlank(fansHttpsUrl))
				fansHttpsUrl = "https://forum.example/auth.php";
			// The redirect URL is encoded so its own '?' and '&' stay inside the url parameter
			// value.
			url = fansHttpsUrl+"?servicetoken="+paramsStr+"&url="+URLEncoder.encode(redirectUrl,"UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			url = "";
		}
		return url;
	}
}
