package com.melbedex.themepark.ar;

import android.graphics.Bitmap;
import android.location.Location;

import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

/**
 * One marker of the attraction AR overlay: the Parse row it stands for, where it is, and the
 * bitmap drawn for it.
 */
public class ArPoint {

    private final ParseObject parseObject;
    private final Bitmap bitmap;
    private final Location location;

    /**
     * Attractions keep their point under "location", ads (class "arAds") under "loc". A missing
     * "alti" reads as 0.
     */
    public ArPoint(ParseObject parseObject, Bitmap bitmap) {
        this.parseObject = parseObject;
        this.bitmap = bitmap;

        ParseGeoPoint geoPoint = parseObject.getParseGeoPoint("location");
        if (geoPoint == null) {
            geoPoint = parseObject.getParseGeoPoint("loc");
        }
        location = new Location(parseObject.getObjectId());
        location.setLatitude(geoPoint.getLatitude());
        location.setLongitude(geoPoint.getLongitude());
        location.setAltitude(parseObject.getDouble("alti"));
    }

    public Location getLocation() {
        return location;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return parseObject.getString("name");
    }

    public String getObjectId() {
        return parseObject.getObjectId();
    }

    /**
     * The row's class name: "arAds" for an ad, the park's attractions class otherwise.
     */
    public String getAction() {
        return parseObject.getClassName();
    }
}
