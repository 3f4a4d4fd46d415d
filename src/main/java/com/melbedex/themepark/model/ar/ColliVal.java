/*
 * Captures one collision warning from the Mapbox Vision safety module, together with the device's
 * location fix, as a flat record that Gson writes under the short keys shown. The constructor
 * reads everything at once: the class names of the detection and the world object and the danger
 * level, all as enum names, then the time to impact, a localized distance string, and finally the
 * fix's position, motion and time. Both the collision object and the location must be non-null,
 * because each is dereferenced without a check.
 */
package com.melbedex.themepark.model.ar;

import android.content.Context;
import android.location.Location;

import com.melbedex.themepark.utils.MapUtils;
import com.google.gson.annotations.SerializedName;
import com.mapbox.vision.safety.core.models.CollisionObject;

public class ColliVal {
    @SerializedName("name")
    String name;
    @SerializedName("dangerLvl")
    String dangerlvl;
    @SerializedName("wrldObj")
    String wrldObj;
    @SerializedName("impTime")
    float impTime;
    @SerializedName("dist")
    String dist;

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

    public ColliVal(Context context, CollisionObject object, Location location) {
        this.name = object.getLastDetection().getDetectionClass().name();
        this.dangerlvl = object.getDangerLevel().name();
        this.wrldObj = object.getObject().getObjectClass().name();
        this.impTime = object.getTimeToImpact();
        // The Y value of the object's position is turned into text by the locale-aware formatter
        // from MapUtils, so the stored string depends on the locale reached through the context.
        this.dist = MapUtils.getLocaleDistanceFormatter(context).formatDistance(object.getObject().getPosition().getY()).toString();

        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.bearing = location.getBearing();
        this.alti = location.getAltitude();
        this.speed = location.getSpeed();
        this.gpstime = location.getTime();
        // gpstime, read just above, is when the fix was taken, while time is the wall clock when
        // this record was built; the two differ when the fix is stale.
        this.time = System.currentTimeMillis();
    }
}
