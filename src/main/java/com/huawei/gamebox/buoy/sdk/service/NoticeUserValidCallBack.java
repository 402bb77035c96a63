/*
 * Handles the server answer to the per-user notice check that NoticeManager.showNotice starts for
 * showType 1. It keeps the context, dialog style, UserInfo and account map from request time. It
 * then either shows the notice dialog, whose NoticeConfirmListener passes the map on after
 * confirmation, or passes the map to UserInfo.dealUserInfo at once.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.NoticeUserValidRsp;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.NoticeDialog;

import java.util.HashMap;

final class NoticeUserValidCallBack implements IStoreCallBack {
    private final Context context;
    private final int dialogStyle;
    private final UserInfo userInfo;
    private final HashMap userInfoMap;

    NoticeUserValidCallBack(Context context, int dialogStyle, UserInfo userInfo, HashMap userInfoMap) {
        this.context = context;
        this.dialogStyle = dialogStyle;
        this.userInfo = userInfo;
        this.userInfoMap = userInfoMap;
    }

    @Override
    public final void prePostResult(StoreRequestBean storeRequestBean, StoreResponseBean storeResponseBean, Context context) {
    }

    @Override
    public final void notifyResult(StoreRequestBean storeRequestBean, StoreResponseBean response, Context context) {
        // A null response or one of another type is ignored, and dealUserInfo is not called for
        // it.
        if (response instanceof NoticeUserValidRsp) {
            NoticeUserValidRsp rsp = (NoticeUserValidRsp) response;
            if (NoticeUserValidRsp.ShowType.show == rsp.isShowNotice_) {
                HianalyticsReporter.getInstance();
                // Reports an event with empty key and value, as the direct dialog path in
                // NoticeManager does.
                HianalyticsReporter.reportEvent(this.context.getApplicationContext(), "", "");
                new NoticeDialog(this.context, new NoticeConfirmListener(this.userInfo, this.userInfoMap), this.dialogStyle).show();
                return;
            }
            DebugConfig.d(NoticeManager.TAG, "Don't show notice for this user");
            this.userInfo.dealUserInfo(this.userInfoMap);
        }
    }
}
