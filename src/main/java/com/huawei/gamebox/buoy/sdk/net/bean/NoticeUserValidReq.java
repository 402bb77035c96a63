/*
 * Builds the request that asks whether the current account should see a notice, combining the host
 * app's package name, the signed-in user id and the noticeId passed in through
 * AppConfig.extraParams.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.service.AccountInfo;

public class NoticeUserValidReq extends StoreRequestBean {

    public String accountId_;

    public String noticeId_;

    public String packageName_;

    public static final String APIMETHOD = "client.gamebuoy.checkNoticeUser";

    /**
     * The Context is used only for its package name.
     */
    public static NoticeUserValidReq newInstance(Context context) {
        NoticeUserValidReq request = new NoticeUserValidReq();
        request.packageName_ = context.getPackageName();
        request.method_ = APIMETHOD;
        request.accountId_ = AccountInfo.getUserId();
        request.noticeId_ = AppConfig.extraParams.get("noticeId");
        return request;
    }

}
