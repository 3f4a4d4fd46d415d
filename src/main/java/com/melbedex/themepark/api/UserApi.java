/*
 * Publishes the current user's position to the shared Parse class "geo_user", queries other users'
 * records from it, and logs places the user saves. updateGeoUser first checks a cached record id
 * in Prefs: with one it updates that record directly, and without one it looks the record up by
 * username, caching the id when found or creating a new record when the lookup fails. The Prefs
 * keys act as shared state: set_hide_from_map, user_loc_obj_id, the asset keys and set_event_obj,
 * which also switches fetchNearbyUsers between a radius query and an event query. All saves run in
 * the background without waiting for the result.
 */
package com.melbedex.themepark.api;

import android.location.Location;

import com.melbedex.themepark.model.mapbox.Feature;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Date;

public class UserApi {

    /**
     * Does nothing when the user has chosen to hide from the map. Every write path sets the same
     * fields: location, the optional asset fields, a level derived from points, and event, with
     * "-" standing for no event.
     */
    public static void updateGeoUser(final Location location) {
        final ParseUser parseUser = ParseUser.getCurrentUser();

        if (!Prefs.getBoolean("set_hide_from_map", false)) {
            // A cached object id skips the lookup query, because the record is built from the id
            // alone and only the fields put below are saved onto it.
            if (Prefs.getString("user_loc_obj_id", null) != null) {
                ParseObject userLocObj = ParseObject.createWithoutData("geo_user", Prefs.getString("user_loc_obj_id", null));

                if (userLocObj != null) {
                    userLocObj.put("location", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
                    // The three asset fields are written only when an image URL is stored, so
                    // assetAddy and assetLink may still be written as null.
                    if (Prefs.getString("assetImgUrl", null) != null) {
                        userLocObj.put("assetImgUrl", Prefs.getString("assetImgUrl", null));
                        userLocObj.put("assetAddy", Prefs.getString("assetAddy", null));
                        userLocObj.put("assetLink", Prefs.getString("assetLink", null));
                    }
                    userLocObj.put("userLvl", returnLevelForPoints(parseUser.getLong("points")));
                    if (Prefs.getString("set_event_obj", null) != null) {
                        userLocObj.put("event", Prefs.getString("set_event_obj", null));
                    } else {
                        userLocObj.put("event", "-");
                    }
                    userLocObj.saveInBackground();

                } else {
                    Prefs.putString("user_loc_obj_id", null);
                }
            } else {
                // With no cached id, the record is found by username. The callback runs
                // asynchronously, so the id is cached only after the query returns, and calls made
                // before then query again.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("geo_user");
                query.whereEqualTo("userAddy", ParseUser.getCurrentUser().getUsername());
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            // Caching the id sends later updates through the direct branch above.
                            Prefs.putString("user_loc_obj_id", object.getObjectId());
                            object.put("location", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
                            if (Prefs.getString("assetImgUrl", null) != null) {
                                object.put("assetImgUrl", Prefs.getString("assetImgUrl", null));
                                object.put("assetAddy", Prefs.getString("assetAddy", null));
                                object.put("assetLink", Prefs.getString("assetLink", null));
                            }
                            object.put("userLvl", returnLevelForPoints(parseUser.getLong("points")));
                            if (Prefs.getString("set_event_obj", null) != null) {
                                object.put("event", Prefs.getString("set_event_obj", null));
                            } else {
                                object.put("event", "-");
                            }
                            object.saveInBackground();
                        } else {
                            ParseObject newDet = new ParseObject("geo_user");
                            newDet.put("userAddy", parseUser.getUsername());
                            newDet.put("location", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
                            if (Prefs.getString("assetImgUrl", null) != null) {
                                newDet.put("assetImgUrl", Prefs.getString("assetImgUrl", null));
                                newDet.put("assetAddy", Prefs.getString("assetAddy", null));
                                newDet.put("assetLink", Prefs.getString("assetLink", null));
                            }
                            newDet.put("userLvl", returnLevelForPoints(parseUser.getLong("points")));
                            if (Prefs.getString("set_event_obj", null) != null) {
                                newDet.put("event", Prefs.getString("set_event_obj", null));
                            } else {
                                newDet.put("event", "-");
                            }
                            newDet.saveInBackground();
                        }
                    }
                });
            }
        }
    }

    /**
     * Results go to the caller's callback, and the current user's own record is excluded in both
     * modes.
     */
    public static void fetchNearbyUsers(final ParseGeoPoint lastLoc, FindCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geo_user");
        // Without an event, the query returns up to 50 users within 25 km of lastLoc whose
        // updatedAt falls within the last 600000000 ms, about 6.9 days. With an event, it returns
        // up to 100 users with the same event value, regardless of distance or age.
        if (Prefs.getString("set_event_obj", null) == null) {
            query.setLimit(50);
            query.whereWithinKilometers("location", lastLoc, 25);
            query.whereGreaterThan("updatedAt", new Date(System.currentTimeMillis() - 600000000L));
        } else {
            query.setLimit(100);
            query.whereEqualTo("event", Prefs.getString("set_event_obj", null));
        }
        query.whereNotEqualTo("userAddy", ParseUser.getCurrentUser().getUsername());
        query.findInBackground(callback);
    }

    /**
     * Records a saved place under the label `as`, together with the device's last known position.
     */
    public static void logSaveLocSet(final Feature feature, final String as){
        ParseObject saveLocObj = new ParseObject("geo_save_loc");
        // A null result here would throw at getLatitude on the next line.
        Location location = LocationApi.getLastLoc();
        saveLocObj.put("lastLat", location.getLatitude());
        saveLocObj.put("lastLon", location.getLongitude());
        // The coordinates list holds longitude first, so index 1 is passed as latitude and index 0
        // as longitude.
        saveLocObj.put("location", new ParseGeoPoint(feature.geometry.coordinates.get(1), feature.geometry.coordinates.get(0)));
        saveLocObj.put("label", feature.placeName);
        saveLocObj.put("userAddy", ParseUser.getCurrentUser().getUsername());
        saveLocObj.put("as", as);
        saveLocObj.saveInBackground();
    }

    /**
     * Maps experience points to a level from 0 to 5 using inclusive bands. For example, 7200 falls
     * in 5000–14999 and gives 2, while anything under 1000, negatives included, gives 0.
     */
    private static int returnLevelForPoints(long xP){
        if(xP >= 1000 && xP <= 4999){
            return 1;
        } else if ( xP >= 5000 && xP <= 14999){
            return 2;
        } else if ( xP >= 15000 && xP <= 29999){
            return 3;
        } else if ( xP >= 30000 && xP <= 59999){
            return 4;
        } else if ( xP >= 60000){
            return 5;
        }
        return 0;
    }

}
