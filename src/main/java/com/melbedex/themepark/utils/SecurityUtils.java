package com.melbedex.themepark.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the app-private store that holds the wallet keys and the account password.
 */
public class SecurityUtils {

    private static final String SECURE_PREFS_NAME = "secure_prefs";

    /**
     * Returns the same private preference file on every call, kept apart from the default
     * preferences so that clearing those leaves the wallet untouched.
     */
    public static SharedPreferences getSecurePrefs(Context context) {
        return context.getSharedPreferences(SECURE_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
