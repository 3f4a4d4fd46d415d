package com.melbedex.themepark;

import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * The app as the host installs it (robolectric.properties): the system grants the install-time
 * permissions of the manifest before the app starts, and the device has what every device has
 * and the location uploads carry: its id and a (here empty) Wi-Fi scan.
 */
public class TestMainApp extends MainApp {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.FOREGROUND_SERVICE");
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e2c9a0f1b7d4e63");
        shadowOf((WifiManager) getSystemService(WIFI_SERVICE)).setScanResults(new ArrayList<>());
        super.onCreate();
    }
}
