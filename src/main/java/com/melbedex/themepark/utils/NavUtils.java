package com.melbedex.themepark.utils;

import com.mapbox.api.directions.v5.DirectionsCriteria;

/**
 * Routing choices used when requesting and logging navigation routes.
 */
public class NavUtils {

    /**
     * Directions profile for every route: driving, with live traffic taken into account.
     */
    public static String routingCriteria() {
        return DirectionsCriteria.PROFILE_DRIVING_TRAFFIC;
    }

    /**
     * Whether a faster route found while navigating replaces the current one.
     */
    public static boolean shouldUseFasterRoute() {
        return true;
    }
}
