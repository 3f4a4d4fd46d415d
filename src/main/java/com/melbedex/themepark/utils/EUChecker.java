package com.melbedex.themepark.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells whether the user appears to be in the European Union (EEA members and the UK included).
 */
public class EUChecker {

    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie",
            "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se",
            "is", "li", "no", "gb", "uk"));

    /**
     * Uses the SIM country, then the network country, then the device locale. Never throws.
     */
    public static boolean isEU(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (country == null || country.length() != 2) {
                    // A CDMA network reports no reliable country here.
                    if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                        country = tm.getNetworkCountryIso();
                    }
                }
            }
        } catch (Exception e) {
            country = null;
        }
        if (country == null || country.length() != 2) {
            country = Locale.getDefault().getCountry();
        }
        return country != null && EU_COUNTRIES.contains(country.toLowerCase(Locale.US));
    }
}
