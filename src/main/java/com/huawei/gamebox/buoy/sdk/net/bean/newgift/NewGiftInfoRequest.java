/*
 * A store request asking which tabs have new gifts. newInstance sets the inherited method_ to
 * APIMETHOD and fills the caller's package name and the token held by the BuoyOpenSDK instance.
 */
package com.huawei.gamebox.buoy.sdk.net.bean.newgift;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;

public class NewGiftInfoRequest extends StoreRequestBean {

    public static final String APIMETHOD = "client.gamebuoy.deviceSummary";

    public String packageName_;

    public String accessToken_;

    /**
     * Asks which tabs have new gifts, for the account whose token checkShowInit cached.
     */
    public static NewGiftInfoRequest newInstance(Context context) {
        NewGiftInfoRequest request = new NewGiftInfoRequest();
        request.method_ = APIMETHOD;
        request.packageName_ = context.getPackageName();
        // The token is copied when the request is made, so a token cached later does not reach
        // this request.
        request.accessToken_ = BuoyOpenSDK.getIntance().accessToken;
        return request;
    }
}
