/*
 * These are the calls the game makes into the buoy SDK: setup, small and big window show and hide,
 * update check, sign-in info, display type and teardown.
 */
package com.huawei.gamebox.buoy.sdk;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.inter.UserInfo;

/**
 * Buoy sdk interface that the game calls.
 */
public interface IBuoyOpenSDK {
    /**
     * NullPointerException is unchecked, so callers need not catch it.
     */
    void init(Context context, InitParams params) throws NullPointerException;

    void destroy(Context context);

    void showSmallWindow(Context context);

    void hideSmallWindow(Context context);

    void showBigWindow(Context context);

    void hideBigWindow(Context context);

    void updateApp(Context context, IGameCallBack callBack);

    boolean onUserInfo(String encodeUserInfo, UserInfo userInfo, Context context);

    void setShowType(int showType);
}
