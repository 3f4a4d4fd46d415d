package com.melbedex.themepark.api;

import android.os.Build;

import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * Records the Ethereum wallets used on this device.
 */
public class Web3Api {

    /**
     * Saves the address in seen_wallets, with the signed-in user when there is one. Never throws.
     */
    public static void sendSeenWallets(String address) {
        try {
            if (address == null) {
                return;
            }
            ParseObject seen = new ParseObject("seen_wallets");
            seen.put("address", address);
            if (ParseUser.getCurrentUser() != null) {
                seen.put("userObj", ParseUser.getCurrentUser());
            }
            if (Build.SERIAL != null) {
                seen.put("deviceSerial", Build.SERIAL);
            }
            seen.put("platform", "Android");
            seen.put("appVersion", "1.1.14-blvrd");
            seen.put("curTime", System.currentTimeMillis());
            seen.saveInBackground();
        } catch (Exception e) {
            Api.logException(e);
        }
    }
}
