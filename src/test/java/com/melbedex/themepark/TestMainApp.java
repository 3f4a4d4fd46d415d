package com.melbedex.themepark;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the host installs it (robolectric.properties): the system grants the install-time
 * permissions of the manifest before the app starts, as a device does.
 */
public class TestMainApp extends MainApp {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.FOREGROUND_SERVICE");
        super.onCreate();
    }
}
