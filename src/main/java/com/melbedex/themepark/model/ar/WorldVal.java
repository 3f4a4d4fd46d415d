/*
 * Records one Mapbox Vision world object, its class and an optional geographic position, next to
 * the device's location fix and timestamps, for Gson serialization. wLat and wLon describe the
 * object, while lat and lon describe the device.
 */
package com.melbedex.themepark.model.ar;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.mapbox.vision.mobile.core.models.position.GeoCoordinate;
import com.mapbox.vision.mobile.core.models.world.WorldObject;

public class WorldVal {
    @SerializedName("name")
    String name;
    @SerializedName("wLat")
    Double wLat;
    @SerializedName("wLon")
    Double wLon;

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


    public WorldVal(WorldObject object, GeoCoordinate geoCoordinate, Location location) {
        this.name = object.getObjectClass().name();
        // With no coordinate, wLat and wLon stay null and Gson omits them by default; the device
        // fields below are filled either way.
        if (geoCoordinate != null) {
            wLat = geoCoordinate.getLatitude();
            wLon = geoCoordinate.getLongitude();
        }

        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.bearing = location.getBearing();
        this.alti = location.getAltitude();
        this.speed = location.getSpeed();
        this.gpstime = location.getTime();
        this.time = System.currentTimeMillis();
    }
}
