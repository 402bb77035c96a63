/*
 * Implements the game-facing buoy SDK as one shared instance that also receives the results of its
 * own network tasks. init checks the parameters, stores the credentials and starts a startup
 * request whose response comes back through notifyResult. A successful startup response fills the
 * shared static AppConfig and session data, then clears AppConfig.uninitialized. Until then,
 * checkShowInit rejects show requests. showSmallWindow sends one new-gift request per loading
 * cycle, and its response marks red points on the stored tabs. destroy clears that shared state
 * again, so init must be called again before windows can be shown.
 */
package com.huawei.gamebox.buoy.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.hianalytics.android.v1.HiAnalytics;
import com.huawei.gamebox.buoy.sdk.IBuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.DeviceInfo;
import com.huawei.gamebox.buoy.sdk.core.common.NetworkUtils;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupRequest;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.newgift.NewGiftInfoRequest;
import com.huawei.gamebox.buoy.sdk.net.bean.newgift.NewGiftInfoResponse;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.net.thread.StoreTask;
import com.huawei.gamebox.buoy.sdk.service.AccountInfo;
import com.huawei.gamebox.buoy.sdk.service.HianalyticsReporter;
import com.huawei.gamebox.buoy.sdk.service.NoticeManager;
import com.huawei.gamebox.buoy.sdk.service.UpdateService;
import com.huawei.gamebox.buoy.sdk.service.WebViewUrlBuilder;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.hwid.openapi.tools.encrypt.HwIDSecret;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buoy sdk interface implementation
 */
public class BuoyOpenSDK implements IBuoyOpenSDK, IStoreCallBack {
    /**
     * Shared instance returned by getIntance, created on the first call and kept for the life of
     * the process.
     */
    private static BuoyOpenSDK controller;

    private static final String TAG = BuoyOpenSDK.class.getSimpleName();

    /**
     * Set by init from InitParams; init, show, hide, validation, update-check and destroy outcomes
     * are reported through it.
     */
    private IGameCallBack mCallBack;

    /**
     * Set by init once the value has passed the non-blank check, and set back to null by destroy.
     */
    public String appId;

    public String cpId;

    /**
     * Filled by checkShowInit from AccountInfo each time a show request passes its checks, and
     * cleared by destroy.
     */
    public String accessToken;

    public String privateKey;

    /**
     * Builds the instance lazily on the first call; later calls return the same object, so fields
     * set by init stay visible to every caller.
     */
    public static BuoyOpenSDK getIntance() {
        if (controller == null) {
            controller = new BuoyOpenSDK();
        }
        return controller;
    }

    /**
     * Destory float view and release resource.
     *
     * @param context Context
     */
    @Override
    public void destroy(Context context) {
        // A null context is rejected before any state is touched, so a failed call leaves the SDK
        // as it was.
        if (context == null) {
            throw new NullPointerException("context of destroy method is null");
        }

        // Data statistics
        HianalyticsReporter.getInstance();
        DebugConfig.d("HianalyticService", "onPause= ");
        // Matches the HiAnalytics.onResume call made at the end of init.
        HiAnalytics.onPause(context);

        // From here on, checkShowInit rejects show requests with 1008 until a later startup
        // response succeeds and sets uninitialized back to false.
        AppConfig.uninitialized = true;
        // Resetting isLoading lets the first showSmallWindow after the next init send a new-gift
        // request again.
        AppConfig.isLoading = false;
        appId = null;
        cpId = null;
        privateKey = null;
        accessToken = null;

        // After this, and with the tab lists set to null below, setRedPointToTabInfo returns 0
        // until a new startup response refills AppConfig.tabInfos.
        DeviceInfo.clear();

        if (AppConfig.tabInfos != null) {
            AppConfig.tabInfos.clear();
            AppConfig.tabInfos = null;
        }

        if (AppConfig.tabIds != null) {
            AppConfig.tabIds.clear();
            AppConfig.tabIds = null;
        }

        if (AppConfig.extraParams != null) {
            AppConfig.extraParams.clear();
            AppConfig.extraParams = null;
        }

        // Both windows are removed whether or not either is showing.
        FloatWindowManager.removeBigWindow(context);
        FloatWindowManager.removeSmallWindow(context);

        HianalyticsReporter.reset();
        AppUtil.resetStatusBarHeight();

        // Called only if init has set a callback.
        if (mCallBack != null) {
            mCallBack.onDestoryed();
        }
    }

