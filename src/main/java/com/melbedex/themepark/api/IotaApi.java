/*
 * Turns device locations into stored reports. A location is reverse geocoded, and then the
 * location, its address details and a transaction's trimmed signature are saved as a Parse record
 * in the background. Helpers encode a location as an 81-letter string, parse a space-separated
 * latitude/longitude pair back into a Location, and strip trailing '9' padding from tryte strings.
 */
package com.melbedex.themepark.api;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Build;

import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import io.nlopez.smartlocation.OnReverseGeocodingListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jota.IotaAPI;
import jota.model.Transaction;
import jota.utils.TrytesConverter;

public class IotaApi {

    /**
     * Built once when the class loads and shared by every caller; it connects over HTTPS on port
     * 443.
     */
    static public IotaAPI api = new IotaAPI.Builder()
            .protocol("https")
            .host("field.carriota.com")
            .port("443")
            .build();

    public static Location getLocationFromIotaAddy(String address){

        // Expects latitude then longitude separated by one space, e.g. "-37.8 144.9"; fewer than
        // two tokens or non-numeric text throws.
        String[] data = address.split(" ");
        Location loc = new Location("iota");
        loc.setLongitude(Double.parseDouble(data[1]));
        loc.setLatitude(Double.parseDouble(data[0]));
        // Only latitude and longitude come from the input; the other fields get fixed values and
        // the current time.
        loc.setAltitude(0);
        loc.setBearing(0);
        loc.setAccuracy(99);
        loc.setTime(System.currentTimeMillis());
        loc.setSpeed(1);
        return loc;
    }

    public static void sendNewReport(final Context context, final Transaction transaction, final Location lastLocation, final String[] items) {
        // The lookup runs asynchronously, and the callback sends lastLocation rather than the
        // location the callback receives.
        SmartLocation.with(context).geocoding()
                .reverse(lastLocation, new OnReverseGeocodingListener() {
                    @Override
                    public void onAddressResolved(Location location, List<android.location.Address> list) {
                        android.location.Address addy = null;
                        // With no geocoding result the address stays null, and the record is saved
                        // without street, locality or address-string fields.
                        if (list.size() > 0) {
                            addy = list.get(0);
                        }
                        IotaApi.sendNewRoadReport(transaction, lastLocation, addy, items);

                    }
                });
    }

    public static void sendNewRoadReport(Transaction transaction, Location location, android.location.Address addy, String[] items){
        try {
            // Every put runs before saveInBackground, so any exception, such as items holding
            // fewer than six entries, reaches the catch and nothing is saved.
            ParseObject mReport = new ParseObject("geo_reports");
            mReport.put("username", "BULVRD");
            mReport.put("userId", "BULVRD");
            if (Build.SERIAL != null) {
                mReport.put("deviceSerial", Build.SERIAL);
            }
            mReport.put("platform", "Android");
            mReport.put("app", "BULVRD");
            mReport.put("appVersion", "1.1.14-blvrd");
            mReport.put("curTime", System.currentTimeMillis());
            mReport.put("deviceLanguage", Locale.getDefault().getLanguage());
            mReport.put("type", "IOTA Tangle");
            mReport.put("location", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
            mReport.put("alti", location.getAltitude());
            mReport.put("bearing", location.getBearing());
            mReport.put("accuracy", location.getAccuracy());
            mReport.put("gpsTime", location.getTime());
            mReport.put("provider", location.getProvider());
            mReport.put("speed", location.getSpeed());
            mReport.put("visible", true);
            mReport.put("votes", 0);
            mReport.put("up", 0);
            mReport.put("down", 0);
            mReport.put("ogSent", true);
            mReport.put("iid", getCleanedData(transaction.getSignatureFragments()));
            // Joins the first and sixth items, e.g. {"a",...,"f"} gives "a : f".
            mReport.put("meta", items[0] + " : "+items[5]);

            ArrayList<String> ids = new ArrayList<String>();
            ids.add("BULVRD");
            mReport.put("ids", ids);

            if(addy !=null){
                if(addy.getThoroughfare()!=null) mReport.put("plotName", addy.getThoroughfare());
                mReport.put("localString", addy.toString());

                if(addy.getLocality()!=null) mReport.put("plotLocality", addy.getLocality());
            }
            mReport.saveInBackground();
        }catch (Exception e){

        }

    }

    // Strips the trailing '9' padding trytes.
    public static String getCleanedData(String input){
        String trimmed = "";

        // Scans from the end, and the first non-'9' character fixes the cut, so "AB99" becomes
        // "AB"; input that is empty or all '9's returns an empty string.
        for(int i = input.length();i>0;i--){
            if(!input.substring(i-1,i).equals("9")){
                trimmed = input.substring(0,i);
                break;
            }
        }
        return trimmed;
    }

    // Strips the trailing '9' padding and converts the trytes to text.
    public static String getConvertedData(String input){
        String trimmed = "";

        // Same trimming as getCleanedData, applied before the tryte-to-text conversion.
        for(int i = input.length();i>0;i--){
            if(!input.substring(i-1,i).equals("9")){
                trimmed = input.substring(0,i);
                break;
            }
        }
        return TrytesConverter.toString(trimmed);
    }

    // Encodes the coordinates (one decimal) as letters and pads to 81 characters with 'Z'.
    public static String locationToAddress(Location location){
        String lat = ""+location.getLatitude();
        String lon = ""+location.getLongitude();
        int latIndexOfDot = lat.indexOf(".");
        int lonIndexOfDot = lon.indexOf(".");
        // Keeps one digit after the dot by truncation, not rounding: -37.8136 and 144.9631 give
        // "-37.8 144.9".
        String tempAddy = lat.substring(0,latIndexOfDot+2)+" "+lon.substring(0,lonIndexOfDot+2);
        // Digits map to A–J, the dot to K, minus to L, plus to M and space to N, so "-37.8 144.9"
        // becomes "LDHKINBEEKJ".
        String text = tempAddy.replace("0","A")
                .replace("1","B")
                .replace("2","C")
                .replace("3","D")
                .replace("4","E")
                .replace("5","F")
                .replace("6","G")
                .replace("7","H")
                .replace("8","I")
                .replace("9","J")
                .replace(".","K")
                .replace("-","L")
                .replace("+","M")
                .replace(" ","N");
        int len = text.length();
        // len is read before the loop, so the example above gets exactly 70 'Z's and reaches 81
        // characters; text that is already 81 or longer is left unchanged.
        for(int i = 0;i<81-len;i++){
            text+="Z";
        }

        return text;
    }
}
