/*
 * Wraps a Parse object for a marker and holds per-marker state that callers set and read back: a
 * distance, an in-range flag and a float matrix. returnLocation builds an Android Location from
 * the Parse object's stored geo point and altitude.
 */
package com.melbedex.themepark.model.ar;

import android.location.Location;

import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

public class MarkerInfo {
    private float distance;
    private boolean inRange;
    /**
     * Stored and returned as the same array reference; no copy is made in this class.
     */
    private float[] zeroMatrix;
    public ParseObject parseObject;

    public MarkerInfo(ParseObject parseObject) {
        this.parseObject = parseObject;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Takes a boxed Float, so passing null throws when it is unboxed into the primitive field;
     * setInRange behaves the same with Boolean.
     */
    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public boolean getInRange() {
        return inRange;
    }

    public void setInRange(Boolean inRange) {
        this.inRange = inRange;
    }

    public float[] getZeroMatrix() {
        return zeroMatrix;
    }

    public void setZeroMatrix(float[] zeroMatrix) {
        this.zeroMatrix = zeroMatrix;
    }

    /**
     * Requires a "location" geo point on the Parse object, which is dereferenced without a null
     * check. Altitude comes from the integer "alti" field, so any fraction is lost, and bearing is
     * always set to 0.
     */
    public Location returnLocation() {
        ParseGeoPoint parseGeoPoint = parseObject.getParseGeoPoint("location");
        Location location = new Location("parse");
        location.setLatitude(parseGeoPoint.getLatitude());
        location.setLongitude(parseGeoPoint.getLongitude());
        location.setAltitude(parseObject.getInt("alti"));
        location.setBearing(0);
        return location;
    }
}
