/*
 * Records a location fix with a street and a congestion label, plus a TrueTime network time when
 * that library is ready, as Gson-keyed fields.
 */
package com.melbedex.themepark.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.instacart.library.truetime.TrueTime;

/**
 * latest congestion data from location
 */

public class Congestion {

    @SerializedName("lat")
    double lat;
    @SerializedName("lon")
    double lon;
    @SerializedName("speed")
    float speed;
    @SerializedName("alti")
    double alti;
    @SerializedName("time")
    long time;
    @SerializedName("provider")
    String provider;
    @SerializedName("street")
    String street;
    @SerializedName("congestion")
    String congestion;
    @SerializedName("trueTime")
    long trueTime;

    public Congestion(Location location, String street, String congestion) {
        // With a null location nothing is assigned, so even the street and congestion arguments
        // are dropped and every field keeps its default of null or zero.
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            speed = location.getSpeed();
            alti = location.getAltitude();
            time = location.getTime();  //UTC time on device
            provider = location.getProvider();
            this.street = street;
            this.congestion = congestion;

            // trueTime stays 0 unless TrueTime has initialized, so a 0 marks a record without
            // network time.
            if (TrueTime.isInitialized()) {
                trueTime = TrueTime.now().getTime();
            }
        }
    }
}