    /**
     * Hide the big float view.
     *
     * @param context Context
     */
    @Override
    public void hideBigWindow(Context context) {
        if (context == null) {
            throw new NullPointerException("context of hideBigWindow method is null");
        }

        // Any exception from the removal is reported as onHidenFailed(-1) instead of being thrown
        // to the game.
        try {
            FloatWindowManager.removeBigWindow(context);

            mCallBack.onHidenSuccessed();
        } catch (Exception e) {
            if (mCallBack != null) {
                mCallBack.onHidenFailed(-1);
            }
        }
    }

    /**
     * Hide the small float view.
     *
     * @param context Context
     */
    @Override
    public void hideSmallWindow(Context context) {
        if (context == null) {
            throw new NullPointerException("context of hideSmallWindow method is null");
        }

        try {
            FloatWindowManager.removeSmallWindow(context);

            mCallBack.onHidenSuccessed();
        } catch (Exception e) {
            if (mCallBack != null) {
                mCallBack.onHidenFailed(-1);
            }
        }
    }

    /**
     * Initialize buoy sdk.
     *
     * @param context Context
     * @param params InitParams
     * @throws NullPointerException NullPointerException
     */
    @Override
    public void init(Context context, InitParams params) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("context of init method is null");
        }
        if (params == null) {
            throw new NullPointerException("cpParams can't be null");
        }

        // Stored before the remaining checks so they can report through it; a null callback has to
        // throw because no failure could be delivered.
        mCallBack = params.getCallBack();
        if (mCallBack == null) {
            throw new NullPointerException("callBack can't be null");
        }

        // A blank appId, cpId or privateKey each gives onInitFailed(1002) and returns before
        // anything is stored.
        if (StringUtils.isBlank(params.getAppid())) {
            mCallBack.onInitFailed(1002);
            return;
        }

        if (StringUtils.isBlank(params.getCpId())) {
            mCallBack.onInitFailed(1002);
            return;
        }

        if (StringUtils.isBlank(params.getPrivateKey())) {
            mCallBack.onInitFailed(1002);
            return;
        }

        // Stored before the network check, so the values remain even when init then fails with
        // 1001.
        appId = params.getAppid();
        cpId = params.getCpId();
        privateKey = params.getPrivateKey();

        // 检查网络
        Context tContext = context.getApplicationContext();
        // With no connection, init stops with 1001 and no startup request is sent.
        if (!NetworkUtils.isConnected(tContext)) {
            mCallBack.onInitFailed(1001);
            return;
        }

        DeviceInfo.init(tContext);
        NetworkUtils.updateNetworkState(tContext);

        // 初始化传入内容
        DebugConfig.d(getClass().getSimpleName(), "初始化传入的context=" + context);
        // The full-screen check needs an Activity; for any other context it is skipped.
        if (context instanceof Activity) {
            AppUtil.checkFullScreen((Activity) context);
        }

        // 发起启动请求
        StartupRequest request = StartupRequest.newInstance(tContext);
        // This object is the task's callback, so the startup result reaches notifyResult;
        // onInitStarted below is reported as soon as the task is started, before any response.
        StoreTask sessionKeepTask = new StoreTask(request, this, tContext);
        sessionKeepTask.execute(request);

        mCallBack.onInitStarted();

        // Data statistics
        HianalyticsReporter.getInstance();
        DebugConfig.d("HianalyticService", "onResume= ");
        // Starts analytics tracking; destroy ends it with onPause.
        HiAnalytics.onResume(tContext);
    }

    /**
     * Only checks the context.
     *
     * @param context Context
     */
    @Override
    public void showBigWindow(Context context) {
        // Only the null check runs; no window is shown and no callback is made.
        if (context == null) {
            throw new NullPointerException("context of showBigWindow method is null");
        }
    }

    /**
     *
     * Show small float view.
     * @param context Context
     */
    @Override
    public void showSmallWindow(Context context) {
        if (context == null) {
            throw new NullPointerException("context of showSmallWindow method is null");
        }
        // When this returns false, checkShowInit has already reported the reason through
        // onShowFailed.
        if (checkShowInit(context)) {
            try {
                FloatWindowManager.showSmallWindow(context);
                // Success is reported once the window is shown, before the new-gift request is
                // sent.
                mCallBack.onShowSuccssed();
                // isLoading keeps this to one new-gift request per cycle; it is set right after
                // the task starts and reset by destroy and onUserInfo.
                if (!AppConfig.isLoading) {
                    DebugConfig.d(TAG, "showSmallWindow start call Response");
                    NewGiftInfoRequest request = NewGiftInfoRequest.newInstance(context);
                    StoreTask sessionKeepTask = new StoreTask(request, this, context);
                    sessionKeepTask.execute(request);
                    AppConfig.isLoading = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mCallBack != null) {
                    // A failure while showing or while starting the request is reported as
                    // onShowFailed(-1).
                    mCallBack.onShowFailed(-1);
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: debug mode gives 1010, no successful
     * startup gives 1008, and a blank account token gives 1005. On success the token is cached in
     * accessToken and true is returned.
     */
    private boolean checkShowInit(Context context) {
        if (AppConfig.isDebugMode) {
            if (mCallBack != null) {
                mCallBack.onShowFailed(1010);
            }
            return false;
        }

        if (AppConfig.uninitialized) {
            if (mCallBack != null) {
                mCallBack.onShowFailed(1008);
            }
            return false;
        }

        // 获取 accessToken
        String token = AccountInfo.getAccessToken();
        DebugConfig.d("checkShowInit", "at is blank = " + StringUtils.isBlank(token));
        if (StringUtils.isBlank(token)) {
            if (mCallBack != null) {
                mCallBack.onShowFailed(1005);
            }
            return false;
        }
        accessToken = token;
        return true;
    }

    /**
     * Start app update.
     *
     * @param context Context
     * @param callBack callback
     */
    @Override
    public void updateApp(Context context, final IGameCallBack callBack) {
        // updateInfo is set only by a successful startup response, so calling this before one
        // arrives reports 2001 through the callBack argument, not mCallBack.
        if (AppConfig.updateInfo == null) {
            DebugConfig.e(TAG, "BuoyOpenSDK updateApp:开始触发更新的时候updateInfo为null");
            callBack.onUpdateError(2001);
        } else {
            DebugConfig.d(TAG, "BuoyOpenSDK updateApp正常开始，准备进入UpdateService初始化");
            UpdateService updateService = new UpdateService(AppConfig.updateInfo, context);
            try {
                // Any exception from starting the update is logged and reported as 2002.
                updateService.startUpdate();
            } catch (Exception e) {
                DebugConfig.d(TAG, "updateApp 异常:" + e.getMessage());
                callBack.onUpdateError(2002);
            }
        }
    }

    /**
     * No work is needed before the result is posted; all handling is in notifyResult.
     */
    @Override
    public void prePostResult(StoreRequestBean request, StoreResponseBean response, Context aContext) {
    }

    /**
     * Dispatches on the response type; any exception inside is logged and swallowed, so it never
     * reaches the task that delivered the result.
     */
    @Override
    public void notifyResult(StoreRequestBean request, StoreResponseBean response, Context tContext) {
        try {
            if (response instanceof StartupResponse) {
                StartupResponse tResponse = (StartupResponse) response;

                // 检查返回码
                if (tResponse.rtnCode_ == 0) {
                    // 返回码正常，进行合法性检查
                    if (tResponse.checkParam_ != StartupResponse.CPID_OK) {
                        // 合法性校验失败：初始化到此为止
                        Toast.makeText(tContext, ResourceUtils.getStringId(tContext, "buoy_validParamFail"), Toast.LENGTH_LONG)
                                .show();
                        // On a failed parameter check the toast and onValidFail end init;
                        // uninitialized stays true, so show requests keep getting 1008.
                        mCallBack.onValidFail();
                        return;
                    }
                    // 存储关键信息
                    if (tResponse.tabInfo_ != null && tResponse.tabInfo_.size() != 0) {
                        SessionStore ss = SessionStore.getInstance(tContext);
                        ss.setHcrId(tResponse.hcrId_);
                        ss.setSign(tResponse.sign_);
                        ss.setFansHttps(tResponse.fansHttpsUrl_);
                        AppConfig.tabInfos = tResponse.tabInfo_;
                        AppConfig.tabIds = WebViewUrlBuilder.buildDomainUrls(tResponse.urlList_, tContext);
                        // updateInfo is saved before onUpdateCheckFinished, so an updateApp call
                        // made from inside that callback finds it set.
                        AppConfig.updateInfo = tResponse.convertResponse2UpdateInfo(); // 保存更新信息
                        // 通知更新信息返回
                        mCallBack.onUpdateCheckFinished(AppConfig.updateInfo);
                        // A response without notice settings gets the single entry isShowNotice =
                        // "0" before the defaults are filled in and saved.
                        if (tResponse.noticeMap_ == null) {

                            // 默认不显示公告
                            tResponse.noticeMap_ = new HashMap<String, String>();
                            tResponse.noticeMap_.put("isShowNotice", "0");
                        }
                        NoticeManager.fillNoticeDefaults(tResponse.noticeMap_);
                        DebugConfig.d(TAG, "noticeMap is:" + tResponse.noticeMap_.toString());
                        NoticeManager.saveNoticeConfig(tContext, tResponse.noticeMap_);

                        // Clearing uninitialized is what lets checkShowInit pass from now on,
                        // so it comes before the game is told, which may show the window at once.
                        AppConfig.uninitialized = false;
                        // 通知初始化完成
                        mCallBack.onInitSuccessed();

                    } else {
                        // tabinfo为空的情况，初始化失败
                        mCallBack.onInitFailed(1009);
                    }
                } else if (tResponse.rtnCode_ == 1011) {
                    // Return code 1011 is passed to the game as 1004; any other nonzero code
                    // becomes 1003.
                    mCallBack.onInitFailed(1004);
                } else {
                    mCallBack.onInitFailed(1003);
                }
            } else if (response instanceof NewGiftInfoResponse) {
                NewGiftInfoResponse tResponse = (NewGiftInfoResponse) response;
                DebugConfig.d(TAG, "NewGiftInfoResponse" + tResponse.toString());
                // A nonzero return code on the new-gift response is ignored, and no red point
                // changes.
                if (tResponse.rtnCode_ == 0) {
                    int count = setRedPointToTabInfo(tResponse.tabInfoExt_);
                    DebugConfig.d(TAG, "red point number:" + count);
                    // For example, red entries for tabs A and B, with both present among the
                    // startup tabs, give count 2. Both tabs are flagged and the window is
                    // refreshed once. A count of 0 leaves the window untouched.
                    if (count > 0) {
                        showRedPoint();
                    }
                }
            } else {
                // Any other response type is reported to the game as an init failure with code -1.
                mCallBack.onInitFailed(-1);
            }
        } catch (Exception e) {
            DebugConfig.e(TAG, e.toString());
        }
    }

    /**
     * Each red entry marks at most one matching startup tab, because of the break. Entries with a
     * blank tabId never match. Duplicate red entries for the same tab are each counted, so the
     * count can exceed the number of tabs marked. A null list, or no startup tabs (as after
     * destroy), gives 0.
     */
    private int setRedPointToTabInfo(List<NewGiftInfoResponse.TabInfo> list) {
        // Reads the shared static list and flips isShowRedPoint on its elements in place; flags
        // set by earlier responses are not cleared here.
        List<StartupResponse.TabInfo> tabInfos = AppConfig.tabInfos;
        int count = 0;
        if  (list == null || tabInfos == null) {
            return count;
        }
        for (NewGiftInfoResponse.TabInfo newGiftTabInfo : list) {
            // Only entries flagged hasNew are matched; all other entries are skipped without
            // counting.
            if (NewGiftInfoResponse.NewGifyKind.hasNew == newGiftTabInfo.isRed_) {
                for (StartupResponse.TabInfo tabinfo : tabInfos) {
                    if (StringUtils.isBlank(newGiftTabInfo.tabId_)) {
                        continue;
                    }
                    if (newGiftTabInfo.tabId_.equals(tabinfo.tabId_)) {
                        tabinfo.isShowRedPoint = true;
                        count ++;
                        break;
                    }
                }
            }
        }
        return count;
    }

    private void showRedPoint() {
        // Asks the window manager to redraw using the flags just set on AppConfig.tabInfos.
        FloatWindowManager.updateRedPoint();
    }

    @Override
    public boolean onUserInfo(String encodeUserInfo, UserInfo userInfo, Context aContext) {
        // Both flags are reset before any check, so even a call that returns false re-enables
        // showing and lets the next showSmallWindow send a new-gift request.
        AppConfig.isDebugMode = false;
        AppConfig.isLoading = false;

        if (!(aContext instanceof Activity)) {
            DebugConfig.e(TAG, "onUserInfo's aContext is not a Activity");
            return false;
        }

        // A missing init only shows a toast; processing of the user info continues.
        if (AppConfig.uninitialized) {
            Toast.makeText(aContext, ResourceUtils.getStringId(aContext, "buoy_noInit"), Toast.LENGTH_LONG).show();
        }

        if (userInfo == null) {
            DebugConfig.e(TAG, "UserInfo is null");
            return false;
        }

        // 接收用户登录信息json串
        if (StringUtils.isBlank(encodeUserInfo)) {
            DebugConfig.e(TAG, "userInfo is null");
            return false;
        }

        // 开始解析用户登录信息json串
        String decodeInfo;
        try {
            // The encrypted login string is decrypted with the given context; any failure logs and
            // returns false.
            decodeInfo = HwIDSecret.decrypt(aContext, encodeUserInfo);
        } catch (Exception e1) {
            DebugConfig.e(TAG, "Fail to decode userInfo:");
            e1.printStackTrace();
            return false;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(decodeInfo);
        } catch (Exception e) {
            DebugConfig.e(TAG, "Fail to parse userInfo:" + decodeInfo);
            return false;
        }
        // Each JSON value is turned into a String with String.valueOf, so numbers and nested
        // objects are stored as their text form.
        Iterator<String> keys = jsonObject.keys();
        String key = null;
        String value = null;
        HashMap<String, String> userMap = new HashMap<String, String>();
        while (keys.hasNext()) {
            key = keys.next();
            try {
                value = String.valueOf(jsonObject.get(key));
            } catch (JSONException e) {
                DebugConfig.e(TAG, "Fail to change json to map, no key:" + key);
            }
            userMap.put(key, value);
        }

        // 在这里处理登陆用户 1 已登陆
        if (!"1".equals(userMap.get("loginStatus"))) {
            userInfo.dealUserInfo(userMap);
            return false;
        } else {
            NoticeManager.showNotice(aContext, userMap, userInfo);
        }

        return true;
    }

    @Override
    public void setShowType(int showType) {
        // 1 selects TYPE_PHONE and 2 selects TYPE_APPLICATION_PANEL for AppConfig.deviceType; any
        // other value throws a NullPointerException carrying the rejected value.
        if (1 == showType) {
            AppConfig.deviceType = "TYPE_PHONE";
        } else if (2 == showType) {
            AppConfig.deviceType = "TYPE_APPLICATION_PANEL";
        } else {
            throw new NullPointerException("Illegal input param type: " + showType);
        }
    }
}
