/*
 * Records one recognized road sign, its type name and optional number, with the device's location
 * fix and two timestamps for Gson.
 */
package com.melbedex.themepark.model.ar;

import android.location.Location;

import com.melbedex.themepark.utils.mAr.UiSign;
import com.google.gson.annotations.SerializedName;

public class SignVal {
    @SerializedName("speed")
    float speed;

    @SerializedName("name")
    String name;
    @SerializedName("number")
    int number;

    @SerializedName("lat")
    Double lat;
    @SerializedName("lon")
    Double lon;
    @SerializedName("bearing")
    float bearing;
    @SerializedName("alti")
    Double alti;
    @SerializedName("gpsTime")
    long gpstime;
    @SerializedName("time")
    long time;

    public SignVal(UiSign sign, Location location) {
        this.name = sign.getSignType().name();
        // When the sign carries no number, number keeps the int default of 0, so a 0 in the output
        // does not by itself show that a number was present.
        if (sign.getSignNum()!= null) this.number = sign.getSignNum().getValue();
        this.speed = location.getSpeed();
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.bearing = location.getBearing();
        this.alti = location.getAltitude();
        this.gpstime = location.getTime();
        this.time = System.currentTimeMillis();
    }
}
