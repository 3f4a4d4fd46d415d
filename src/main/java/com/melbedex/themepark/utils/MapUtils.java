package com.melbedex.themepark.utils;

import android.content.Context;

/**
 * Map display helpers.
 */
public class MapUtils {

    /**
     * A distance formatter in the device language, in the units the user chose.
     */
    public static DistanceUtils getLocaleDistanceFormatter(Context context) {
        return new DistanceUtils(context, null, "NONE_SPECIFIED");
    }
}
