/*
 * Wraps SmartLocation location, activity and geofence tracking, and saves location-tagged records
 * to Parse. fetchNewLocation, setUpLocationUpdates, setupActivityUpdates and setUpGeofenceListener
 * start listeners, and the two killAllUpdateListeners overloads stop them. Only the list overload
 * removes, by id, the fences that setUpGeofence added. persistLastLocation writes each fix to
 * Prefs, where getLastLoc reads it back, then to the signed-in Parse user, then passes it to Api.
 * fetchNav asks Mapbox for a route from a fix to a destination held in Prefs, excluding road types
 * by Prefs flags. The rest build geometry (bounds, circle, GeoJSON) or each save one ParseObject
 * in the background.
 */
package com.melbedex.themepark.api;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.melbedex.themepark.model.ArFind;
import com.melbedex.themepark.model.Congestion;
import com.melbedex.themepark.model.Sensor;
import com.melbedex.themepark.model.SnapVal;
import com.melbedex.themepark.model.ar.PcLoc;
import com.melbedex.themepark.model.ar.SignVal;
import com.melbedex.themepark.utils.NavUtils;
import com.melbedex.themepark.utils.Utils;
import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.MultiPoint;
import com.cocoahero.android.geojson.Position;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.services.android.navigation.v5.navigation.MapboxNavigation;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;
import com.spotify.protocol.types.Track;

import io.nlopez.smartlocation.OnActivityUpdatedListener;
import io.nlopez.smartlocation.OnGeofencingTransitionListener;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.activity.config.ActivityParams;
import io.nlopez.smartlocation.geofencing.model.GeofenceModel;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Callback;

public class LocationApi {

    /**
     * fenceIds must be the plotName values given to setUpGeofence, without any suffix, so the
     * three fence ids can be rebuilt here. An empty list builds no ids, but geofencing is still
     * stopped.
     */
    public static void killAllUpdateListeners(Context context, List<String> fenceIds) {
        SmartLocation.with(context).location().stop();
        // Each plot has an enter, a dwell and an exit fence (setUpGeofence).
        List<String> plotFenceIds = new ArrayList<>();
        for (String id : fenceIds) {
            plotFenceIds.add(id + "_enter");
            plotFenceIds.add(id + "_dwell");
            plotFenceIds.add(id + "_exit");
        }
        // removeAll drops the named fences, then stop ends geofencing updates.
        SmartLocation.with(context).geofencing().removeAll(plotFenceIds).stop();
        SmartLocation.with(context).activity().stop();
    }

    /**
     * Removes no fences by id. With stopFences false, geofencing keeps running, so transitions
     * still reach the geofence listener. Unlike the list overload, this one also stops geocoding.
     */
    public static void killAllUpdateListeners(Context context, boolean stopFences) {
        SmartLocation.with(context).location().stop();
        if (stopFences) SmartLocation.with(context).geofencing().stop();
        SmartLocation.with(context).activity().stop();
        SmartLocation.with(context).geocoding().stop();
    }

    public static void fetchNewLocation(Context context, OnLocationUpdatedListener listener) {
        // oneFix delivers a single location to the listener and then ends the request. BEST_EFFORT
        // accepts a coarser fix to get one sooner. The provider uses Play Services and falls back
        // to the platform LocationManager when Play Services is unavailable.
        SmartLocation.with(context).location(new LocationGooglePlayServicesWithFallbackProvider(context)).config(LocationParams.BEST_EFFORT).oneFix().start(listener);
    }

    public static void setUpLocationUpdates(Context context, OnLocationUpdatedListener listener) {
        // A 1 m distance and 100 ms interval ask for fixes as often as the provider will give
        // them, so the listener runs on nearly every fix and should return quickly.
        LocationParams paramsLocation = new LocationParams.Builder()
                .setAccuracy(LocationAccuracy.HIGH)
                .setDistance(1)
                .setInterval(100)
                .build();

        // continuous keeps delivering fixes until killAllUpdateListeners stops location updates.
        SmartLocation.with(context).location(new LocationGooglePlayServicesWithFallbackProvider(context))
                .config(paramsLocation)
                .continuous()
                .start(listener);
    }

