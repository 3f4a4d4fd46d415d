package com.melbedex.themepark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.themepark.activity.app.LaunchActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.utils.SecurityUtils;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the app started from LaunchActivity by a user that onboarding has signed in (the
 * secure key and seenIntro as the intro writes them), on a device that grants what a user would
 * and gives GPS fixes at {@link #lat}/{@link #lon}, a fresh spot for each test.
 */
final class SignedIn {

    private static final List<ActivityController<?>> task = new ArrayList<>();
    static double lat;
    static double lon;

    private SignedIn() {
    }

    /** A new user at a new spot, signed in as onboarding leaves it. */
    static void signUp() throws Exception {
        lat = 45 + new Random().nextDouble() * 10;
        lon = new Random().nextDouble() * 20;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The device's id, as the intro stores it.
        Prefs.putString("id", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        ParseUser user = new ParseUser();
        user.setUsername("0x" + UUID.randomUUID().toString().replace("-", ""));
        user.setPassword("secret");
        user.signUp();
        SecurityUtils.getSecurePrefs(app).edit().putString("bulvrd4", "secret").apply();
        Prefs.putBoolean("seenIntro", true);
    }

    /** The server ends the user's session, as when it expires: the app's saves fail until it signs in again. */
    static void endSession() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/logout").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Parse-Application-Id", "themepark");
        c.setRequestProperty("X-Parse-Client-Key", "themepark-client");
        c.setRequestProperty("X-Parse-Session-Token", ParseUser.getCurrentUser().getSessionToken());
        c.getInputStream().close();
    }

    /** The app's start: LaunchActivity routes the signed-in user to the main screen. */
    static MainActivity launch() throws Exception {
        task.clear();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return (MainActivity) next();
    }

    /** Starts the screen the app asked for last, as the system would: it covers the one below, a new task ends the old one. */
    @SuppressWarnings("unchecked")
    static Activity next() throws Exception {
        Intent intent = Screens.awaitNextStarted(10000);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            task.get(task.size() - 1).pause().stop(); // the ones below are stopped already
            for (ActivityController<?> screen : task) {
                screen.destroy();
            }
            task.clear();
        } else if (!task.isEmpty()) {
            task.get(task.size() - 1).pause().stop();
        }
        ActivityController<?> screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().visible();
        task.add(screen);
        return screen.get();
    }

    static MainActivity start() throws Exception {
        signUp();
        return launch();
    }

    /** Runs the main looper, with a GPS fix each turn, until done or 30 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            fix();
            Thread.sleep(50);
        }
    }

    /** One second of a 1 Hz GPS: a fix at lat/lon for the screens that listen. */
    static void fix() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown TextView under root holds the text. */
    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The shown TextView under root that holds the text, or null. */
    static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    static View row(View list, String text) {
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Rows of a class on the server, read with the master key as an operator would. */
    static JSONArray rows(String className, JSONObject where) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/classes/" + className
                + "?where=" + URLEncoder.encode(where.toString(), "UTF-8")).openConnection();
        return new JSONObject(send(c, null)).getJSONArray("results");
    }

    static int count(String className, JSONObject where) {
        try {
            return rows(className, where).length();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Adds a row as another user's app would have. */
    static String add(String className, JSONObject row) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/classes/" + className).openConnection();
        return new JSONObject(send(c, row)).getString("objectId");
    }

    /** A point dLat degrees north of the spot, as the REST API takes it. */
    static JSONObject here(double dLat) throws Exception {
        return new JSONObject().put("__type", "GeoPoint").put("latitude", lat + dLat).put("longitude", lon);
    }

    private static String send(HttpURLConnection c, JSONObject body) throws Exception {
        c.setRequestProperty("X-Parse-Application-Id", "themepark");
        c.setRequestProperty("X-Parse-Master-Key", "themepark-master");
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
