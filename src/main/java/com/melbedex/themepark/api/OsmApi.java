package com.melbedex.themepark.api;

import android.content.Context;
import android.location.Location;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.Locale;

/**
 * Reverse geocoding through OpenStreetMap Nominatim (JSON format).
 */
public class OsmApi {

    private static final String REVERSE_URL = "https://nominatim.openstreetmap.org/reverse";

    /**
     * Street-level lookup (zoom 18) of the address at the location.
     */
    public static void reverseQuery(Context context, Location location, FutureCallback<Response<String>> callback) {
        reverse(context, location, 18, callback);
    }

    /**
     * Coarser lookup (zoom 16, major streets) for when the street-level one gave no address.
     */
    public static void reverseQueryFallback(Context context, Location location, FutureCallback<Response<String>> callback) {
        reverse(context, location, 16, callback);
    }

    private static void reverse(Context context, Location location, int zoom, FutureCallback<Response<String>> callback) {
        // Nominatim's usage policy requires an identifying User-Agent.
        Ion.with(context)
                .load(REVERSE_URL)
                .addQuery("format", "json")
                .addQuery("lat", String.valueOf(location.getLatitude()))
                .addQuery("lon", String.valueOf(location.getLongitude()))
                .addQuery("zoom", String.valueOf(zoom))
                .addQuery("addressdetails", "1")
                .addHeader("User-Agent", context.getPackageName() + " Android")
                .addHeader("Accept-Language", Locale.getDefault().getLanguage())
                .asString()
                .withResponse()
                .setCallback(callback);
    }
}
