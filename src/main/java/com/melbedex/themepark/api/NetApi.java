/*
 * Builds a latitude and longitude box around a location and asks a live-map web endpoint for
 * alerts and traffic inside it. The reply comes back as a string, and the HTTP response goes to
 * the caller's callback. A null location sends nothing, so the callback is never called.
 */
package com.melbedex.themepark.api;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Random;

public class NetApi {

    public static void fetchSpatialData(Context context, Location location, FutureCallback<Response<String>> callback) {
        if (location != null) {
            // bounding box of a random 5-12 km radius around the location
            double distance = 5 + new Random().nextInt(8);
            // 6371 is Earth's radius in km, so distance/6371 is the angle in radians. Longitude is
            // widened by 1/cos(latitude). Example: 10 km at the equator gives 10/6371 ≈ 0.00157
            // rad ≈ 0.09°.
            double longLow  = location.getLongitude() - Math.toDegrees(distance/6371/Math.cos(Math.toRadians(location.getLatitude())));
            double longHigh = location.getLongitude() + Math.toDegrees(distance/6371/Math.cos(Math.toRadians(location.getLatitude())));
            double latHigh  = location.getLatitude() + Math.toDegrees(distance/6371);
            double latLow   = location.getLatitude() - Math.toDegrees(distance/6371);

            String api;
            // Only the exact value "United States" picks the rtserver path. An unset value or any
            // other country uses row-rtserver.
            if (Prefs.getString("net_country", null) == null) {
                // The trailing timestamp makes every request URL different.
                api = "https://www.waze.com/row-rtserver/web/TGeoRSS?ma=100&mj=0&mu=100&left=" + longLow + "&right=" + longHigh + "&bottom=" + latLow + "&top=" + latHigh + "&types=alerts,traffic&_=" + System.currentTimeMillis();
            } else {
                if (TextUtils.equals(Prefs.getString("net_country", null), "United States")) {
                    api = "https://www.waze.com/rtserver/web/TGeoRSS?ma=100&mj=0&mu=100&left=" + longLow + "&right=" + longHigh + "&bottom=" + latLow + "&top=" + latHigh + "&types=alerts,traffic&_=" + System.currentTimeMillis();
                } else {
                    api = "https://www.waze.com/row-rtserver/web/TGeoRSS?ma=100&mj=0&mu=100&left=" + longLow + "&right=" + longHigh + "&bottom=" + latLow + "&top=" + latHigh + "&types=alerts,traffic&_=" + System.currentTimeMillis();
                }
            }

            // Ion runs the request asynchronously. The callback gets the response with its body as
            // a string, or an exception on failure.
            Ion.with(context).
                    load(api).
                    addHeader("Accept", "application/json, text/javascript, */*; q=0.01").
                    addHeader("Accept-Language", "en-US,en;q=0.9").
                    addHeader("sessionId", "uid-SESSION_ID").
                    addHeader("nightMode", "0").
                    addHeader("zoom", "11").
                    addHeader("gCarHeading", "103").
                    addHeader("Referer", "https://www.waze.com/livemap").
                    addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36").
                    addHeader("X-Requested-With", "XMLHttpRequest").
                    asString().withResponse().setCallback(callback);
        }
    }
}
