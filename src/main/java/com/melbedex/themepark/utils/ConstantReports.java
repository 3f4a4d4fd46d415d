package com.melbedex.themepark.utils;

import com.melbedex.themepark.model.ingest.Alert;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which traffic-feed alerts are taken in as road reports.
 */
public class ConstantReports {

    private static final Set<String> GRAB_TYPES = new HashSet<>(Arrays.asList(
            "ACCIDENT", "JAM", "POLICE", "HAZARD", "WEATHERHAZARD", "ROAD_CLOSED", "CONSTRUCTION"));

    /**
     * True for an alert of a wanted type that can be stored: it needs a uuid (the duplicate key)
     * and a full position.
     */
    public static boolean returnShouldGrab(Alert alert) {
        if (alert == null || alert.uuid == null || alert.type == null) {
            return false;
        }
        if (alert.location == null || alert.location.lat == null || alert.location.lon == null) {
            return false;
        }
        return GRAB_TYPES.contains(alert.type);
    }
}
