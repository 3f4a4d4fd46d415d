/*
 * Lets the wallet service answer the app. The service wraps the app's callback binder with
 * Stub.asInterface and calls onResponse on the Proxy. The Proxy writes three ints and two bundles
 * into a parcel and sends it without waiting. On the app side, Stub.onTransact reads them back in
 * the same order and calls the subclass's onResponse. Both bundles go through
 * ICWWallet.Stub.writeBundle and readBundle, so both interfaces share one null-marker encoding.
 */
package com.samsung.android.sdk.coldwallet;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the wallet service answers a request, written out in the form
 * aidl generates for a oneway interface: the service does not wait for the app. onResponse gets
 * the request type, the caller's requestId back as token, the error code (0 or above is success,
 * negative values are CWErrorCode), the caller's options back as userData, and the result bundle
 * (keys in CWResult).
 */
public interface ICWServiceCallback extends IInterface {

    void onResponse(int requestType, int token, int errorCode, Bundle userData, Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements ICWServiceCallback {
        private static final String DESCRIPTOR = "com.samsung.android.sdk.coldwallet.ICWServiceCallback";
        /**
         * The proxy and the stub must agree on this code, or the call falls through to the default
         * branch.
         */
        static final int TRANSACTION_onResponse = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
         * object when caller and callback share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICWServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned, so onResponse runs directly
            // without parceling. A null binder gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICWServiceCallback) {
                return (ICWServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the binder framework's descriptor query, so a client can check which
                    // interface it reached.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResponse: {
                    // Rejects a parcel whose interface token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The reads must mirror the Proxy's write order: requestType, token,
                    // errorCode, userData, result. Swapping either side silently misassigns the
                    // values.
                    int requestType = data.readInt();
                    int token = data.readInt();
                    int errorCode = data.readInt();
                    Bundle userData = ICWWallet.Stub.readBundle(data);
                    Bundle result = ICWWallet.Stub.readBundle(data);
                    onResponse(requestType, token, errorCode, userData, result);
                    // Nothing is written to reply, because the proxy sends with FLAG_ONEWAY and
                    // passes no reply parcel.
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICWServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResponse(int requestType, int token, int errorCode, Bundle userData, Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestType);
                    data.writeInt(token);
                    data.writeInt(errorCode);
                    ICWWallet.Stub.writeBundle(data, userData);
                    ICWWallet.Stub.writeBundle(data, result);
                    // FLAG_ONEWAY returns as soon as the parcel is queued, so a failure inside the
                    // app's onResponse never reaches the service.
                    mRemote.transact(TRANSACTION_onResponse, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    data.recycle();
                }
            }
        }
    }
}
