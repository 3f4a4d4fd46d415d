// Stand-in for ARCore (device AR service, not served here): this device has no ARCore, so no
// session can be opened.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

public class Session {

    public Session(Context context) throws UnavailableDeviceNotCompatibleException {
        throw new UnavailableDeviceNotCompatibleException();
    }

    public void configure(Config config) {
    }
}
