/*
 * Captures one Android Location fix with a street and a value string. The fix's coordinates,
 * bearing, speed, altitude, accuracy and time are copied into fields, and their Gson keys set the
 * JSON names.
 */
package com.melbedex.themepark.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

public class ArFind {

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
    @SerializedName("value")
    String value;
    @SerializedName("street")
    String street;

    public ArFind(Location location, String street, String value) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        bearing = location.getBearing();
        speed = location.getSpeed();
        alti = location.getAltitude();
        // getAccuracy returns a float, which is widened here into the double field.
        accu = location.getAccuracy();
        time = location.getTime();  //UTC time on device
        this.value = value;
        this.street = street;
    }
}
