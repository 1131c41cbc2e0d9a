package com.renrenor.plus.remote;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** A bound service that takes command intents from other processes (binder interface). */
public interface RemoteService extends IInterface {

    String DESCRIPTOR = "com.renrenor.plus.remote.RemoteService";

    void handleIntent(Intent intent) throws RemoteException;

    void registerCallback(RemoteCallback callback) throws RemoteException;

    abstract class RemoteServiceStub extends Binder implements RemoteService {

        static final int TRANSACTION_HANDLE_INTENT = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 1;

        public RemoteServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteService) {
                return (RemoteService) local;
            }
            return new RemoteService() {
                @Override
                public void handleIntent(Intent intent) throws RemoteException {
                    call(TRANSACTION_HANDLE_INTENT, intent, null);
                }

                @Override
                public void registerCallback(RemoteCallback callback) throws RemoteException {
                    call(TRANSACTION_REGISTER_CALLBACK, null, callback == null ? null : callback.asBinder());
                }

                private void call(int code, Intent intent, IBinder callback) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        if (code == TRANSACTION_HANDLE_INTENT) {
                            data.writeInt(intent == null ? 0 : 1);
                            if (intent != null) {
                                intent.writeToParcel(data, 0);
                            }
                        } else {
                            data.writeStrongBinder(callback);
                        }
                        binder.transact(code, data, reply, 0);
                        reply.readException();
                    } finally {
                        data.recycle();
                        reply.recycle();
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
            if (code == TRANSACTION_HANDLE_INTENT) {
                data.enforceInterface(DESCRIPTOR);
                handleIntent(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_REGISTER_CALLBACK) {
                data.enforceInterface(DESCRIPTOR);
                registerCallback(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
