/*
 * Handles the pay service's request to open an activity. It builds an intent for the given package
 * and class, copies the bundle into its extras and starts it from the helper's stored activity.
 */
package com.android.huawei.pay.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hwpay.service.IRemoteServiceCallback;

/**remote callback*/
final class PayRemoteCallback extends IRemoteServiceCallback.Stub
{
    /**pay helper*/
    final MobileSecurePayHelper helper;

    /**remote callback*/
    PayRemoteCallback(MobileSecurePayHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void startActivity(String packageName, String className, int iCallPid, Bundle bundle)
        throws RemoteException
    {
        // 打开外部Activity
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);

        // 设置Bundle，如果为空构造空的Bundle
        if (bundle == null)
        {
            // A null bundle is replaced with an empty one so putExtras always receives a value.
            bundle = new Bundle();
        }
        try
        {
            intent.putExtras(bundle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        intent.setClassName(packageName, className);
        // Started from the stored Activity rather than an application context, so no new-task flag
        // is needed on the intent.
        this.helper.mContext.startActivity(intent);

    }
}