    public static void fetchNewActivity(Context context, OnActivityUpdatedListener listener) {
        // Makes the same call as setupActivityUpdates, so the listener keeps getting activity
        // updates until an activity stop, not just one.
        SmartLocation.with(context).activity().config(ActivityParams.NORMAL).start(listener);
    }

    public static void setupActivityUpdates(Context context, OnActivityUpdatedListener listener) {
        SmartLocation.with(context).activity().config(ActivityParams.NORMAL).start(listener);
    }

    /**
     * Prefs are written first, so getLastLoc sees this fix even when no user is signed in. With
     * "set_hide_from_map" false the full fix is published and canSee is true; with it true the
     * coordinates are zeroed and canSee is false.
     */
    public static void persistLastLocation(Context context, Location lastLoc, DetectedActivity lastAct) {
        saveLocToPrefs(lastLoc);

        boolean setHideFromMap = Prefs.getBoolean("set_hide_from_map", false);
        if (!setHideFromMap) {
            // With no signed-in user nothing goes to Parse here, but the three Api calls below
            // still run.
            if (ParseUser.getCurrentUser() != null) {
                ParseUser user = ParseUser.getCurrentUser();
                user.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
                user.put("lastLat", lastLoc.getLatitude());
                user.put("lastLon", lastLoc.getLongitude());
                user.put("lastAlt", lastLoc.getAltitude());
                user.put("lastAccu", lastLoc.getAccuracy());
                user.put("lastSpeed", lastLoc.getSpeed());
                user.put("lastBear", lastLoc.getBearing());
                user.put("lastProv", lastLoc.getProvider());
                // locTime is wall-clock milliseconds, while locEla is nanoseconds since boot, so
                // locEla values only compare within one boot.
                user.put("locTime", lastLoc.getTime());
                user.put("locEla", lastLoc.getElapsedRealtimeNanos());

                // These accuracy getters exist from API 26 on. On older devices the user keeps
                // whatever values these fields already held.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    user.put("lastBearAccu", lastLoc.getBearingAccuracyDegrees());
                    user.put("lastVertAccu", lastLoc.getVerticalAccuracyMeters());
                    user.put("lastSpeedAccu", lastLoc.getSpeedAccuracyMetersPerSecond());
                }
                // isFromMockProvider exists from API 18 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    user.put("lastIsMock", lastLoc.isFromMockProvider());
                }

                if (lastAct != null) {
                    user.put("lastAct", lastAct.getType());
                    user.put("lastActConf", lastAct.getConfidence());
                    // lastAct holds the numeric activity type, and lastActVal holds Utils' form of
                    // that same type.
                    user.put("lastActVal", Utils.getActivitytype(lastAct.getType()));
                }
                user.put("inPark", Prefs.getBoolean("user_in_park", false));
                user.put("canSee", true);

                // saveInBackground returns at once, and no callback is passed, so a failed save is
                // not reported here.
                user.saveInBackground();
            }
        } else {
            // Only location, lat, lon, alt, speed and bearing are zeroed, and canSee is set false.
            // Fields such as lastAccu, lastProv, locTime and lastAct keep their last published
            // values.
            if (ParseUser.getCurrentUser() != null) {
                ParseUser user = ParseUser.getCurrentUser();
                user.put("location", new ParseGeoPoint(0, 0));
                user.put("lastLat", 0.0);
                user.put("lastLon", 0.0);
                user.put("lastAlt", 0);
                user.put("lastSpeed", 0);
                user.put("lastBear", 0);
                user.put("canSee", false);

                user.saveInBackground();
            }
        }

        // These run whether or not the user is hidden or signed in, and always get the real fix.
        Api.getLocData(context, lastLoc);

        Api.saveLocationUpdate(context, lastLoc, lastAct);

        Api.getNetworkData(context);
    }

    public static void setUpGeofenceListener(Context context, OnGeofencingTransitionListener listener) {
        // Transitions of the fences that setUpGeofence adds are delivered to this listener.
        SmartLocation.with(context).geofencing().start(listener);
    }

    /**
     * Builds three fences with the same centre and radius, one per transition type, each under its
     * own id (plotName with _enter, _dwell or _exit), since a fence added under a known id replaces
     * it; so enter, dwell and exit are all reported.
     */
    public static void setUpGeofence(Context context, Double lat, Double lon, long radius, String plotName) {
        GeofenceModel geofenceEnter = new GeofenceModel.Builder(plotName + "_enter")
                .setTransition(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setLatitude(lat)
                .setLongitude(lon)
                .setRadius(radius)
                .build();

        // No loitering delay is set, so the dwell fence relies on the library's default before it
        // reports.
        GeofenceModel geofenceDwell = new GeofenceModel.Builder(plotName + "_dwell")
                .setTransition(Geofence.GEOFENCE_TRANSITION_DWELL)
                .setLatitude(lat)
                .setLongitude(lon)
                .setRadius(radius)
                .build();

        GeofenceModel geofenceExit = new GeofenceModel.Builder(plotName + "_exit")
                .setTransition(Geofence.GEOFENCE_TRANSITION_EXIT)
                .setLatitude(lat)
                .setLongitude(lon)
                .setRadius(radius)
                .build();

        // Radius is in metres, as Play Services geofences use, and is the same for all three
        // fences.
        SmartLocation.with(context).geofencing()
                .add(geofenceEnter)
                .add(geofenceDwell)
                .add(geofenceExit);
    }

    /**
     * Writes the last_loc_* keys that getLastLoc reads back. The empty catch swallows any failure.
     * A null lastLoc fails on the first getter, so nothing is written. A failure partway leaves
     * earlier keys new and later keys old.
     */
    public static void saveLocToPrefs(Location lastLoc) {
        try {
            Prefs.putDouble("last_loc_lat", lastLoc.getLatitude());
            Prefs.putDouble("last_loc_lon", lastLoc.getLongitude());
            Prefs.putDouble("last_loc_alt", lastLoc.getAltitude());
            Prefs.putFloat("last_loc_accu", lastLoc.getAccuracy());
            Prefs.putFloat("last_loc_speed", lastLoc.getSpeed());
            Prefs.putFloat("last_loc_bear", lastLoc.getBearing());
            Prefs.putString("last_loc_prov", lastLoc.getProvider());
            Prefs.putLong("last_loc_time", lastLoc.getTime());
            Prefs.putLong("last_loc_ela", lastLoc.getElapsedRealtimeNanos());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Prefs.putFloat("last_loc_bear_accu", lastLoc.getBearingAccuracyDegrees());
                Prefs.putFloat("last_loc_vert_accu", lastLoc.getVerticalAccuracyMeters());
                Prefs.putFloat("last_loc_speed_accu", lastLoc.getSpeedAccuracyMetersPerSecond());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Prefs.putBoolean("last_loc_ismock", lastLoc.isFromMockProvider());
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Rebuilds a Location from the Prefs keys. Before any save, every key falls back to 0, so the
     * result sits at latitude 0, longitude 0 with time 0. The provider "prefs" is replaced by the
     * stored provider, or null if none was saved. The saved last_loc_ismock value is not read
     * back.
     */
    public static Location getLastLoc() {
        Location lastLoc = new Location("prefs");
        lastLoc.setLatitude(Prefs.getDouble("last_loc_lat", 0));
        lastLoc.setLongitude(Prefs.getDouble("last_loc_lon", 0));
        lastLoc.setAltitude(Prefs.getDouble("last_loc_alt", 0));
        lastLoc.setAccuracy(Prefs.getFloat("last_loc_accu", 0));
        lastLoc.setSpeed(Prefs.getFloat("last_loc_speed", 0));
        lastLoc.setBearing(Prefs.getFloat("last_loc_bear", 0));
        lastLoc.setProvider(Prefs.getString("last_loc_prov", null));
        lastLoc.setTime(Prefs.getLong("last_loc_time", 0));
        lastLoc.setElapsedRealtimeNanos(Prefs.getLong("last_loc_ela", 0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lastLoc.setBearingAccuracyDegrees(Prefs.getFloat("last_loc_bear_accu", 0));
            lastLoc.setVerticalAccuracyMeters(Prefs.getFloat("last_loc_vert_accu", 0));
            lastLoc.setSpeedAccuracyMetersPerSecond(Prefs.getFloat("last_loc_speed_accu", 0));
        }

        return lastLoc;
    }

    /**
     * The object needs a location field, since its latitude and longitude are read without a null
     * check. The provider name is the object id, and altitude comes from the alti field.
     */
    public static Location getLocationFromObject(ParseObject parseObject) {
        ParseGeoPoint locVal = parseObject.getParseGeoPoint("location");

        Location location = new Location(parseObject.getObjectId());
        location.setLatitude(locVal.getLatitude());
        location.setLongitude(locVal.getLongitude());
        location.setAltitude(parseObject.getDouble("alti"));

        return location;
    }

    public static void fetchNav(Context context, MapboxNavigation mapboxNavigation, Location origLoc, boolean fetchAlts, Callback<DirectionsResponse> callback) {
        // Point.fromLngLat takes longitude first, which is the reverse of Location's usual order.
        Point origin = Point.fromLngLat(origLoc.getLongitude(), origLoc.getLatitude());
        // If nav_dest_lon and nav_dest_lat were never stored, the destination falls back to 0,0.
        Point destination = Point.fromLngLat(Prefs.getDouble("nav_dest_lon", 0), Prefs.getDouble("nav_dest_lat", 0));

        // fetchAlts only reaches sendNavRouting. The route request below always sets alternatives
        // to false.
        Api.sendNavRouting(origin, destination, fetchAlts);

        NavigationRoute.Builder parkNavRoute = NavigationRoute.builder(context)
                .accessToken(Mapbox.getAccessToken())
                .origin(origin)
                .destination(destination)
                .profile(NavUtils.routingCriteria())
                .alternatives(false)
                .annotations("congestion", "distance", "maxspeed", "speed", "duration");

        boolean setAvoidTolls = Prefs.getBoolean("set_avoid_tolls", false);
        boolean setAvoidTunnels = Prefs.getBoolean("set_avoid_tunnel", false);
        boolean setAvoidMotorways = Prefs.getBoolean("set_avoid_motorway", false);
        boolean setAvoidFerry = Prefs.getBoolean("set_avoid_ferry", false);
        boolean setAvoidRestricted = Prefs.getBoolean("set_avoid_restricted", false);

        if (setAvoidTolls) { parkNavRoute.exclude("toll"); }
        if (setAvoidTunnels) { parkNavRoute.exclude("tunnel"); }
        if (setAvoidMotorways) { parkNavRoute.exclude("motorway"); }
        if (setAvoidFerry) { parkNavRoute.exclude("ferry"); }
        if (setAvoidRestricted) { parkNavRoute.exclude("restricted"); }

        // getRoute runs asynchronously and hands the DirectionsResponse, or a failure, to the
        // Retrofit callback.
        parkNavRoute.build().getRoute(callback);
    }

    /**
     * Builds a square box whose half-side is radius, in metres as SphericalUtil uses them.
     * Example: radius 100 puts each corner 141.4 m from the centre along headings 225 and 45,
     * which is about 100 m south and west for one corner and 100 m north and east for the other.
     */
    public static LatLngBounds toBounds(LatLng center, double radius) {
        LatLng southwest = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 225);
        LatLng northeast = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
        return new LatLngBounds(southwest, northeast);
    }

    public static List<LatLng> getCircleForPoint(ParseGeoPoint point, double radiusInKm, int circleSegments) {
        List<LatLng> circle = new ArrayList<LatLng>();
        // calculate the angle (in degrees) that each segment will span
        double segAngDeg = 360.0 / circleSegments;
        // Longitude degrees shrink by cos(latitude). At 60° latScale is 0.5, so 0.04 km gives
        // lngRadius ≈ 0.04/55.66 ≈ 0.000719° against latRadius ≈ 0.04/110.574 ≈ 0.000362°. Near
        // the poles latScale nears 0, and lngRadius grows without bound.
        double latScale = Math.cos(point.getLatitude() * Math.PI / 180.0);
        // scale the dimensions by our radius so that we know how far we're going in each direction
        double lngRadius = radiusInKm / (111.319 * latScale);
        double latRadius = radiusInKm / 110.574;
        // calculate the vertices one at a time, converting from polar to cartesian as we go
        for (int i = 0; i < circleSegments; i++) {
            // x has a cosine relationship to the angle
            double x = lngRadius * Math.cos(segAngDeg * i / 180.0 * Math.PI);
            // y has a sine relationship to the angle
            double y = latRadius * Math.sin(segAngDeg * i / 180.0 * Math.PI);
            // convert back to LatLng and add to the list of vertices
            circle.add(new LatLng(point.getLatitude() + y, point.getLongitude() + x));
        }
        // Vertex 0 lies due east, and the rest follow counterclockwise. The first vertex is not
        // repeated at the end, so the ring is open. A circleSegments of 0 returns an empty list.
        return circle;
    }

    public static String fetchGeojsonFromObject(ParseObject parseObject) throws JSONException {
        ParseGeoPoint point = parseObject.getParseGeoPoint("location");
        // Eight vertices at a 40 m radius, so they sit 45° apart.
        List<LatLng> circle = getCircleForPoint(point, .04, 8);

        List<Position> positions = new ArrayList<>();
        for (LatLng latLng : circle) {
            positions.add(new Position(latLng.latitude, latLng.longitude));
        }

        // The vertices are stored as a MultiPoint, not a Polygon, so the output is a set of loose
        // points rather than a closed shape.
        MultiPoint geometry = new MultiPoint();
        geometry.setPositions(positions);

        Feature boundaryFeature = new Feature(geometry);
        // The feature id is the Parse object id, so callers can tie the GeoJSON back to its
        // object.
        boundaryFeature.setIdentifier(parseObject.getObjectId());

        // JSONException from toJSON passes on to the caller.
        return boundaryFeature.toJSON().toString();
    }

    public static void sendCongestionData(Location lastLoc, String streetName, String congestionName) {
        // No user is attached to this record, unlike most of the other send methods.
        ParseObject newCongesObj = new ParseObject("geo_congestion");
        newCongesObj.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
        newCongesObj.put("street", streetName);
        newCongesObj.put("congestion", congestionName);
        newCongesObj.saveInBackground();
    }

    public static void sendCongestionCoords(Location lastLoc, List<Congestion> congesList) {
        ParseObject newCongesDataObj = new ParseObject("geo_congestion_coords");
        // Gson turns the list into a single JSON string, so the field holds text rather than a
        // Parse array.
        newCongesDataObj.put("congVals", new Gson().toJson(congesList));
        newCongesDataObj.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
        if (ParseUser.getCurrentUser() != null) {
            // This method, sendSnapVals and sendSignsCoords store the username string in userObj.
            // The other senders store the ParseUser itself, so queries on userObj differ between
            // the two groups.
            newCongesDataObj.put("userObj", ParseUser.getCurrentUser().getUsername());
        }
        newCongesDataObj.saveInBackground();
    }

    public static void sendSnapVals(Location lastLoc, List<SnapVal> snapVals) {
        ParseObject snapObj = new ParseObject("geo_snaps_android");
        snapObj.put("snapVals", new Gson().toJson(snapVals));
        snapObj.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
        if (ParseUser.getCurrentUser() != null) {
            snapObj.put("userObj", ParseUser.getCurrentUser().getUsername());
        }
        snapObj.saveInBackground();
    }

    public static void sendFoundSpeedLimitInText(Location ll, int speedLimit, String method, String roadName) {
        ParseObject newSpeedObj = new ParseObject("geo_speedlimit");
        // getSpeed is in metres per second. speedLimit is an int here and goes to geo_speedlimit,
        // whereas sendFoundSpeed takes a double and writes geo_speed.
        newSpeedObj.put("speed", ll.getSpeed());
        newSpeedObj.put("location", new ParseGeoPoint(ll.getLatitude(), ll.getLongitude()));
        newSpeedObj.put("speedLimit", speedLimit);
        newSpeedObj.put("street", roadName);
        newSpeedObj.put("method", method);
        newSpeedObj.saveInBackground();
    }

    public static void sendSignsCoords(Location lastLoc, List<SignVal> signsList) {
        ParseObject signsObj = new ParseObject("geo_signs_android");
        signsObj.put("signs", new Gson().toJson(signsList));
        signsObj.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
        if (ParseUser.getCurrentUser() != null) {
            signsObj.put("userObj", ParseUser.getCurrentUser().getUsername());
        }
        signsObj.saveInBackground();
    }

    public static void sendFoundSpeed(Location ll, double speedLimit, String method, String roadName) {
        ParseObject newSpeedObj = new ParseObject("geo_speed");
        newSpeedObj.put("speed", ll.getSpeed());
        newSpeedObj.put("location", new ParseGeoPoint(ll.getLatitude(), ll.getLongitude()));
        newSpeedObj.put("speedLimit", speedLimit);
        newSpeedObj.put("street", roadName);
        newSpeedObj.put("method", method);
        newSpeedObj.saveInBackground();
    }

    public static void sendArFinds(Location lastLoc, List<ArFind> arFindList) {
        ParseObject arFindsObj = new ParseObject("data_values_a");
        arFindsObj.put("locVals", new Gson().toJson(arFindList));
        arFindsObj.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
        if (ParseUser.getCurrentUser() != null) {
            // Stores the ParseUser object, not its username.
            arFindsObj.put("userObj", ParseUser.getCurrentUser());
        }
        arFindsObj.saveInBackground();
    }

    public static void sendArPoints(Location lastLoc, List<PcLoc> pcLocList) {
        ParseObject arPointsObj = new ParseObject("data_values_cpoints");
        arPointsObj.put("pcLocs", new Gson().toJson(pcLocList));
        arPointsObj.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
        if (ParseUser.getCurrentUser() != null) {
            arPointsObj.put("userObj", ParseUser.getCurrentUser());
        }
        arPointsObj.saveInBackground();
    }

    public static void sendSensors(Location lastLoc, List<Sensor> sensorList) {
        ParseObject sensorsObj = new ParseObject("data_sensors");
        sensorsObj.put("sensors", new Gson().toJson(sensorList));
        sensorsObj.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
        if (ParseUser.getCurrentUser() != null) {
            sensorsObj.put("userObj", ParseUser.getCurrentUser());
        }
        sensorsObj.saveInBackground();
    }

    public static void sendMapIssue(Location lastLoc, String plotName, String typeName) {
        ParseObject mapIssueObj = new ParseObject("geo_map_issue");
        mapIssueObj.put("plotName", plotName);
        mapIssueObj.put("type", typeName);
        mapIssueObj.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
        if (ParseUser.getCurrentUser() != null) {
            mapIssueObj.put("userObj", ParseUser.getCurrentUser());
        }
        mapIssueObj.saveInBackground();
    }

    public static void sendTrack(Location lastLoc, String plotName, Track track) {
        // Only this sender catches exceptions. A null track, artist or location is logged instead
        // of being thrown, and then nothing is saved.
        try {
            ParseObject newTrackObj = new ParseObject("geo_track_meta");
            newTrackObj.put("plotName", plotName);
            newTrackObj.put("trackName", track.name);
            newTrackObj.put("trackArtist", track.artist.name);
            newTrackObj.put("trackArtistUri", track.artist.uri);
            newTrackObj.put("trackUri", track.uri);
            newTrackObj.put("location", new ParseGeoPoint(lastLoc.getLatitude(), lastLoc.getLongitude()));
            if (ParseUser.getCurrentUser() != null) {
                newTrackObj.put("userObj", ParseUser.getCurrentUser());
            }
            newTrackObj.saveInBackground();
        } catch (Exception ee) {
            Log.e("BULVRD", ee.toString());
        }
    }
}
