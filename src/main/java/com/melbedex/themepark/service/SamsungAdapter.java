/*
 * Declares a service that also implements ICWServiceCallback, but every method is empty or returns
 * null. It refuses binding, exposes no binder, and ignores each response it is given.
 */
package com.melbedex.themepark.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.sdk.coldwallet.ICWServiceCallback;

import javax.annotation.Nullable;

public class SamsungAdapter extends Service implements ICWServiceCallback {

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onResponse(int requestType, int result, int message, Bundle responseData, Bundle returnData) throws RemoteException {
    }
}
