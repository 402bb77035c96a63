/*
 * Notice-dialog listener used after the server check: on confirm it passes the stored account map
 * to UserInfo.dealUserInfo, so that call waits until the user confirms the notice.
 */
package com.huawei.gamebox.buoy.sdk.service;

import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.widget.NoticeListener;

import java.util.HashMap;

final class NoticeConfirmListener implements NoticeListener {
    private final UserInfo userInfo;
    private final HashMap userInfoMap;

    NoticeConfirmListener(UserInfo userInfo, HashMap userInfoMap) {
        this.userInfo = userInfo;
        this.userInfoMap = userInfoMap;
    }

    @Override
    public final void onConfirm() {
        this.userInfo.dealUserInfo(this.userInfoMap);
    }
}
