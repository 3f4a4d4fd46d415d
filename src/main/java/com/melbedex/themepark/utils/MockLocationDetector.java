/*
 * Scans every installed package except this app and reports whether any of them lists the
 * mock-location permission among its requested permissions. The scan stops at the first match, so
 * all packages are examined only when none is found.
 */
package com.melbedex.themepark.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Looks for installed apps able to feed fake locations to the device.
 */
public class MockLocationDetector {

    /**
     * True when any installed app other than this one requests ACCESS_MOCK_LOCATION.
     */
    public static boolean checkForAllowMockLocationsApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            if (applicationInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            try {
                // The installed-application list carries no permission data, so each package is
                // looked up again with GET_PERMISSIONS.
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                // A package that requests no permissions has a null array here.
                if (requestedPermissions != null) {
                    for (String permission : requestedPermissions) {
                        if ("android.permission.ACCESS_MOCK_LOCATION".equals(permission)) {
                            return true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled while scanning.
            }
        }
        return false;
    }
}
