/*
 * Carries the app's calls to the wallet service over binder. A client turns the service's IBinder
 * into an ICWWallet with Stub.asInterface. checkWallet waits for a reply bundle, while process
 * waits only until the service's process method returns. Proxy writes the descriptor, the
 * arguments and the bundles in a fixed order. Stub.onTransact on the service side reads them back
 * in that order before calling its own checkWallet or process. writeBundle and readBundle are
 * shared with ICWServiceCallback, so every bundle crossing either interface uses the same 0/1
 * marker.
 */
package com.samsung.android.sdk.coldwallet;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the wallet service, written out in the form aidl generates. checkWallet
 * answers at once with the wallet's state; process starts a request whose answer arrives later on
 * the ICWServiceCallback binder carried in the request bundle ("service_callback").
 */
public interface ICWWallet extends IInterface {

    Bundle checkWallet(int apiVersion) throws RemoteException;

    void process(int apiVersion, Bundle request, int requestId, Bundle options) throws RemoteException;

    abstract class Stub extends Binder implements ICWWallet {
        private static final String DESCRIPTOR = "com.samsung.android.sdk.coldwallet.ICWWallet";
        static final int TRANSACTION_checkWallet = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * The codes follow declaration order, first call then +1; proxy and stub must use the same
         * numbers.
         */
        static final int TRANSACTION_process = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the service runs in this process, else a proxy over the binder.
         */
        public static ICWWallet asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A service in this process is returned as itself and skips parceling. Otherwise a
            // Proxy forwards each call through transact.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICWWallet) {
                return (ICWWallet) iin;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_checkWallet: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only argument is the API version, read as the proxy wrote it.
                    Bundle result = checkWallet(data.readInt());
                    // The no-exception header must precede the bundle, because the proxy calls
                    // readException before readBundle.
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_process: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the Proxy's write order: apiVersion, request, requestId, options. A
                    // change on one side only misreads everything after it.
                    int apiVersion = data.readInt();
                    Bundle request = readBundle(data);
                    int requestId = data.readInt();
                    Bundle options = readBundle(data);
                    process(apiVersion, request, requestId, options);
                    // process returns nothing, but the header is still written so the proxy's
                    // readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which reports them as not
                    // handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * A null bundle travels as a 0 marker, any other as 1 followed by its contents.
         */
        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            }
        }

        static Bundle readBundle(Parcel parcel) {
            // Any nonzero marker means a bundle follows. For example, writeBundle(p, null) then
            // readBundle(p) yields null, while a non-null bundle comes back as a new Bundle read
            // from the parcel.
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        private static class Proxy implements ICWWallet {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle checkWallet(int apiVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    // Flag 0 makes the call synchronous: the calling thread waits until the
                    // service's onTransact has written the reply.
                    mRemote.transact(TRANSACTION_checkWallet, data, reply, 0);
                    // Rethrows an exception the service wrote in place of the no-exception header.
                    // Otherwise the result bundle follows.
                    reply.readException();
                    return readBundle(reply);
                } finally {
                    // Both parcels are recycled in finally, so a RemoteException from transact
                    // does not leak them.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void process(int apiVersion, Bundle request, int requestId, Bundle options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    writeBundle(data, request);
                    data.writeInt(requestId);
                    writeBundle(data, options);
                    // Also synchronous, although the answer itself arrives later on the callback
                    // binder.
                    mRemote.transact(TRANSACTION_process, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
