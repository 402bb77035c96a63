package com.android.huawei.pay.plugin;

import android.content.Context;

import com.huawei.hwid.openapi.OpenHwID;

import java.util.HashMap;

/** 获取默认帐号的accessToken */
public class AccessTokenProvider
{

    private static final String TAG = AccessTokenProvider.class.getSimpleName();

    Context context;

    public AccessTokenProvider(Context paramContext)
    {
        this.context = paramContext;
    }

    public static String getAccessToken()
    {

        String AT = null;
        HashMap userInfo = OpenHwID.getDefaultUserInfo();
        if (userInfo != null)
        {
            AT = (String) userInfo.get("accesstoken");
        }
        return AT;
    }
}
