// Stand-in for ARCore (device AR service, not served here): this device has no ARCore, so an
// install cannot be requested and UnavailableDeviceNotCompatibleException is thrown.
package com.google.ar.core;

import android.app.Activity;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

public class ArCoreApk {

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException {
        throw new UnavailableDeviceNotCompatibleException();
    }

    public enum InstallStatus {
        INSTALLED, INSTALL_REQUESTED
    }
}
