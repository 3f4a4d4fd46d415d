/*
 * Wraps three Parse Cloud Code calls, each started in the background with any error only written
 * to the log. Each one also sends an analytics event through Api right after starting its call, so
 * the event records the request, not its result. callRequestTokens and callGiveIntroCollectible
 * read the current ParseUser without a check, so a signed-in user is expected; callSeedLocation
 * also works without one.
 */
package com.melbedex.themepark.api;

import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.melbedex.themepark.MainApp;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class CloudFunctions {

    public static void callSeedLocation(Location loc){
        if(ParseUser.getCurrentUser() != null){
            // The user id is "0x0" when nobody is signed in.
            Api.sendAnalyticEvent("Loc_Event", loc.getProvider(), ParseUser.getCurrentUser().getObjectId(), System.currentTimeMillis());
        } else {
            Api.sendAnalyticEvent("Loc_Event", loc.getProvider(), "0x0", System.currentTimeMillis());
        }

        // Half-width of the bounding box as an angle in radians
        double angle = 0.007848061528802385;

        Map<String, Object> params = new HashMap<>();
        params.put("lat", loc.getLatitude());
        params.put("lon", loc.getLongitude());

        // The latitude offsets are the angle in degrees, about 0.45. The longitude offsets are
        // divided by cos(latitude) because meridians converge. At latitude 60 the cosine is 0.5,
        // so the box spans about ±0.90 degrees of longitude and ±0.45 degrees of latitude. Near
        // the poles the cosine approaches zero and the longitude span grows very large.
        double swLng = loc.getLongitude() - Math.toDegrees(angle / Math.cos(Math.toRadians(loc.getLatitude())));
        double neLng = loc.getLongitude() + Math.toDegrees(angle / Math.cos(Math.toRadians(loc.getLatitude())));
        double neLat = loc.getLatitude() + Math.toDegrees(angle);
        double swLat = loc.getLatitude() - Math.toDegrees(angle);

        params.put("swLng", swLng);
        params.put("swLat", swLat);
        params.put("neLng", neLng);
        params.put("neLat", neLat);

        // Returns at once; the callback runs later and ignores any result.
        ParseCloud.callFunctionInBackground("seedLocation", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e != null) {
                    // there was an error
                    Log.e("ParseCloud", e.toString());
                }
            }
        });

        Api.sendAnalyticEvent("SeedLocation", loc.getProvider(), "", System.currentTimeMillis());


    }



    public static void callRequestTokens(){

        final HashMap<String, Object> params = new HashMap<>();

        ParseCloud.callFunctionInBackground("requestTokens", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e != null) {
                    // there was an error
                    Log.e("ParseCloud", e.toString());
                } else {
                    // function call succeeded
                    try{
                        // Exceptions from showing the toast are caught and dropped, so a failed
                        // toast cannot escape the callback.
                        Toast.makeText(MainApp.getAppContext(), "Attempting to send available tokens. Check your wallet shortly!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1){

                    }
                }
            }
        });

        Api.sendAnalyticEvent("RequestTokens", ParseUser.getCurrentUser().getUsername(), ParseUser.getCurrentUser().getObjectId(), System.currentTimeMillis());


    }

    public static void callGiveIntroCollectible(){
        final HashMap<String, Object> params = new HashMap<>();

        ParseCloud.callFunctionInBackground("giftIntroCollectible", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e != null) {
                    // there was an error
                    Log.e("ParseCloud", e.toString());
                }
            }
        });

        Api.sendAnalyticEvent("GiftIntroCollectible", ParseUser.getCurrentUser().getObjectId(), "", System.currentTimeMillis());
    }

}
