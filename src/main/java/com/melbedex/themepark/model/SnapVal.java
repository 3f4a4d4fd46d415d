/*
 * Copies an Android Location's position, bearing, speed, altitude, accuracy, time and provider,
 * plus a street name, into Gson-keyed fields, and adds TrueTime network time when that library is
 * ready.
 */
package com.melbedex.themepark.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.instacart.library.truetime.TrueTime;

/**
 *  location snapshot with street
 *
 */

public class SnapVal {
    @SerializedName("lat")
    double lat;
    @SerializedName("lon")
    double lon;
    @SerializedName("bearing")
    float bearing;
    @SerializedName("speed")
    float speed;
    @SerializedName("alti")
    double alti;
    @SerializedName("accu")
    double accu;
    @SerializedName("time")
    long time;
    @SerializedName("provider")
    String provider;
    @SerializedName("street")
    String street;
    @SerializedName("trueTime")
    long trueTime;

    /**
     * A null location throws NullPointerException at the first getter, since there is no guard as
     * in Congestion.
     */
    public SnapVal(Location location, String street) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        bearing = location.getBearing();
        speed = location.getSpeed();
        alti = location.getAltitude();
        accu = location.getAccuracy();
        time = location.getTime();  //UTC time on device
        provider = location.getProvider();
        this.street = street;

        // Without TrueTime initialized, trueTime keeps its default 0.
        if (TrueTime.isInitialized()) {
            trueTime = TrueTime.now().getTime();
        }
    }
}
