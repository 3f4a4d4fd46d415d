/*
 * Pulls a coordinate or a search text out of a link. parse sends text with a geo: prefix, in any
 * letter case, to parseGeo; everything else goes to parseWebLink, which accepts only http and
 * https. In parseGeo a non-blank q overrides the coordinates in the URI path. parseWebLink tries
 * mlat and mlon first, then coordinate-shaped q, query, daddr and ll values, then an @lat,lon path
 * part, and only then uses q or query as search text. getParam pulls and URL-decodes one parameter
 * for both parsers, and each result is built by GeoParsedPoint's point or address factory.
 */
package com.melbedex.themepark.utils;

import android.net.Uri;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a location out of a link handed to the app: a geo: URI ("geo:lat,lon",
 * "geo:0,0?q=lat,lon(label)", "geo:0,0?q=address") or a web map link carrying the position in
 * "q", "ll", "mlat"/"mlon" or an "@lat,lon" path part.
 */
public class GeoPointParserUtil {

    /**
     * Must match the whole value: optional sign, digits with optional decimals, a comma, then an
     * optional parenthesised label. "-37.8, 144.9 (Park)" gives -37.8, 144.9 and Park. Numbers
     * like .5 or 1e3 do not match.
     */
    private static final Pattern COORDS = Pattern.compile(
            "^\\s*([+-]?\\d+(?:\\.\\d+)?)\\s*,\\s*([+-]?\\d+(?:\\.\\d+)?)\\s*(?:\\((.*)\\))?\\s*$");
    private static final Pattern AT_COORDS = Pattern.compile(
            "@([+-]?\\d+(?:\\.\\d+)?),([+-]?\\d+(?:\\.\\d+)?)");

    /**
     * Returns null when the text holds neither usable coordinates nor a search query.
     */
    public static GeoParsedPoint parse(String uriString) {
        if (uriString == null) {
            return null;
        }
        String trimmed = uriString.trim();
        // The input has already been trimmed, so leading spaces before geo: do not stop the match.
        if (trimmed.regionMatches(true, 0, "geo:", 0, 4)) {
            return parseGeo(trimmed);
        }
        return parseWebLink(trimmed);
    }

    private static GeoParsedPoint parseGeo(String uriString) {
        String rest = uriString.substring(4);
        String query = null;
        // For "geo:-37.8,144.9;u=35?q=Cafe" the query becomes "q=Cafe" and rest becomes
        // "-37.8,144.9;u=35", which the ';' cut then shortens.
        int q = rest.indexOf('?');
        if (q >= 0) {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        // Drops ";crs=…;u=…" parameters and any third (altitude) value.
        int semi = rest.indexOf(';');
        if (semi >= 0) {
            rest = rest.substring(0, semi);
        }
        String[] parts = rest.split(",");

        String qValue = getParam(query, "q");
        // "geo:0,0?q=-37.8,144.9(Park)" gives that point labelled Park. Any other non-blank text
        // gives an address search.
        if (qValue != null && !qValue.trim().isEmpty()) {
            Matcher m = COORDS.matcher(qValue);
            if (m.matches()) {
                return GeoParsedPoint.point(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)),
                        emptyToNull(m.group(3)), uriString);
            }
            return GeoParsedPoint.address(qValue.trim(), uriString);
        }

        if (parts.length >= 2) {
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lon = Double.parseDouble(parts[1].trim());
                // geo:0,0 without a query names no place.
                if (lat != 0 || lon != 0) {
                    return GeoParsedPoint.point(lat, lon, null, uriString);
                }
            } catch (NumberFormatException e) {
                // A non-numeric path such as geo:abc,def gives null, not an address.
                return null;
            }
        }
        return null;
    }

    private static GeoParsedPoint parseWebLink(String uriString) {
        Uri uri;
        try {
            uri = Uri.parse(uriString);
        } catch (Exception e) {
            return null;
        }
        // Text with no scheme, or a scheme other than http or https, is rejected.
        if (uri.getScheme() == null || !(uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"))) {
            return null;
        }
        // The query is kept encoded and split before decoding, so an encoded & inside a value does
        // not split it.
        String query = uri.getEncodedQuery();

        String mlat = getParam(query, "mlat");
        String mlon = getParam(query, "mlon");
        // This form is used only when both mlat and mlon are present.
        if (mlat != null && mlon != null) {
            try {
                return GeoParsedPoint.point(Double.parseDouble(mlat), Double.parseDouble(mlon), null, uriString);
            } catch (NumberFormatException e) {
                // falls through to the other forms
            }
        }

        // The keys are tried in this order, and only values shaped like coordinates count here.
        // Text values are left for the address fallback below.
        String[] keys = {"q", "query", "daddr", "ll"};
        for (String key : keys) {
            String value = getParam(query, key);
            if (value != null) {
                Matcher m = COORDS.matcher(value);
                if (m.matches()) {
                    return GeoParsedPoint.point(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)),
                            emptyToNull(m.group(3)), uriString);
                }
            }
        }

        String path = uri.getEncodedPath();
        if (path != null) {
            Matcher m = AT_COORDS.matcher(path);
            // Path coordinates come after the query parameters, so in a link with both, ?q=1,2
            // wins over /@3,4.
            if (m.find()) {
                return GeoParsedPoint.point(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), null, uriString);
            }
        }

        // Only q or query can serve as search text; daddr and ll text never becomes an address.
        String text = getParam(query, "q");
        if (text == null) {
            text = getParam(query, "query");
        }
        if (text != null && !text.trim().isEmpty()) {
            return GeoParsedPoint.address(text.trim(), uriString);
        }
        return null;
    }

    /**
     * Decoded value of the first parameter named key in an encoded query string, or null.
     */
    private static String getParam(String query, String key) {
        // A null query has no parameters, so every lookup returns null.
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' is matched by its whole text and yields an empty value. The
            // callers treat that as blank or non-numeric.
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (name.equals(key)) {
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                try {
                    // Decodes + as a space and %xx as UTF-8. On a malformed escape the raw value
                    // is returned instead.
                    return URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Turns a missing or blank label group into null and trims any other label.
     */
    private static String emptyToNull(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        return s.trim();
    }

    /**
     * Either a coordinate (isGeoPoint) or a place to search for (isGeoAddress).
     */
    public static class GeoParsedPoint {
        /**
         * Address results carry zero coordinates and no label, and point results carry no query,
         * so check isGeoPoint before reading either set.
         */
        private final double latitude;
        private final double longitude;
        private final String label;
        private final String query;
        private final String geoUriString;
        private final boolean geoPoint;

        private GeoParsedPoint(double latitude, double longitude, String label, String query,
                               String geoUriString, boolean geoPoint) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.label = label;
            this.query = query;
            this.geoUriString = geoUriString;
            this.geoPoint = geoPoint;
        }

        static GeoParsedPoint point(double lat, double lon, String label, String uriString) {
            return new GeoParsedPoint(lat, lon, label, null, uriString, true);
        }

        static GeoParsedPoint address(String query, String uriString) {
            return new GeoParsedPoint(0, 0, null, query, uriString, false);
        }

        public boolean isGeoPoint() {
            return geoPoint;
        }

        public boolean isGeoAddress() {
            return !geoPoint;
        }

        public String getLabel() {
            return label;
        }

        public String getQuery() {
            return query;
        }

        public String getGeoUriString() {
            return geoUriString;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
