/*
 * Records one Mapbox Vision detection, meaning its class name and confidence, alongside the
 * current location fix and two timestamps, as a record that Gson can serialize.
 */
package com.melbedex.themepark.model.ar;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.mapbox.vision.mobile.core.models.detection.Detection;

public class DetectVal {
    @SerializedName("name")
    String name;
    @SerializedName("conf")
    Double conf;

    @SerializedName("lat")
    Double lat;
    @SerializedName("lon")
    Double lon;
    @SerializedName("bearing")
    float bearing;
    @SerializedName("alti")
    Double alti;
    @SerializedName("speed")
    float speed;
    @SerializedName("gpsTime")
    long gpstime;
    @SerializedName("time")
    long time;

    public DetectVal(Detection detection, Location location) {
        this.name = detection.getDetectionClass().name();
        this.conf = detection.getConfidence();
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.bearing = location.getBearing();
        this.alti = location.getAltitude();
        this.speed = location.getSpeed();
        this.gpstime = location.getTime();
        // Wall-clock time at construction, which is separate from gpstime, the fix's own
        // timestamp; comparing the two shows how old the fix was when the detection was logged.
        this.time = System.currentTimeMillis();
    }
}
