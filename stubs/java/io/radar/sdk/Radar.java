// Stand-in for the Radar SDK (location context service, not served here). Radar keeps a project's
// places and geofences on its server; here they are the ones told to addPlace and addGeofence.
// Once initialised with a publishable key and tracking, each GPS fix the device gives is checked
// against them and broadcast (action io.radar.sdk.RECEIVED) to the app's RadarReceiver with the
// place, chain and geofence events it yields; updateLocation answers them to its callback instead.
package io.radar.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.radar.sdk.model.RadarEvent;
import io.radar.sdk.model.RadarEvent.RadarEventType;
import io.radar.sdk.model.RadarGeofence;
import io.radar.sdk.model.RadarPlace;
import io.radar.sdk.model.RadarUser;

/**
 * Unlike the Radar SDK, which sends locations to its server and gets events back, this works out
 * events on the device in events(), comparing each fix with the geofences, place and chains
 * recorded at the previous fix; updateLocation computes them at once and posts its callback to the
 * main looper.
 */
public class Radar {

    /** How near a place of a chain the user must come for a nearby-chain event. */
    private static final float CHAIN_NEARBY_METERS = 200;

    private static Context context;
    private static String publishableKey;
    private static LocationListener tracker;
    private static final RadarUser user = new RadarUser();

    private static final List<Area> places = new ArrayList<>();
    private static final List<Area> geofences = new ArrayList<>();
    private static final Set<Area> insideGeofences = new HashSet<>();
    private static Set<String> nearChains = new HashSet<>();
    private static Area atPlace;

    /** A place or geofence and the circle it covers. */
    private static class Area {
        final Object subject;
        final Location center = new Location("radar");
        final float radius;

        Area(Object subject, double latitude, double longitude, float radius) {
            this.subject = subject;
            center.setLatitude(latitude);
            center.setLongitude(longitude);
            this.radius = radius;
        }
    }

    public static void initialize(Context context, String publishableKey) {
        Radar.context = context.getApplicationContext();
        Radar.publishableKey = publishableKey;
    }

    public static void addPlace(RadarPlace place, double latitude, double longitude, float radius) {
        places.add(new Area(place, latitude, longitude, radius));
    }

    public static void addGeofence(RadarGeofence geofence, double latitude, double longitude, float radius) {
        geofences.add(new Area(geofence, latitude, longitude, radius));
    }

    /** Tracks GPS fixes; without a key or the location permission it reports the error instead. */
    public static void startTracking() {
        if (publishableKey == null) {
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            broadcast(null, new RadarEvent[0], RadarStatus.ERROR_PERMISSIONS);
            return;
        }
        stopTracking();
        tracker = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                broadcast(location, events(location), null);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, tracker, Looper.getMainLooper());
    }

    public static boolean isTracking() {
        return tracker != null;
    }

    public static void stopTracking() {
        if (tracker != null) {
            locationManager().removeUpdates(tracker);
            tracker = null;
        }
    }

    public static void updateLocation(final Location location, final RadarCallback callback) {
        final RadarStatus status = publishableKey == null ? RadarStatus.ERROR_PUBLISHABLE_KEY : RadarStatus.SUCCESS;
        final RadarEvent[] events = status == RadarStatus.SUCCESS ? events(location) : new RadarEvent[0];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(status, location, events, status == RadarStatus.SUCCESS ? user : null);
            }
        });
    }

    private static LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static void broadcast(Location location, RadarEvent[] events, RadarStatus status) {
        Intent intent = new Intent("io.radar.sdk.RECEIVED").setPackage(context.getPackageName());
        intent.putExtra("location", location);
        intent.putExtra("events", events);
        intent.putExtra("user", user);
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }

    /** The events a fix yields against what the user was in or near at the previous fix. */
    private static synchronized RadarEvent[] events(Location fix) {
        // Geofence events come only when the inside set actually changes, that is on crossing.
        // Worked case: places A (radius 50 m, fix 20 m away) and B (radius 100 m, fix 40 m away)
        // both contain the fix, so A, the nearer, becomes atPlace with an entered event listing B
        // as alternate; a place of a chain within 200 m gives one nearby event, then none until a
        // fix is more than 200 m from every place of that chain.
        List<RadarEvent> events = new ArrayList<>();
        for (Area fence : geofences) {
            boolean inside = fix.distanceTo(fence.center) <= fence.radius;
            if (inside ? insideGeofences.add(fence) : insideGeofences.remove(fence)) {
                events.add(new RadarEvent(inside ? RadarEventType.USER_ENTERED_GEOFENCE : RadarEventType.USER_EXITED_GEOFENCE,
                        confidence(fix, fence), null, null, (RadarGeofence) fence.subject));
            }
        }
        Area nearest = null;
        List<RadarPlace> containing = new ArrayList<>();
        Set<String> near = new HashSet<>();
        for (Area area : places) {
            RadarPlace place = (RadarPlace) area.subject;
            float distance = fix.distanceTo(area.center);
            if (distance <= area.radius) {
                containing.add(place);
                if (nearest == null || distance < fix.distanceTo(nearest.center)) {
                    nearest = area;
                }
            }
            if (place.getChain() != null && distance <= CHAIN_NEARBY_METERS && near.add(place.getChain().getSlug())
                    && !nearChains.contains(place.getChain().getSlug())) {
                events.add(new RadarEvent(RadarEventType.USER_NEARBY_PLACE_CHAIN, confidence(fix, area), place, null, null));
            }
        }
        nearChains = near;
        if (nearest != atPlace) {
            if (atPlace != null) {
                events.add(new RadarEvent(RadarEventType.USER_EXITED_PLACE, confidence(fix, atPlace), (RadarPlace) atPlace.subject, null, null));
            }
            if (nearest != null) {
                containing.remove(nearest.subject);
                events.add(new RadarEvent(RadarEventType.USER_ENTERED_PLACE, confidence(fix, nearest), (RadarPlace) nearest.subject,
                        containing.toArray(new RadarPlace[0]), null));
            }
            atPlace = nearest;
        }
        return events.toArray(new RadarEvent[0]);
    }

    /** HIGH when the fix's accuracy fits within the area, LOW otherwise. */
    private static String confidence(Location fix, Area area) {
        return fix.hasAccuracy() && fix.getAccuracy() <= area.radius ? "HIGH" : "LOW";
    }

    public enum RadarStatus {
        SUCCESS, ERROR_PUBLISHABLE_KEY, ERROR_PERMISSIONS
    }

    public interface RadarCallback {
        void onComplete(RadarStatus status, Location location, RadarEvent[] events, RadarUser user);
    }
}
