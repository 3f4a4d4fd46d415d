package com.melbedex.themepark;

import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * The app as the host installs it (robolectric.properties): the system grants the install-time
 * permissions of the manifest before the app starts, as a device does. Like a device, it has an
 * ANDROID_ID, and its Wi-Fi scan results are a list (empty: no access point seen), not null.
 */
public class TestMainApp extends MainApp {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.FOREGROUND_SERVICE");
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5c3e1f0a9b7d2468");
        shadowOf((WifiManager) getSystemService(WIFI_SERVICE)).setScanResults(new ArrayList<>());
        super.onCreate();
    }
}
