/*
 * Pairs a points string and its timestamp, both passed in unchanged, with a location fix for Gson
 * serialization. Unlike the other records in this package, it keeps the fix's accuracy and records
 * no wall-clock time, so locTime is its only timestamp from the fix.
 */
package com.melbedex.themepark.model.ar;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

public class PcLoc {
    @SerializedName("points")
    String points;
    @SerializedName("pointsTime")
    Long pointsTime;

    @SerializedName("lat")
    Double lat;
    @SerializedName("lon")
    Double lon;
    @SerializedName("bearing")
    float bearing;
    @SerializedName("alti")
    Double alti;
    @SerializedName("accu")
    float accu;
    @SerializedName("locTime")
    Long locTime;

    /**
     * pointsTime arrives as a primitive long and is boxed into a Long, so it is never null when
     * built through this constructor.
     */
    public PcLoc(Location location, String points, long pointsTime) {
        this.points = points;
        this.pointsTime = pointsTime;

        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.bearing = location.getBearing();
        this.alti = location.getAltitude();
        this.accu = location.getAccuracy();
        this.locTime = location.getTime();
    }
}
