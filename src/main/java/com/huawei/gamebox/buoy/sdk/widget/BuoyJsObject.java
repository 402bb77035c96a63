/*
 * Bridge object exposed to WebView JavaScript. Its @JavascriptInterface methods are called on a
 * WebView thread, so anything that touches the UI is wrapped in a task object and posted through
 * mHandler. Pages use it to launch the game app with an operation string, broadcast a user change,
 * open notices or redirect URLs, start app downloads through UpdateService, sign strings, check
 * installed apps and versions, and set the clipboard or show toasts. mJsCallBack is set by
 * registerCallBack and is closed by changeUserLogin.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.DownloadService;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.core.common.UrlUtils;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.JsCallBack;
import com.huawei.gamebox.buoy.sdk.service.AccountInfo;
import com.huawei.gamebox.buoy.sdk.service.UpdateService;
import com.huawei.gamebox.buoy.sdk.service.WebViewUrlBuilder;
import com.huawei.gamebox.buoy.sdk.util.BuoyConstant;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import org.json.JSONObject;

public class BuoyJsObject {
	private static final String TAG = "";

	Context mContext;

	private Handler mHandler;
	JsCallBack mJsCallBack;
	
	public BuoyJsObject(Context context) {
		mContext = context;
		// Handler() binds to the Looper of the constructing thread, so posted tasks run on the
		// thread that built this object.
		mHandler = new Handler();
	}
	
	/**
	 * 做js接口入参的安全校验
	 * @param str 入参字符串
	 * @return 校验结果，true为沙盒安全，false为非法参数
	 */
	private boolean verifyParam(String str){
		// Rejects null and any string containing '<' or '>': "ok" passes and "<b>" fails. In this
		// class only showToast calls it.
		boolean verify = true;
		if(str==null || str.indexOf("<")!=-1 || str.indexOf(">")!=-1){
			verify=false;
		}
		return verify;
	}

	@JavascriptInterface
	public void callHuaweiApp(String appFeatureFlag, String operStr) {
		// A null operStr is replaced by the default operation template.
		if (null == operStr) {
			operStr = BuoyConstant.OPEN_BUOY_OPERSTR;
		}
		operStr = operStr
				.replace("", AccountInfo.getUserId());
		// The first app is tried first and the second is the fallback; if neither meets its
		// minimum version, nothing is posted.
		if (isInstalled(BuoyConstant.PACKAGENAME_GAMEBOX, BuoyConstant.GAMEBOX_EARNPOINT_VERSION)) {
			if (mHandler != null) {
				mHandler.post(new LaunchGameBoxTask(this, operStr));
			}
		} else if (isInstalled(BuoyConstant.PACKAGENAME_HISPACE, BuoyConstant.HISPACE_EARNPOINT_VERSION)) {
			if (mHandler != null) {
				mHandler.post(new LoggedLaunchGameBoxTask(this, operStr));
			}
		}
	}

	@JavascriptInterface
	public void callHuaweiApp(String appFeatureFlag, String operStr,
			String version, int isCheckVersion) {
		// A value of 0 or 1 enters this branch, so the else branch runs only for other values, and
		// there only 2 posts the safe task. Integer.parseInt throws NumberFormatException back to
		// the caller when version is not numeric.
		if (isCheckVersion == 0 || 1 == isCheckVersion){
			if (isInstalled(BuoyConstant.PACKAGENAME_GAMEBOX, Integer.parseInt(version))){
				if (mHandler != null) {
					mHandler.post(new LaunchGameBoxWithMsgTask(this, appFeatureFlag, operStr));
				}
			}
		}else
			if (isCheckVersion == 0 || isCheckVersion == 2){
				// This brace-less if guards the whole inner if, so the safe task is posted only
				// when the app meets the given version.
				if (isInstalled(BuoyConstant.PACKAGENAME_GAMEBOX, Integer.parseInt(version)))
				if (mHandler != null) {
					mHandler.post(new SafeLaunchGameBoxWithMsgTask(this, appFeatureFlag, operStr));
				}
			}
	}

	

	@JavascriptInterface
	public void changeUserLogin() {
		DebugConfig.d(TAG, "JS："+"changeUserLogin");
		// 支持切换账号时，发送广播
		Intent intent = new Intent(BuoyConstant.CHANGE_USER_LOGIN_ACTION);
		Bundle bundle = new Bundle();
		bundle.putInt(BuoyConstant.KEY_GAMEBOX_CHANGEUSERLOGIN, BuoyConstant.VALUE_CHANGE_USER);
		intent.putExtra(BuoyConstant.GAMEBOX_EXTRA_DATA, bundle);
		if (null != mContext){
			mContext.sendBroadcast(intent);
		}
		if(null!=mJsCallBack)
		{
			mJsCallBack.onClose();
		}
		
		// The loading flag is cleared even when no callback is registered.
		AppConfig.isLoading = false;
	}
	
	@JavascriptInterface
	public void goToNoticeDetail(String noticeUrl)
	{
		// A null URL falls back to the "noticeUrl" extra param, which may itself be null when it
		// is posted.
		if(null==noticeUrl)
			noticeUrl = AppConfig.extraParams.get("noticeUrl");
		if (mHandler != null) {
				mHandler.post(new OpenNoticeTask(this, noticeUrl));
		}
	}

	

	/**
	 * 下载app
	 * 
	 * @param jsonStr
	 *            :应用信息
	 */
	@JavascriptInterface
	public void downloadAPP(String jsonStr) {
		JSONObject appInfo;
		try {
			// Invalid JSON is logged and the method returns; a missing packageName, url, name or
			// int size is caught below, so no download starts.
			appInfo = new JSONObject(jsonStr);
		} catch (Exception e) {
			DebugConfig.e(TAG, "Fail to parse appInfo:" + jsonStr);
			return;
		}
		UpdateService updateService = new UpdateService(null, mContext);
		try {
			updateService.startDownload(appInfo.getString("packageName"),
					appInfo.getString("url"), appInfo.getString("name"),
					appInfo.getInt("size"));
		} catch (Exception e) {
			DebugConfig.e(TAG, "Fail to get params: "+e.toString());
		}
	}

	/**
	 * 获取sdk 签名信息
	 * 
	 * @return sdk 签名信息
	 */
	@JavascriptInterface
	public String getSign() {
		DebugConfig.d(TAG, "getSign getSign:");
		return SessionStore.getInstance(mContext).getSign();
	}
	
	@JavascriptInterface
	public String getSignPathParams(String path, String params)
	{
		String signed = "";
		try
		{
			if(StringUtils.isBlank(path))
				path="";
			if(StringUtils.isBlank(params))
				params="";
			
			// The signed text is path + params + cpId, with blank parts turned into "": path "/a",
			// params "x=1" and cpId "9" give "/ax=19". Any exception returns "".
			String signBefore = path+params+BuoyOpenSDK.getIntance().cpId;
			DebugConfig.d("test","getWebCpSign signBefore = "+signBefore);
			signed = DownloadService.sign(signBefore.getBytes(),BuoyOpenSDK.getIntance().privateKey);
			DebugConfig.d("test","getWebCpSign signAfter = "+signed);
		}
		catch (Exception e)
		{
			DebugConfig.e("@JavascriptInterface getSignPathParams error : ", e.toString());
			signed = "";
		}
		return signed;
	}

	/**
	 * 判断应用是否安装。
	 * 
	 * @param packageName
	 *            应用包名。
	 * @return true 应用已安装，false 应用未安装
	 */
	@JavascriptInterface
	public boolean isInstalled(String packageName) {
		DebugConfig.d(TAG, "js："+"isInstalled packageName= "
				+ packageName);
		return AppUtil.isAppInstalled(mContext, packageName);
	}

	
	/**
	 * 判断应用是否安装。
	 * 
	 * @param packageName
	 *            应用包名。
	 * @param minversionCode
	 *            最低版本号。
	 * @return true 应用已安装，false 应用未安装
	 */
	@JavascriptInterface
	public boolean isInstalled(String packageName, int minversionCode){
		return AppUtil.isVersionInstalled(mContext, packageName, minversionCode);
	}


	@JavascriptInterface
	public boolean isNeedUpdate(String versionInfo) {
		// versionInfo is ignored; the result is false as soon as either app meets its minimum
		// version.
		if (isInstalled(BuoyConstant.PACKAGENAME_GAMEBOX, BuoyConstant.GAMEBOX_EARNPOINT_VERSION)
				|| isInstalled(BuoyConstant.PACKAGENAME_HISPACE, BuoyConstant.HISPACE_EARNPOINT_VERSION)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * javascript 接口判断JSBridge满足要求。
	 * <p>
	 * earnPoints 要求安卓版本>=4.0
	 */
	@JavascriptInterface
	public boolean isSupport(String func) {
		DebugConfig.d(TAG, "js："+"isSupport func=" + func);
		// "changeUser" is always supported; "earnPoints" is supported only on API 14
		// (ICE_CREAM_SANDWICH) and above, and anything else returns false.
		return ("changeUser".equals(func)) ||
				("earnPoints".equals(func) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ;
	}

	/**
	 * 启动第三方App
	 * 
	 * @param packageName
	 *            应用包名
	 */
	@JavascriptInterface
	public void launchApp(String packageName, String[] keys, String[] values) {
		DebugConfig.d(TAG, "js："+"launchApp packageName= " + packageName);
		AppUtil.launchAppWithExtras(mContext, packageName, keys, values);
	}


	@JavascriptInterface
	public void redirectUrl(String action, String baseUrl)
	{
		try
		{
			// The full URL, with params=action appended, is passed to WebViewUrlBuilder. Its query
			// is then dropped and replaced by the built parameter string. If building fails,
			// paramsOut stays "" and the page opens with no parameters.
			String paramsIn = "params=" + action;
			String url = UrlUtils.ensureQuerySuffix(baseUrl) + paramsIn;
			WebViewUrlBuilder urlBuilder = new WebViewUrlBuilder(mContext);
			String paramsOut = "";
			try
			{
				paramsOut = urlBuilder.buildWebViewUrl(url);
			}
			catch (Exception e)
			{
				DebugConfig.e(TAG, "Error exist in createUrlParams"+e.toString());
			}
			String targetUrl =  url.split("\\?")[0];
			url = UrlUtils.ensureQuerySuffix(targetUrl) + paramsOut;
			if (mHandler != null) {
				mHandler.post(new SafeOpenNoticeTask(this, url));
			}
		}
		catch (Exception e)
		{
			DebugConfig.e(TAG, e.toString());
		}
		
	}
	
	/**
	 * 页面刷新
	 */
	@JavascriptInterface
	public void refresh() {
		DebugConfig.d(TAG, "js："+"refresh ");

		if (mHandler != null) {
			mHandler.post(new NullCallbackTask(this));
		}
	}
	
	/**
	 * 返回
	 */
	@JavascriptInterface
	public void goBack() {
		if (mHandler != null) {
			mHandler.post(new CallbackTask(this));
		}
	}

	/**
	 * 设置剪贴板内容
	 */
	@SuppressLint("NewApi")
	@JavascriptInterface
	public void setClipboardText(String text) {
		DebugConfig.d(TAG, "js："+"setClipboardText ");

		if (mContext != null){
			// 兼容老版本的剪贴板
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				android.content.ClipboardManager cm = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(null, text);
				cm.setPrimaryClip(clip);
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text);
			}
			Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
		} 
	}

	@JavascriptInterface
	public void setTitleName(String name) {
	}

	/**
	 * 显示toast
	 */
	@JavascriptInterface
	public void showToast(String text) {
		DebugConfig.d(TAG, "js："+"showToast ");
		// Null text, or text with angle brackets, is dropped without showing anything.
		if(verifyParam(text))
		{
			if (mContext != null) {
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The callback stored here is closed by changeUserLogin; passing null disables that close.
	 */
	public void registerCallBack(JsCallBack callBack) {
		mJsCallBack = callBack;
	}

}
