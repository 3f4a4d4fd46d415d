/*
 * Static helpers for an Android app, loosely grouped as device-state probes (network, airplane
 * mode, cell and Wi-Fi signal, battery, installed and foreground apps), intent launchers (map,
 * links tagged with referral parameters, restart and relaunch), display formatting (static map
 * URLs, speed units, moon phase, UV colours, activity labels) and ARCore session setup. The
 * methods keep no shared mutable state and work from their arguments, a Context, and global
 * sources such as Prefs and ParseUser. Link clicks and battery stats are sent out through Api.
 * Calls within the class are few: getRandomInitials uses random, getSizeFromDistance uses dpToPx,
 * and parseObjectToJson recurses into itself. The UnavailableException that createArSession can
 * throw is turned into a user message by handleSessionException.
 */
package com.melbedex.themepark.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.melbedex.themepark.MainApp;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.SamsungWebviewActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.model.SignalStrength;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.DetectedActivity;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.appoly.arcorelocation.utils.ARLocationPermissionHelper;

public class Utils {
    /**
     * Dark-styled map template: the three placeholders take latitude, longitude and zoom in that
     * order, and the doubled %% survives String.format as a single %, so the style separator
     * reaches the URL as %7C.
     */
    private static final String STATIC_MAP_URL_TEMPLATE =
            "https://maps.googleapis.com/maps/api/staticmap" +
                    "?center=%.5f,%.5f&zoom=%d&sensor=true&size=2000x1000&scale=2&style=element:geometry%%7Cinvert_lightness:true";


    /**
     * Widget variant with the same placeholder order, asking for a satellite image at 1500x750 and
     * scale 1 instead of the styled 2000x1000 at scale 2.
     */
    private static final String STATIC_MAP_URL_TEMPLATE_WIDGET =
            "https://maps.googleapis.com/maps/api/staticmap" +
                    "?center=%.5f,%.5f&zoom=%d&sensor=true&size=1500x750&scale=1&maptype=satellite";

    /**
     * Traffic variant: centre and zoom go into the path rather than the query string, again in the
     * order latitude, longitude, zoom.
     */
    private static final String STATIC_MAP_URL_TEMPLATE_TRAFFIC =
            "http://dev.virtualearth.net/REST/V1/Imagery/Map/Road" +
                    "/%.5f,%.5f/%d?mapLayer=TrafficFlow&key=YOUR_BING_MAPS_KEY";



    /**
     * Builds the result one picked character per loop pass until it reaches len characters; a len
     * of zero or less returns the empty string.
     */
    public static String generateRandomString(int len) {
        String AB = "ABCDEFGHIJKLMNOPQRESTUVWXYZabcdefgghiklmnopqrstuvwxyz1234567890";

        String strX = "";
        Random myRandom = new Random();

        while (strX.length() < len) {
            strX = strX + AB.charAt(myRandom.nextInt(63));

        }

        return strX;
    }

    /**
     * Schedules a launch of the app's launcher activity delay milliseconds from now, then ends the
     * process so that the alarm starts a fresh one.
     */
    public static void restart(Context context, int delay) {
        // A zero delay is raised to one millisecond so the alarm time is strictly after the
        // current time.
        if (delay == 0) {
            delay = 1;
        }
        Intent restartIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        PendingIntent intent = PendingIntent.getActivity(
                context, 0, restartIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, intent);
        // Exiting only after the alarm is set is what turns this into a restart; the process ends
        // with status 2.
        System.exit(2);
    }

    /**
     * Converts density-independent pixels to pixels for the current display, rounded to the
     * nearest int; e.g. 50 dp at density 2.0 gives 100 px, at 1.5 gives 75 px.
     */
    public static int dpToPx(Context c, int dp) {
        Resources r = c.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Returns true only when Play services report SUCCESS; for any other status it shows the
     * platform resolution dialog if the user can fix the problem, and returns false either way.
     * Any exception also yields false.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);

