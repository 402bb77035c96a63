package com.huawei.android.hwpay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Stand-in for the billing service's binder contract (not the real one), as a plain Java
 * interface; Stub.asInterface hands back the local object that the host bound.
 */
public interface IHuaweiPayService extends IInterface {
    String pay(Map payInfo, IRemoteServiceCallback callback) throws RemoteException;

    void finishedPayAction() throws RemoteException;

    abstract class Stub extends Binder implements IHuaweiPayService {
        private static final String DESCRIPTOR = IHuaweiPayService.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IHuaweiPayService asInterface(IBinder binder) {
            return binder == null ? null : (IHuaweiPayService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
