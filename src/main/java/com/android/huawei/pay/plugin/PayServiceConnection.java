/*
 * Receives bind results for the helper's service connection. On connect it stores the service stub
 * and wakes the PayTask thread waiting on helper.lock. On disconnect it clears the stub and the
 * paying flag so that a new payment can start.
 */
package com.android.huawei.pay.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.hwpay.service.IHuaweiPayService;

/** bind service connect change */
final class PayServiceConnection implements ServiceConnection
{
    /** pay helper */
    final MobileSecurePayHelper helper;

    /** bind service connect change */
    PayServiceConnection(MobileSecurePayHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {

        Log.e(MobileSecurePayHelper.TAG, "onServiceConnected 1");
        // service已经bind
        synchronized (this.helper.lock)
        {
            this.helper.huaweiPayService = IHuaweiPayService.Stub.asInterface(service);
            try
            {
                // Called on each connect, before the waiting worker is woken; a RemoteException
                // here is ignored and the worker still goes on to pay.
                helper.huaweiPayService.finishedPayAction();
            }
            catch (RemoteException e)
            {

            }
            // 成功之后通知finance执行paytask
            this.helper.lock.notify();
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        PayLogger.log(MobileSecurePayHelper.TAG, "onServiceDisconnected ");
        this.helper.huaweiPayService = null;
        // 当service出现未知的异常断开的时候重置isPaying
        this.helper.isPaying = false;
    }
}
