package com.melbedex.themepark.utils;

import android.content.Context;

import com.pixplicity.easyprefs.library.Prefs;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Turns a distance in metres into display text, such as "350 m", "1.2 km", "500 ft" or "3.4 mi".
 */
public class DistanceUtils {

    private static final String METRIC = "metric";
    private static final String IMPERIAL = "imperial";

    private static final double METRES_PER_MILE = 1609.344;
    private static final double FEET_PER_METRE = 3.28084;

    private final Locale locale;
    private final boolean metric;

    /**
     * @param language language tag for number formatting; null uses the device locale
     * @param unitType "metric" or "imperial"; anything else ("NONE_SPECIFIED") follows the
     *                 user's set_use_metric setting
     */
    public DistanceUtils(Context context, String language, String unitType) {
        this.locale = language != null ? new Locale(language) : Locale.getDefault();
        if (METRIC.equals(unitType)) {
            this.metric = true;
        } else if (IMPERIAL.equals(unitType)) {
            this.metric = false;
        } else {
            this.metric = Prefs.getBoolean("set_use_metric", true);
        }
    }

    public CharSequence formatDistance(double distance) {
        NumberFormat oneDecimal = NumberFormat.getNumberInstance(locale);
        oneDecimal.setMaximumFractionDigits(1);
        oneDecimal.setMinimumFractionDigits(1);
        NumberFormat whole = NumberFormat.getIntegerInstance(locale);

        if (metric) {
            // Rounded to 10 m below one kilometre.
            long metres = Math.round(distance / 10d) * 10;
            if (metres < 1000) {
                return whole.format(metres) + " m";
            } else if (distance < 10000) {
                return oneDecimal.format(distance / 1000d) + " km";
            } else {
                return whole.format(Math.round(distance / 1000d)) + " km";
            }
        } else {
            double miles = distance / METRES_PER_MILE;
            if (miles < 0.1) {
                // Rounded to 50 ft below a tenth of a mile.
                return whole.format(Math.round(distance * FEET_PER_METRE / 50d) * 50) + " ft";
            } else if (miles < 10) {
                return oneDecimal.format(miles) + " mi";
            } else {
                return whole.format(Math.round(miles)) + " mi";
            }
        }
    }
}
