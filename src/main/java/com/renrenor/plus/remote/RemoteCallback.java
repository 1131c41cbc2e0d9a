package com.renrenor.plus.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Callback a bound RemoteService calls when it lets its clients go (binder interface). */
public interface RemoteCallback extends IInterface {

    String DESCRIPTOR = "com.renrenor.plus.remote.RemoteCallback";

    void onRelease() throws RemoteException;

    abstract class RemoteCallbackStub extends Binder implements RemoteCallback {

        static final int TRANSACTION_ON_RELEASE = IBinder.FIRST_CALL_TRANSACTION;

        public RemoteCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteCallback) {
                return (RemoteCallback) local;
            }
            return new RemoteCallback() {
                @Override
                public void onRelease() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        binder.transact(TRANSACTION_ON_RELEASE, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_RELEASE) {
                data.enforceInterface(DESCRIPTOR);
                onRelease();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
