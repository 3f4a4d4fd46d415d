/*
 * Records one lane seen by Mapbox Vision plus the device's location fix, for Gson serialization.
 * The caller computes the lane index, current lane, center index, width and relative offset and
 * passes them in as-is. Only the direction and the two edge types are read from the Lane itself.
 */
package com.melbedex.themepark.model.ar;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.mapbox.vision.mobile.core.models.road.Lane;

public class LaneValue {
    @SerializedName("speed")
    float speed;

    @SerializedName("laneInt")
    int laneI;
    @SerializedName("curLane")
    int curLaneI;
    /**
     * Held as a float even though its key ends in Int, so a fractional center index keeps its
     * fraction when serialized.
     */
    @SerializedName("centerLaneInt")
    float centerLane;

    @SerializedName("direction")
    String direction;
    @SerializedName("laneWidth")
    float laneWidth;
    @SerializedName("laneRela")
    float laneRelative;
    @SerializedName("leftEdge")
    String leftEdge;
    @SerializedName("rightEdge")
    String rightEdge;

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

    public LaneValue(Lane lane, Location location, int laneI, int currentLaneIndex, float centerLaneIndex, float laneWidth, float laneRelative) {
        this.laneI = laneI;
        this.curLaneI = currentLaneIndex;
        this.centerLane = centerLaneIndex;

        this.direction = lane.getDirection().name();
        this.laneWidth = laneWidth;
        this.laneRelative = laneRelative;
        // Any exception while reading the left edge or its type is swallowed and leaves leftEdge
        // null, and Gson omits null fields by default; the right edge on the next line works the
        // same way.
        try {this.leftEdge = lane.getLeftEdge().getType().name();} catch (Exception e) {}
        try {this.rightEdge = lane.getRightEdge().getType().name();} catch (Exception e) {}

        this.speed = location.getSpeed();
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.bearing = location.getBearing();
        this.alti = location.getAltitude();
        this.gpstime = location.getTime();
        // time is the wall clock at construction, and gpstime is the fix's own timestamp.
        this.time = System.currentTimeMillis();
    }
}
