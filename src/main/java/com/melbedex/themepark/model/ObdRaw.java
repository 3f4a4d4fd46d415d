/*
 * Records one OBD capture as a raw string of readings, stored with the location fix it was taken
 * at, a source label and a TrueTime timestamp, all serialized through Gson keys.
 */
package com.melbedex.themepark.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.instacart.library.truetime.TrueTime;

/**
 * single OBD data capture
 */

public class ObdRaw {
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
    @SerializedName("trueTime")
    long trueTime;
    @SerializedName("isMock")
    //is location from a mock location provider
    boolean isMock;
    @SerializedName("source")
    //how was this location recorded
    String source;
    @SerializedName("obdVals")
    String obdVals;

    /**
     * The location must be non-null, since every location getter is called without a check.
     */
    public ObdRaw(Location location, String source, String obdVals) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        bearing = location.getBearing();
        speed = location.getSpeed();
        alti = location.getAltitude();
        accu = location.getAccuracy();
        time = location.getTime();  //UTC time on device
        provider = location.getProvider();

        // trueTime keeps 0 when TrueTime has not initialized yet.
        if (TrueTime.isInitialized()) {
            trueTime = TrueTime.now().getTime();
        }

        // The mock flag is read from the fix itself here, whereas LocVal takes it as an argument.
        isMock = location.isFromMockProvider();
        this.source = source;
        this.obdVals = obdVals;
    }
}
