package com.huawei.android.hwpay.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the billing service's callback contract (not the real one): the service asks the
 * game to start one of its screens.
 */
public interface IRemoteServiceCallback {
    void startActivity(String packageName, String className, int callingPid, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
    }
}
