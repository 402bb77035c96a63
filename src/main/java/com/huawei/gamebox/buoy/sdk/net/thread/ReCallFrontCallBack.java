/*
 * Store callback that, after a successful startup request, copies the returned hcrId and sign into
 * the per-context SessionStore, where WebViewUrlBuilder later reads them when it signs web view
 * URLs; its pre-post hook does nothing.
 */
package com.huawei.gamebox.buoy.sdk.net.thread;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

class ReCallFrontCallBack implements IStoreCallBack {
    @Override
    public void prePostResult(StoreRequestBean req, StoreResponseBean resp, Context context) {
    }

    @Override
    public void notifyResult(StoreRequestBean req, StoreResponseBean resp, Context context) {
        // Only an OK StartupResponse is stored; a null response, an error code or any other
        // response type leaves the stored values as they were.
        if (resp != null && resp.responseCode == StoreResponseBean.OK && (resp instanceof StartupResponse)) {
            StartupResponse crResp = (StartupResponse) resp;
            SessionStore store = SessionStore.getInstance(context);
            store.setHcrId(crResp.hcrId_);
            store.setSign(crResp.sign_);
            DebugConfig.d("ReCallFrontCallBack", "notifyResult, hcrID:" + crResp.hcrId_ + ", sign:" + crResp.sign_);
        }
    }
}
