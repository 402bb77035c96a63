/*
 * Turns pluginHandler messages into actions on the looper of the thread that built the helper.
 * toPay calls topay again. toback converts the worker's result string to JSON and passes it to
 * dealResult. toNullParameterIntrupt shows a toast on the helper's activity, and other codes are
 * ignored.
 */
package com.android.huawei.pay.plugin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/** message handler */
final class PayMessageHandler extends Handler
{
    /** pay helper */
    final MobileSecurePayHelper helper;

    /**
     * message handler
     * 
     * @param helper MobileSecurePayHelper
     */
    PayMessageHandler(MobileSecurePayHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        Log.e(MobileSecurePayHelper.TAG, "handleMessage  handleMessage");
        final int what = msg.what;
        switch (what)
        {
            // 开始支付
            case MobileSecurePayHelper.toPay:
                this.helper.topay();
                break;

            // 支付完成
            case MobileSecurePayHelper.toback:
                String data = null;

                // A null result becomes a JSON reply with returnCode '2'; a result starting with
                // '10000' is wrapped as the returnCode of a JSON reply, e.g. '10001' gives
                // {"returnCode":"10001",...}; any other string is passed on unchanged.
                if (msg.obj == null)
                {
                    data = "{\"returnCode\":\"2\",\"errMsg\":\" unknow reason.\"}";
                }
                else
                {
                    data = (String) msg.obj;
                    if (data.startsWith("10000"))
                    {
                        data = "{\"returnCode\":\"" + data + "\",\"errMsg\":\" not install huaweipay plugin.\"}";
                    }
                }
                this.helper.dealResult(data);
                break;

            // 支付参数有空值
            case MobileSecurePayHelper.toNullParameterIntrupt:
                Toast.makeText(this.helper.mContext, "支付参数必填项为空", Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }

    }

}
