package com.melbedex.themepark.utils;

import android.text.TextUtils;

import com.parse.ParseUser;

/**
 * Samsung Blockchain wallet state of the signed-in user.
 */
public class SamsungApi {

    /**
     * True when the current user connected their wallet through Samsung Blockchain (the
     * walletSource the wallet picker stores on the user).
     */
    public static boolean isSamsungWallet() {
        ParseUser user = ParseUser.getCurrentUser();
        return user != null && TextUtils.equals(user.getString("walletSource"), "Samsung");
    }
}
