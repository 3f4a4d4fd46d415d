/*
 * Drives the app's AR screens under Robolectric against the app's Parse server. Before each test a
 * fresh user signs up and a few prefs are set. Each test then fakes what the device reports
 * (board, installed package, rotation sensor, GPS fix), drives a screen, and polls the server or
 * the views until the expected change appears. The two navigation tests start LaunchActivity with
 * a geo: link to the run's random spot and check which screen it starts next. The finder test
 * places a ride north of that spot, points the camera north and taps the overlay. await runs the
 * main looper between polls, since the app gets its Parse answers there.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.themepark.activity.app.LaunchActivity;
import com.melbedex.themepark.activity.ar.MapboxArActivity;
import com.melbedex.themepark.activity.attraction.AttractionArFinderActivity;
import com.melbedex.themepark.activity.social.LiveArActivity;
import com.melbedex.themepark.ar.AttrArOverlayView;
import com.melbedex.themepark.utils.SecurityUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The AR screens against the app's Parse server, on a device that reports what each one needs. */
@RunWith(RobolectricTestRunner.class)
public class ArScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // A spot of each run's own, so that rows of earlier runs are not the nearest.
    private final double lat = 40 + Math.random();
    /**
     * With lon in (-4, -3] and lat in [40, 41), each run queries around its own point.
     */
    private final double lon = -3 - Math.random();

    @Before
    public void signedInWithArAsDefault() throws Exception {
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        ParseUser user = new ParseUser();
        // A random hex name keeps signUp from colliding with a user left by an earlier run.
        user.setUsername("0x" + UUID.randomUUID().toString().replace("-", ""));
        user.setPassword("secret");
        user.signUp();
        SecurityUtils.getSecurePrefs(app).edit().putString("bulvrd4", "key").apply();
        // Set before any screen is built, so the screens read these values when they start.
        Prefs.putBoolean("seenIntro", true);
        Prefs.putBoolean("set_ar_def", true);
    }

    @After
    public void logOut() {
        // Clears the current user, so each test counts only the rows of the user it signed up.
        ParseUser.logOut();
    }

    @Test
    public void onASupportedBoardNavigatingOpensTheVisionScreenWhoseEngineRuns() throws Exception {
        // Only the board is set here, so which screen opens depends on the board alone, with no
        // extra package installed.
        ShadowBuild.setBoard("sdm845");
        ParseObject report = reportBySomeoneElse();
        ActivityController<? extends Activity> screen = navigateTo(MapboxArActivity.class);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.mapbox_ar_view).getVisibility());
        reportAndVote(screen.get(), report);
        // Takes the screen through its full teardown after the check.
        screen.pause().stop().destroy();
    }

    @Test
    public void withArcoreInstalledNavigatingOpensTheArcoreScreen() throws Exception {
        // Registers the package as installed, which is what this test changes compared with the
        // board test.
        shadowOf(app.getPackageManager()).addPackage("com.google.ar.core");
        ParseObject report = reportBySomeoneElse();
        ActivityController<? extends Activity> screen = navigateTo(LiveArActivity.class);
        // A toast here would mean the screen failed to open its AR session.
        assertNull("no AR session", ShadowToast.getLatestToast());
        reportAndVote(screen.get(), report);
    }

    @Test
    public void theFinderShowsTheServersAttractionWhereTheCameraLooks() throws Exception {
        ParseObject ride = new ParseObject("attractions");
        ride.put("name", "Ride " + UUID.randomUUID());
        ride.put("category", "Dark Ride");
        ride.put("location", new ParseGeoPoint(lat + 0.001, lon)); // about 110 m north
        ride.save();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The finder gets a rotation-vector sensor to listen to, and the test sends its events
        // below.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

        ActivityController<AttractionArFinderActivity> screen = Robolectric.buildActivity(AttractionArFinderActivity.class,
                new Intent(app, AttractionArFinderActivity.class).putExtra("parseId", ride.getObjectId())).setup().visible();
        AttractionArFinderActivity finder = screen.get();
        fixAt(lat, lon);
        // Held upright with the camera to the north: turned 90 degrees about the device's x axis.
        float half = (float) Math.sqrt(0.5);
        // Android reads the values as x, y, z times sin(angle/2), then cos(angle/2). For 90
        // degrees about x that is sin 45 = cos 45 = sqrt(0.5), about 0.707, in values[0] and
        // values[3].
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{half, 0, 0, half}).build());
        View overlay = overlayOf(finder.findViewById(R.id.camera_container_layout));
        TextView name = finder.findViewById(R.id.preview_text_name);
        // Each round draws the window into a throwaway bitmap and taps the overlay's centre. It
        // passes once the preview name equals the ride's name, which is unique per run.
        await(() -> {
            View root = finder.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            tap(overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
            return ride.getString("name").contentEquals(name.getText());
        });
        // The info line shows the category saved on the server.
        assertEquals("Dark Ride", ((TextView) finder.findViewById(R.id.preview_text_info)).getText().toString());
        // Without a photo the preview has no image; once the ride has one, the next tap shows it.
        View image = finder.findViewById(R.id.preview_img);
        assertEquals(View.GONE, image.getVisibility());
        ride.put("imgUrls", Arrays.asList("https://i.imgur.com/ride.png"));
        ride.save();
        // Only taps again, with no redraw, until the preview image appears after the save.
        await(() -> {
            tap(overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
            return image.getVisibility() == View.VISIBLE;
        });

        // Paused, the screen stops listening to the rotation sensor; resumed, it listens again.
        screen.pause();
        // hasListener checks the sensor registration for this activity object itself.
        assertFalse(shadowOf(sensors).hasListener(finder));
        screen.resume();
        assertTrue(shadowOf(sensors).hasListener(finder));
    }

    private ParseObject reportBySomeoneElse() throws Exception {
        // Owned by another user id with zero votes, so a later up count of 1 can only come from
        // this test's tap.
        ParseObject report = new ParseObject("geo_reports");
        report.put("type", "Hazard");
        report.put("visible", true);
        report.put("location", new ParseGeoPoint(lat, lon));
        report.put("userId", "someone-else");
        report.put("votes", 0);
        report.put("up", 0);
        report.save();
        return report;
    }

    private ActivityController<? extends Activity> navigateTo(Class<? extends Activity> expected) throws Exception {
        // The link reads like "geo:40.5,-3.2". The launch activity is not kept; only the intent it
        // starts matters.
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon))).setup();
        // Fails the wait if no screen is started within 10 s, before the class check.
        Intent next = Screens.awaitNextStarted(10000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The expected screen is built with the very intent the launcher sent.
        return Robolectric.buildActivity(expected, next).setup().visible();
    }

    /** The report card shows the report nearby; a Police report and an up vote reach the server. */
    private void reportAndVote(Activity screen, ParseObject report) throws Exception {
        fixAt(lat, lon);
        View card = screen.findViewById(R.id.report_holder);
        await(() -> card.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.up_btn).performClick();
        screen.findViewById(R.id.fab_police).performClick();
        // The Police row counts only when it carries this run's user id, the Police type and the
        // AR method, and there must be exactly one.
        String me = ParseUser.getCurrentUser().getObjectId();
        await(() -> ParseQuery.getQuery("geo_reports").get(report.getObjectId()).getInt("up") == 1
                && ParseQuery.getQuery("geo_reports").whereEqualTo("userId", me).whereEqualTo("type", "Police")
                .whereEqualTo("method", "AR").count() == 1);
    }

    private void fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Idling the main looper lets the screens' location callbacks run before the method
        // returns.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View overlayOf(ViewGroup container) {
        // Only direct children are searched; an overlay nested deeper is not found and the
        // AssertionError is thrown.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AttrArOverlayView) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no overlay");
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t. The up is stamped 50 ms later at the same point, so the
        // view sees a short tap rather than a move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper, where the app gets its Parse answers, until done or 20 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked first, so an already met condition returns without idling.
        // Otherwise it polls every 100 ms, about 200 times at most before the 20 s assertion
        // fails.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
