/*
 * Runs one payment on a background thread. It waits under helper.lock until the service stub is
 * bound, then calls the remote pay with payInfo and the callback. Afterwards it unbinds, clears
 * the shared state and posts the result string to pluginHandler as toback. Any exception is turned
 * into a JSON reply with returnCode '30099' and the exception text.
 */
package com.android.huawei.pay.plugin;

import android.os.Message;

/**pay task*/
final class PayTask implements Runnable
{
    /**pay helper*/
    final MobileSecurePayHelper helper;

    PayTask(MobileSecurePayHelper helper)
    {
        this.helper = helper;
    }

    /**
     * 用于执行绑定service,以及service 执行paytask
     */
    @Override
    public final void run()
    {

        String result = "";
        Message msg;

        try
        {
            // 等待service绑定成功
            synchronized (this.helper.lock)
            {
                // The thread waits only while the stub is null, and the notify from
                // onServiceConnected wakes it; if the stub is already set, pay is called at once.
                if (this.helper.huaweiPayService == null)
                {
                    this.helper.lock.wait();
                }
            }

            // invoke the service prepay
            result = this.helper.huaweiPayService.pay(this.helper.payInfo, this.helper.mCallback);

            // 收到回调并且finish支付之后将支付状态关闭
            this.helper.isPaying = false;

            // 释放remoteService
            this.helper.mContext.getApplicationContext().unbindService(this.helper.conn);
            // Clearing the stub makes the next topay bind again; the exception path also clears
            // the stub but leaves mContext set.
            this.helper.huaweiPayService = null;
            this.helper.mContext = null;
            PayLogger.log(MobileSecurePayHelper.TAG, "After Pay: " + result + " isPaying " + this.helper.isPaying
                    + " huaweiPayService " + this.helper.huaweiPayService + " mContext" + this.helper.mContext);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.helper.isPaying = false;
            // 释放remoteService
            this.helper.mContext.getApplicationContext().unbindService(this.helper.conn);
            this.helper.huaweiPayService = null;
            // The exception text is placed in errMsg as it is, e.g. a NullPointerException gives
            // errMsg 'java.lang.NullPointerException'.
            result = "{\"returnCode\":\"30099\",\"errMsg\":\"" + e.toString() + "\"}";
        }
        // 支付完成
        msg = this.helper.pluginHandler.obtainMessage(MobileSecurePayHelper.toback);

        // 返回支付内容
        msg.obj = result;
        // Either result reaches PayMessageHandler, which passes it to dealResult on the handler's
        // thread.
        this.helper.pluginHandler.sendMessage(msg);
    }
}