            if (status != ConnectionResult.SUCCESS) {
                if (googleApiAvailability.isUserResolvableError(status)) {
                    // 2404 is the request code with which the dialog's resolution result comes
                    // back to the activity.
                    googleApiAvailability.getErrorDialog(activity, status, 2404).show();

                }

                return false;
            }

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when an active network exists and is in the CONNECTED state.
     */
    public static boolean isNetworkConnectionAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) return false;

        return (networkInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Looks at the Wi-Fi network specifically, whichever network is currently active.
     */
    public static boolean isOnWifi(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Airplane mode moved from System to Global settings in API 17, so older devices read the
        // System key; both reads default to 0, meaning off, when unset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * Adds one entry per registered cell, labelled by radio type with its dBm value as text;
     * unregistered cells and types other than the four handled are skipped, and a null cell list
     * yields an empty list.
     */
    public static List<SignalStrength> getCellStrength(Context context) {
        List<SignalStrength> signalStrengths = new ArrayList<>();

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> infoList = telephonyManager.getAllCellInfo();

        if(infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).isRegistered()) {
                    if (infoList.get(i) instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) telephonyManager.getAllCellInfo().get(i);
                        CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();

                        signalStrengths.add(new SignalStrength("WCDMA", String.valueOf(cellSignalStrengthWcdma.getDbm())));

                    } else if (infoList.get(i) instanceof CellInfoGsm) {
                        CellInfoGsm cellInfogsm = (CellInfoGsm) telephonyManager.getAllCellInfo().get(i);
                        CellSignalStrengthGsm cellSignalStrengthGsm = cellInfogsm.getCellSignalStrength();

                        signalStrengths.add(new SignalStrength("GSM", String.valueOf(cellSignalStrengthGsm.getDbm())));

                    } else if (infoList.get(i) instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) telephonyManager.getAllCellInfo().get(i);
                        CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();

                        signalStrengths.add(new SignalStrength("LTE", String.valueOf(cellSignalStrengthLte.getDbm())));

                    } else if (infoList.get(i) instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) telephonyManager.getAllCellInfo().get(i);
                        CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();

                        signalStrengths.add(new SignalStrength("CDMA", String.valueOf(cellSignalStrengthCdma.getDbm())));
                    }

                }
            }
        }

        return signalStrengths;
    }

    public static List<SignalStrength> getWifiStrength(Context context) {
        List<SignalStrength> signalStrengths = new ArrayList<>();

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The connected access point (BSSID and RSSI) always comes first, followed by one entry
        // per last scan result keyed by SSID with its level in dBm.
        signalStrengths.add(new SignalStrength(wifiManager.getConnectionInfo().getBSSID(), Integer.toString(wifiManager.getConnectionInfo().getRssi())));

        List<ScanResult> results = wifiManager.getScanResults();

        for(ScanResult result : results) {
            signalStrengths.add(new SignalStrength(result.SSID, Integer.toString(result.level)));
        }

        return signalStrengths;
    }

    /**
     * Returns every hashtag in order of appearance, duplicates included, each being # plus the run
     * of non-whitespace after it, so punctuation is kept: "go #fun, #ride!" gives "#fun," and
     * "#ride!". A # followed directly by whitespace is not matched.
     */
    public static List<String> getHashTags(String text) {
        Pattern MY_PATTERN = Pattern.compile("#(\\S+)");
        Matcher mat = MY_PATTERN.matcher(text);
        List<String> strings = new ArrayList<String>();
        while (mat.find()) {
            strings.add("#"+mat.group(1));
        }
        return strings;
    }

    public static void geoIntent(Context context, double lat, double lng) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // %s formats the doubles through their toString, so the decimal point does not depend on
        // the locale: -37.81 and 144.96 become geo:-37.81,144.96.
        intent.setData(Uri.parse(String.format("geo:%s,%s", lat, lng)));
        // NEW_TASK lets callers pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Records a link-click analytics event when a user is signed in, then opens the link in
     * whatever app handles ACTION_VIEW. ref, utm_source and from are all set to the extralink
     * string resource and appended after any query parameters the URL already has.
     */
    public static void urlIntent(Context context, String url) {
        if(ParseUser.getCurrentUser() != null) {
            Api.sendAnalyticEvent("Link Click", url, ParseUser.getCurrentUser().getUsername(), System.currentTimeMillis());
        }

        String ref = context.getString(R.string.extralink);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url).buildUpon().appendQueryParameter("ref", ref).appendQueryParameter("utm_source", ref).appendQueryParameter("from", ref).build());
        context.startActivity(intent);
    }

    /**
     * Same analytics and parameter tagging as urlIntent, but when SamsungApi.isSamsungWallet() is
     * true the tagged URL is passed as the "url" extra to SamsungWebviewActivity instead of going
     * to an external viewer.
     */
    public static void urlIntentWeb3(Context context, String url) {
        if(ParseUser.getCurrentUser() != null) {
            Api.sendAnalyticEvent("Link Click", url, ParseUser.getCurrentUser().getUsername(), System.currentTimeMillis());
        }

        if(SamsungApi.isSamsungWallet()) {

            String ref = context.getString(R.string.extralink);

            Intent i = new Intent(context, SamsungWebviewActivity.class);
            i.putExtra("url", Uri.parse(url).buildUpon().appendQueryParameter("ref", ref).appendQueryParameter("utm_source", ref).appendQueryParameter("from", ref).build().toString());
            context.startActivity(i);

        } else {

            String ref = context.getString(R.string.extralink);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url).buildUpon().appendQueryParameter("ref", ref).appendQueryParameter("utm_source", ref).appendQueryParameter("from", ref).build());
            context.startActivity(intent);

        }

    }

    /**
     * Returns a character with a code from 32 to 127 inclusive, since nextInt(96) yields 0 to 95.
     */
    public static char random(){
        Random r = new Random();
        return (char) (r.nextInt(96) + 32);
    }

    /**
     * Two independent random characters, which can be spaces, digits or punctuation as well as
     * letters.
     */
    public static String getRandomInitials() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            builder.append(random());

        }

        return builder.toString();
    }

    /**
     * Fully opaque colour with each RGB channel drawn uniformly from 0 to 255.
     */
    public static int getRandomColor(){
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Shows a non-cancelable dialog whose only button dismisses it and kills this app's own
     * process, so the user cannot continue past it.
     */
    public static void showAppDisabledDialog(final Context context) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("App Disabled");
        alertDialog.setMessage("This app is currently disabled!");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });
        alertDialog.show();
    }


    /**
     * Picks a pixel size from five distance bands: up to 75 gives 50 dp, up to 150 gives 40 dp, up
     * to 250 gives 30 dp, up to 1000 gives 20 dp, beyond that 12 dp; e.g. 200 returns the 30 dp
     * size. NaN fails every comparison and lands in the 12 dp band.
     */
    public static int getSizeFromDistance(Context context, float distance) {
        dpToPx(context, 50);

        if(distance <= 75) {
            return dpToPx(context, 50);

        } else if(distance > 75 && distance <= 150) {
            return dpToPx(context, 40);

        } else if(distance > 150 && distance <= 250) {
            return dpToPx(context, 30);

        } else if(distance > 250 && distance <= 1000) {
            return dpToPx(context, 20);

        } else {
            return dpToPx(context, 12);

        }

    }

    public static void longInfo(String str) {
    }

    public static String makeStaticMapsUrl(double lat, double lng, int zoom) {
        // Locale.US keeps a dot as the decimal separator, and %.5f rounds coordinates to five
        // places, so -37.813628 becomes -37.81363.
        return String.format(Locale.US, STATIC_MAP_URL_TEMPLATE, lat, lng, zoom);
    }

    public static String makeStaticMapsUrlWidget(double lat, double lng, int zoom) {
        // Same formatting as makeStaticMapsUrl, applied to the satellite widget template.
        return String.format(Locale.US, STATIC_MAP_URL_TEMPLATE_WIDGET, lat, lng, zoom);
    }

    public static String makeStaticMapsUrlTraffic(double lat, double lng, int zoom) {
        // Same formatting, applied to the traffic template.
        return String.format(Locale.US, STATIC_MAP_URL_TEMPLATE_TRAFFIC, lat, lng, zoom);
    }

    /**
     * Hashes the first signing certificate of this package with the "SHA" MessageDigest and
     * returns the digest as Base64 with default flags, which end the text with a newline. No
     * signatures or any failure returns null.
     */
    public static String getLocalDat(Context context){
        String key = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key =  Base64.encodeToString(md.digest(),0);
            }
        } catch (Exception ignored) {
        }
        return key;
    }

    /**
     * Exact quarter values are tested before the ranges so they get their own names; e.g. 0.30
     * falls in (0.25, 0.50) and reads "Waxing Gibbous". Null, negative and NaN inputs stay
     * "Unknown", while anything above 0.75, including values past 1, reads "Waning Crescent".
     */
    public static String getMoonString(Double moonPhase) {
        String mText = "Unknown";

        if(moonPhase != null) {
            if (moonPhase == 0.00) {
                mText = "New Moon";

            } else if (moonPhase == 0.25) {
                mText = "First Quarter";

            } else if (moonPhase == 0.50) {
                mText = "Half Moon";

            } else if (moonPhase == 0.75) {
                mText = "Third Quarter";

            } else if (moonPhase > 0.00 && moonPhase < 0.25) {
                mText = "Waxing Crescent";

            } else if (moonPhase > 0.25 && moonPhase < 0.50) {
                mText = "Waxing Gibbous";

            } else if (moonPhase > 0.50 && moonPhase < 0.75) {
                mText = "Waning Gibbous";

            } else if (moonPhase > 0.75) {
                mText = "Waning Crescent";
            }

        }

        return mText;
    }

    public static void getBatteryStats(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // broadcast without subscribing to updates, and that intent is what Api.sendBatStats
        // receives.
        Api.sendBatStats(context.registerReceiver(null, ifilter));

    }

    /**
     * Presence check by package name; only NameNotFoundException maps to false, other exceptions
     * propagate.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Recurses into nested ParseObject values and stores every other value as its toString, so
     * numbers, booleans and dates arrive as strings. fetchIfNeeded can fetch from the server
     * synchronously, so a call on the main thread can block.
     */
    public static JSONObject parseObjectToJson(ParseObject object) throws ParseException, JSONException {
        JSONObject jsonObject = new JSONObject();
        object.fetchIfNeeded();
        for (String key : object.keySet()) {
            Object item = object.get(key);
            if (item instanceof ParseObject) {
                jsonObject.put(key, Utils.parseObjectToJson(object.getParseObject(key)));
            } else if (item instanceof ParseRelation) {
                // By design, ParseRelations are ignored.
            } else {
                jsonObject.put(key, item.toString());
            }
        }
        return jsonObject;
    }

    /**
     * Starts the launcher activity in a new task with the existing task cleared, leaving no old
     * activities on the back stack; if that throws, it retries using the package manager from
     * MainApp's application context.
     */
    public static void relaunch(Context context) {
        try {
            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(mStartActivity);
        } catch (Exception e) {
            Intent mStartActivity = MainApp.getAppContext().getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(mStartActivity);
        }
    }

    /**
     * Builds a JSON array of cell descriptions and returns its text, or null when nothing was
     * collected. Before API 23 it reads neighbouring cells (cellId, lac, rssi); from API 23 on it
     * reads all cells but keeps only GSM (cellId, lac, dbm) and LTE (cellId, tac, dbm) entries.
     */
    public static String getCellInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        JSONArray cellInfo = new JSONArray();

        try {
            telephonyManager.getPhoneType();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                List< NeighboringCellInfo> info = telephonyManager.getNeighboringCellInfo();
                for (int i = 0; i < info.size(); i++) {
                    // A failure on one cell drops only that cell; a failure around the whole
                    // lookup keeps whatever the array already holds.
                    try {
                        JSONObject cell = new JSONObject();
                        NeighboringCellInfo thisCell = info.get(i);
                        cell.put("cellId", thisCell.getCid());
                        cell.put("lac", thisCell.getLac());
                        cell.put("rssi", thisCell.getRssi());

                        cellInfo.put(cell);
                    } catch (Exception ex) {
                    }
                }

            } else {
                List< CellInfo> info = telephonyManager.getAllCellInfo();
                for (int i = 0; i < info.size(); i++) {
                    try {
                        JSONObject cell = new JSONObject();
                        CellInfo thisCell = info.get(i);

                        if (thisCell instanceof CellInfoGsm) {
                            CellSignalStrengthGsm gsm = ((CellInfoGsm) thisCell).getCellSignalStrength();
                            CellIdentityGsm id = ((CellInfoGsm) thisCell).getCellIdentity();
                            cell.put("cellId", id.getCid());
                            cell.put("lac", id.getLac());
                            cell.put("dbm", gsm.getDbm());
                            cellInfo.put(cell);
                        } else if (thisCell instanceof CellInfoLte) {
                            CellSignalStrengthLte lte = ((CellInfoLte) thisCell).getCellSignalStrength();
                            CellIdentityLte id = ((CellInfoLte) thisCell).getCellIdentity();
                            cell.put("cellId", id.getCi());
                            cell.put("tac", id.getTac());
                            cell.put("dbm", lte.getDbm());
                            cellInfo.put(cell);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception e) {
        }

        if(cellInfo.length() > 0) {
            return cellInfo.toString();
        } else {
            return null;
        }

    }

    /**
     * Treats speed as metres per second and returns a rounded display string: km/h (times 3.6)
     * when set_use_metric is true, otherwise mph (times 2.23). E.g. 10 m/s gives "36" metric and
     * "22" imperial, from 22.3 rounded.
     */
    public static String getUserPrefSpeed(float speed) {
        String getSpeed;
        // Follows the set_use_metric setting, which defaults to true (metric).
        if (Prefs.getBoolean("set_use_metric", true)) {
            int spd = (int) Math.round(speed * 3.6);
            getSpeed = "" + spd;

        } else {
            int spd = (int) Math.round(speed * 2.23);
            getSpeed = "" + spd;

        }

        return getSpeed;
    }

    /**
     * Numeric twin of getUserPrefSpeed with the same factors and preference, so changes to units
     * belong in both.
     */
    public static int getUserPrefSpeedNum(float speed) {
        int spd;
        if (Prefs.getBoolean("set_use_metric", true)) {
            spd = (int) Math.round(speed * 3.6);

        } else {
            spd = (int) Math.round(speed * 2.23);

        }

        return spd;
    }

    /**
     * Treats the limit as km/h: metric returns it unchanged, imperial converts to mph, e.g. 100
     * gives "62" from 62.1371 rounded. The imperial branch unboxes speedLimit, so a null must not
     * reach it.
     */
    public static String getUserPrefSpeedLimit(Integer speedLimit) {
        String getSpeed;

        if (Prefs.getBoolean("set_use_metric", true)) {
            getSpeed = "" + speedLimit;

        } else {
            int spd = (int) Math.round(speedLimit * 0.621371);
            getSpeed = "" + spd;
        }

        return getSpeed;
    }

    /**
     * Logs under the context's class name, with the throwable when given, and shows a centred long
     * toast; the throwable's message, when present, is appended to the toast text after ": ".
     */
    public static void displayError(final Context context, String msg, Throwable t) {
        final String tag = context.getClass().getSimpleName();
        if (t != null && t.getMessage() != null) {
            Log.e(tag, msg, t);

            msg += ": " + t.getMessage();

        } else if (t != null) {
            Log.e(tag, msg, t);
        } else {
            Log.e(tag, msg);
        }

        final String finalMsg = msg;
        // Posting to the main looper lets this be called from background threads, since the toast
        // needs a thread with a looper.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(() -> {
            Toast toast = Toast.makeText(context, finalMsg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    /**
     * Returns a configured session, or null when ARLocationPermissionHelper reports no permission
     * or ARCore reports it has started an install. requestInstall prompts only when its second
     * argument is true, so passing installRequested as true on a later call skips a second prompt.
     * Errors from requestInstall or the Session constructor propagate as UnavailableException.
     */
    public static Session createArSession(Activity activity, boolean installRequested) throws UnavailableException {

        Session session = null;
        // if we have the permission, create the session
        if (ARLocationPermissionHelper.hasPermission(activity)) {
            switch (ArCoreApk.getInstance().requestInstall(activity, !installRequested)) {
                case INSTALL_REQUESTED:

                    break;
                case INSTALLED:
                    session = new Session(activity);
                    // create session
                    Config config = new Config(session);
                    // LATEST_CAMERA_IMAGE makes Session.update return at once with the newest
                    // camera frame instead of blocking for the next one.
                    config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
                    session.configure(config);

                    break;
            }
        }

        return session;
    }

    /**
     * Maps the four known unavailability causes to specific long toasts; only the generic case is
     * also logged.
     */
    public static void handleSessionException(Activity activity, UnavailableException sessionException) {

        String message;
        if (sessionException instanceof UnavailableArcoreNotInstalledException) {
            message = "Please install ARCore";
        } else if (sessionException instanceof UnavailableApkTooOldException) {
            message = "Please update ARCore";
        } else if (sessionException instanceof UnavailableSdkTooOldException) {
            message = "Please update this app";
        } else if (sessionException instanceof UnavailableDeviceNotCompatibleException) {
            message = "This device does not support AR";
        } else {
            message = "Failed to create AR session";
            Log.e("BULVRD", "Exception: " + sessionException);

        }

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * True only if a process whose name equals packageName runs at foreground importance; a null
     * process list gives false.
     */
    public static boolean isAppOnForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the sticky battery broadcast: AC or USB counts as plugged, and on API 17 and above
     * wireless does too. A missing EXTRA_PLUGGED defaults to -1, which matches none of them.
     */
    public static boolean isPlugged(Context context) {
        boolean isPlugged = false;
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        isPlugged= plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }
        return isPlugged;
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities declaring CATEGORY_DEFAULT, the ones an implicit
     * startActivity can reach, so true means launching the intent should find a handler.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Scans activities that handle the text-to-speech data check action and returns true if any
     * belongs to com.google.android.tts; the version lookup only feeds the log, and a lookup
     * failure leaves it reading "null".
     */
    public static boolean isGoogleTtsInstalled(Context context){
        boolean isInstalled = false;
        Intent i=new Intent();
        i.setAction("android.speech.tts.engine.CHECK_TTS_DATA");

        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> list = packManager.queryIntentActivities(i,PackageManager.GET_META_DATA);

        for( int k=0;k<list.size();k++){
            String packName = list.get(k).activityInfo.applicationInfo.packageName;
            if(packName.equals("com.google.android.tts")){
                String versionName="null";
                try {
                    versionName = packManager.getPackageInfo(packName, PackageManager.GET_META_DATA).versionName;
                } catch (Exception e) {
                    Log.i("XXX", "Error getting google engine verion: "+e.toString());
                }
                Log.i("XXX", "Google engine version "+versionName+" is installed!");
                isInstalled=true;
            }
            else
            {
                Log.i("XXX", "Google Engine is not installed!");
            }
        }
        return isInstalled;
    }

    /**
     * Maps DetectedActivity type codes to labels; any code not listed falls to "N/A".
     */
    public static String getActivitytype(int type) {
        String output;
        switch (type) {
            case DetectedActivity.IN_VEHICLE: {
                output = "In Vehicle";
                break;
            }

            case DetectedActivity.ON_BICYCLE: {
                output = "On Bicycle";
                break;
            }

            case DetectedActivity.UNKNOWN: {
                output = "Unknown";
                break;
            }

            case DetectedActivity.TILTING: {
                output = "Tilting";
                break;
            }

            case DetectedActivity.WALKING: {
                output = "Walking";
                break;
            }

            case DetectedActivity.STILL: {
                output = "Still";
                break;
            }

            case DetectedActivity.ON_FOOT: {
                output = "On Foot";
                break;
            }

            case DetectedActivity.RUNNING: {
                output = "Running";
                break;
            }

            default: {
                output = "N/A";
                break;
            }

        }

        return output;
    }

    /**
     * Returns a colour resource id, not a resolved colour value, so callers still have to resolve
     * it. Indices 0 to 2 share uv_two, 11 and above use uv_eleven, and negatives keep black_.
     */
    public static int getUvIndexColor(int uvIndex) {
        int color = R.color.black_;

        if(uvIndex == 0 || uvIndex == 1) {
            color = R.color.uv_two;
        } else if(uvIndex == 2) {
            color = R.color.uv_two;
        } else if(uvIndex == 3) {
            color = R.color.uv_three;
        } else if(uvIndex == 4) {
            color = R.color.uv_four;
        } else if(uvIndex == 5) {
            color = R.color.uv_five;
        } else if(uvIndex == 6) {
            color = R.color.uv_six;
        } else if(uvIndex == 7) {
            color = R.color.uv_seven;
        } else if(uvIndex == 8) {
            color = R.color.uv_eight;
        } else if(uvIndex == 9) {
            color = R.color.uv_nine;
        } else if(uvIndex == 10) {
            color = R.color.uv_ten;
        } else if(uvIndex >= 11)  {
            color = R.color.uv_eleven;
        }

        return color;
    }
}
