// Stand-in for goGPS-extracts' Coordinates (not served here): an ECEF position (m) with its WGS84
// geodetic latitude/longitude (degrees) and height (m), and east/north/up offsets (m) from an origin.
package com.galfins.gogpsextracts;

public class Coordinates {

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double E2 = F * (2 - F);

    private final double x;
    private final double y;
    private final double z;
    private final double latitude;
    private final double longitude;
    private final double height;
    private double e;
    private double n;
    private double u;

    public Coordinates(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double p = Math.hypot(x, y);
        double lat = Math.atan2(z, p * (1 - E2));
        for (int i = 0; i < 10; i++) {
            double sinLat = Math.sin(lat);
            double radius = A / Math.sqrt(1 - E2 * sinLat * sinLat);
            lat = Math.atan2(z + E2 * radius * sinLat, p);
        }
        double sinLat = Math.sin(lat);
        latitude = Math.toDegrees(lat);
        longitude = Math.toDegrees(Math.atan2(y, x));
        height = p * Math.cos(lat) + z * sinLat - A * Math.sqrt(1 - E2 * sinLat * sinLat);
    }

    // Sets E/N/U to this position as seen from origin, in origin's local frame.
    public void computeLocal(Coordinates origin) {
        double dx = x - origin.x;
        double dy = y - origin.y;
        double dz = z - origin.z;
        double lat = Math.toRadians(origin.latitude);
        double lon = Math.toRadians(origin.longitude);
        e = -Math.sin(lon) * dx + Math.cos(lon) * dy;
        n = -Math.sin(lat) * Math.cos(lon) * dx - Math.sin(lat) * Math.sin(lon) * dy + Math.cos(lat) * dz;
        u = Math.cos(lat) * Math.cos(lon) * dx + Math.cos(lat) * Math.sin(lon) * dy + Math.sin(lat) * dz;
    }

    public double getGeodeticLatitude() {
        return latitude;
    }

    public double getGeodeticLongitude() {
        return longitude;
    }

    public double getGeodeticHeight() {
        return height;
    }

    public double getE() {
        return e;
    }

    public double getN() {
        return n;
    }

    public double getU() {
        return u;
    }
}
