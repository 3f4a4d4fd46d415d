/*
 * Snapshots an Android Location into Gson-keyed fields, along with a street name, a mock flag and
 * source label from the caller, and a TrueTime timestamp when available.
 */
package com.melbedex.themepark.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.instacart.library.truetime.TrueTime;

/**
 * semantic location/ speed / time
 */

public class LocVal {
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
    @SerializedName("isMock")
    //is location from a mock location provider
    boolean isMock;
    @SerializedName("source")
    //how was this location recorded
    String source;

    /**
     * The location must be non-null; unlike Congestion there is no null check, so a null fix
     * throws NullPointerException at the first getter.
     */
    public LocVal(Location location, String street, boolean isMock, String source) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        bearing = location.getBearing();
        speed = location.getSpeed();
        alti = location.getAltitude();
        accu = location.getAccuracy();
        time = location.getTime();  //UTC time on device
        provider = location.getProvider();
        this.street = street;

        // When TrueTime has not initialized, trueTime keeps its default 0, so a 0 marks a record
        // with only device time.
        if (TrueTime.isInitialized()) {
            trueTime = TrueTime.now().getTime();
        }

        // isMock comes from the caller here rather than being read from the location, as ObdRaw
        // does.
        this.isMock = isMock;
        this.source = source;
    }
}
