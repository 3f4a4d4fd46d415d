/*
 * Records one sensor's name and values string with a TrueTime stamp when available, plus the
 * position, altitude, accuracy and time of a context location.
 */
package com.melbedex.themepark.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.instacart.library.truetime.TrueTime;

public class Sensor {

    @SerializedName("sensor")
    String sensor;
    @SerializedName("values")
    String values;
    @SerializedName("trueTime")
    long trueTime;

    //from context location
    @SerializedName("lat")
    double lat;
    @SerializedName("lon")
    double lon;
    @SerializedName("alti")
    double alti;
    @SerializedName("accu")
    double accu;
    @SerializedName("time")
    long time;

    /**
     * location must be non-null; unlike the other location records, bearing, speed and provider
     * are not copied.
     */
    public Sensor(String sensor, String values, Location location) {
        this.sensor = sensor;
        this.values = values;

        // trueTime is 0 if TrueTime is not initialized.
        if (TrueTime.isInitialized()) {
            trueTime = TrueTime.now().getTime();
        }

        lat = location.getLatitude();
        lon = location.getLongitude();
        alti = location.getAltitude();
        accu = location.getAccuracy();
        time = location.getTime();
    }

}
