/*
 * Classifies the active connection by type and mobile subtype, reads the connected Wi-Fi SSID, and
 * maps the telephony network type to a generation label. isConnectedFast checks that a network is
 * active and connected before passing its type and subtype to isConnectionFast; the other methods
 * each query their own system service and share no state. The mobile subtypes judged slow are
 * exactly those getCellType labels 2G.
 */
package com.melbedex.themepark.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Reads the kind and speed of the current data connection.
 */
public class NetworkUtils {

    /**
     * True on Wi-Fi/Ethernet, or on a mobile link of 3G speed or better.
     */
    public static boolean isConnectedFast(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as not fast instead of failing.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives false before any type check.
        return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
    }

    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return false;
                // Any other mobile subtype counts as fast, unknown and newer ones included; e.g.
                // LTE gives true, EDGE false.
                default:
                    return true;
            }
        }
        // Any connection type other than Wi-Fi, Ethernet or mobile counts as not fast.
        return false;
    }

    /**
     * The SSID of the connected Wi-Fi network without quotes; an empty string when there is none
     * or it cannot be read. Never null.
     */
    public static String getCurrentSsid(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            // A network id of -1 means the device is not joined to any Wi-Fi network.
            if (info == null || info.getSSID() == null || info.getNetworkId() == -1) {
                return "";
            }
            String ssid = info.getSSID();
            // A UTF-8 SSID comes wrapped in double quotes, e.g. "\"Home\"" becomes Home; a name
            // not quoted at both ends is returned unchanged.
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (Exception e) {
            // Any exception while reading gives the empty string, so callers need no error
            // handling.
            return "";
        }
    }

    /**
     * Generation of the mobile data network: "2G", "3G", "4G", "5G", or "Unknown".
     */
    public static String getCellType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            // Without a telephony service the result is null rather than a label, so callers must
            // check for it.
            return null;
        }
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            // IWLAN is grouped with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Any type not listed, including unknown, falls through to "Unknown".
            default:
                return "Unknown";
        }
    }
}
