// Stand-in for ARCore (device AR service, not served here): ARCore counts as installed when the
// device has the package com.google.ar.core; a device without it cannot get it here, so no install
// can be requested and UnavailableDeviceNotCompatibleException is thrown.
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

public class ArCoreApk {

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException {
        if (!isInstalled(activity)) {
            throw new UnavailableDeviceNotCompatibleException();
        }
        return InstallStatus.INSTALLED;
    }

    static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.ar.core", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public enum InstallStatus {
        INSTALLED, INSTALL_REQUESTED
    }
}
