/*
 * The three startPay overloads differ in how the result comes back: a Handler message under msgId,
 * a parsed map, or a signature-check code with signing keys.
 */
package com.android.huawei.pay.plugin;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

/**
 * Pay plugin interface that the game calls.
 */
public interface IHuaweiPay {
    boolean startPay(Activity context, Map<String, Object> payInfo, Handler parentHandler, int msgId);

    boolean startPay(Activity context, Map<String, Object> payInfo, IPayHandler prePayHandler);

    boolean startPay(Activity context, Map<String, Object> payInfo, IPayResultCallBack payCallBack,
            UserConfigerBean userConfigerBean);
}
