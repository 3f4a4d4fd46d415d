package com.melbedex.themepark.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.melbedex.themepark.Screens;
import com.melbedex.themepark.TestMainApp;
import com.melbedex.themepark.activity.app.LaunchActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.utils.SecurityUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import io.radar.sdk.Radar;
import io.radar.sdk.model.RadarPlace;

/** The background jobs from the start with a signed-in user, checked on the Parse server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /** An install whose user granted location on an earlier run, so the app tracks from its start. */
    public static class LocatedApp extends TestMainApp {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void leavingTheMainScreenStartsTheServiceAndItsStopActionStopsIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class, startSignedIn()).setup().pause().stop();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("bulvrd_background", start.getAction());
        ServiceController<BackgroundRunService> service = Robolectric.buildService(BackgroundRunService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getNotification(BackgroundRunService.NOTIFICATION_ID);
        assertEquals("Stop", shown.actions[0].title.toString());
        // in a channel that shows it, as the service's foreground notification
        NotificationChannel channel = notifications.getNotificationChannel("com.melbedex.blvrd");
        assertTrue(channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
        assertEquals(shown, shadowOf(service.get()).getLastForegroundNotification());

        shown.actions[0].actionIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(notifications).getNotification(BackgroundRunService.NOTIFICATION_ID));
    }

    @Test
    public void gnssFixesReachTheServer() throws Exception {
        startSignedIn();
        ParseUser user = ParseUser.getCurrentUser();
        Robolectric.buildService(GnssService.class).create().startCommand(0, 1);
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        gps.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40, 30, 120, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 9, 20, 10, 200, true, true, false, false, 0, false, 0).build());
        for (int i = 0; i < GnssService.BATCH; i++) {
            gps.simulateLocation(fix(52.37 + i * 0.0001, 4.89));
        }
        List<ParseObject> rows = awaitRows(ParseQuery.getQuery("data_coords_gnss").whereEqualTo("userObj", user));
        JSONArray vals = new JSONArray(rows.get(0).getString("locVals"));
        assertEquals(GnssService.BATCH, vals.length());
        assertEquals("gnss:1", vals.getJSONObject(0).getString("source"));
    }

    @Test
    @Config(application = LocatedApp.class)
    public void aRadarPlaceEventReachesTheServerThroughTheReceiver() throws Exception {
        startSignedIn();
        String name = "Cafe " + UUID.randomUUID();
        Radar.addPlace(new RadarPlace(UUID.randomUUID().toString(), name, new String[]{"food-beverage"}, null), -33.8568, 151.2153, 100);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(-33.8570, 151.2150));
        ParseObject row = awaitRows(ParseQuery.getQuery("geo_place_activity").whereEqualTo("name", name)).get(0);
        assertEquals("USER_ENTERED_PLACE", row.getString("type"));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), row.getParseUser("userObj").getObjectId());
        // The event's location is the fix the receiver persisted before handing on the event.
        assertEquals(-33.8570, row.getParseGeoPoint("location").getLatitude(), 1e-9);
    }

    @Test
    @Config(application = LocatedApp.class)
    public void aTrackedFixPublishesTheUsersLocationAndTheCellsAround() throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(Collections.singletonList(CellInfoGsmBuilder.newBuilder()
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setCid(4021).setLac(17).build()).build()));
        startSignedIn();
        ParseUser user = ParseUser.getCurrentUser();
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(-33.8570, 151.2150));
        ParseObject cells = awaitRows(ParseQuery.getQuery("geo_cell_t").whereEqualTo("userObj", user)).get(0);
        assertEquals(4021, new JSONArray(cells.getString("cellTowers")).getJSONObject(0).getInt("cellId"));
        // "Hide me from the map" is off: the user's row shows the fix
        ParseObject row = awaitRows(ParseQuery.getQuery("_User").whereEqualTo("objectId", user.getObjectId()).whereEqualTo("canSee", true)).get(0);
        assertEquals(-33.8570, row.getDouble("lastLat"), 1e-9);
    }

    /** A signed-up user with the launch's secure key and seen intro; the launch opens the main screen. */
    private Intent startSignedIn() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername("0x" + UUID.randomUUID().toString().replace("-", ""));
        user.setPassword("secret");
        user.signUp();
        SecurityUtils.getSecurePrefs(app).edit().putString("bulvrd4", "key").apply();
        Prefs.putBoolean("seenIntro", true);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent main = Screens.awaitNextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    private static Location fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        SystemClock.sleep(1000);
        return fix;
    }

    /** Runs the main looper until the server holds rows for the query, or 20 s. */
    private static List<ParseObject> awaitRows(ParseQuery<ParseObject> query) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ParseObject> rows = query.find();
            if (!rows.isEmpty()) {
                return rows;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }
}
