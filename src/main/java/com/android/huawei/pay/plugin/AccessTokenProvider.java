/*
 * Reads the access token of the default account from OpenHwID's user-info map, returning null when
 * there is no user info or no 'accesstoken' entry.
 */
package com.android.huawei.pay.plugin;

import android.content.Context;

import com.huawei.hwid.openapi.OpenHwID;

import java.util.HashMap;

/** 获取默认帐号的accessToken */
public class AccessTokenProvider
{

    private static final String TAG = AccessTokenProvider.class.getSimpleName();

    Context context;

    public AccessTokenProvider(Context context)
    {
        this.context = context;
    }

    public static String getAccessToken()
    {

        String accessToken = null;
        // The map is untyped, so the value is cast to String.
        HashMap userInfo = OpenHwID.getDefaultUserInfo();
        if (userInfo != null)
        {
            accessToken = (String) userInfo.get("accesstoken");
        }
        return accessToken;
    }
}
