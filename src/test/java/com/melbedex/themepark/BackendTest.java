package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.app.NodeIntroActivity;
import com.melbedex.themepark.api.Api;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The app's Parse calls against the parse-server that server/start.sh runs on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void introSignsUpANewWalletUserAndLogsItInOnTheNextStart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        NodeIntroActivity intro = Robolectric.buildActivity(NodeIntroActivity.class).setup().visible().get();
        View pages = intro.findViewById(R.id.frame_container);
        for (int i = 0; i < 4; i++) {
            swipeLeft(pages);
        }
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // knows wallets
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // create new
        Dialog referral = ShadowDialog.getLatestDialog();
        referral.findViewById(R.id.skip).performClick();
        Intent main = Screens.awaitNextStarted(30000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ParseUser user = ParseUser.getCurrentUser();
        JSONObject rows = rest("_User", new JSONObject().put("username", user.getUsername()));
        assertEquals(1, rows.getJSONArray("results").length());
        assertEquals(user.getObjectId(), rows.getJSONArray("results").getJSONObject(0).getString("objectId"));

        ParseUser.logOut();
        Robolectric.buildActivity(NodeIntroActivity.class).setup();
        main = Screens.awaitNextStarted(30000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void aSavedReportComesBackFromTheNearbyQuery() throws Exception {
        signUp();
        Location here = new Location("gps");
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        String message = "Pothole " + UUID.randomUUID();
        AtomicReference<Object> saved = new AtomicReference<>();
        Api.sendNewReport(e -> saved.set(e == null ? "ok" : e), message, null, null, here, null, "Report");
        await(() -> saved.get() != null);
        assertEquals("ok", saved.get());

        AtomicReference<List<ParseObject>> found = new AtomicReference<>();
        Api.queryForNearby(RuntimeEnvironment.getApplication(), new ParseGeoPoint(52.38, 4.9), (objects, e) -> {
            assertNull(e);
            found.set(objects);
        });
        await(() -> found.get() != null);
        assertTrue(found.get().stream().anyMatch(report -> message.equals(report.getString("message"))));

        AtomicReference<List<ParseObject>> far = new AtomicReference<>();
        Api.queryForNearby(RuntimeEnvironment.getApplication(), new ParseGeoPoint(53.0, 4.89), (objects, e) -> far.set(objects));
        await(() -> far.get() != null);
        assertTrue(far.get().stream().noneMatch(report -> message.equals(report.getString("message"))));
    }

    @Test
    public void aChatLineReachesTheRoomsLiveQuerySubscription() throws Exception {
        String room = UUID.randomUUID().toString();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.whereEqualTo("visible", true);
        query.whereEqualTo("roomId", room);
        ParseLiveQueryClient client = ParseLiveQueryClient.Factory.getClient();
        AtomicReference<ParseObject> received = new AtomicReference<>();
        client.subscribe(query).handleEvent(SubscriptionHandling.Event.CREATE, (q, object) -> received.set(object));
        await(() -> ShadowLog.getLogsForTag("ParseLiveQuery").stream().anyMatch(log -> log.msg.contains("\"subscribed\"")));

        Api.addLocalChat("geochats", e -> { }, "label", "user-1", "#ff0000", "Hello room", null, 52.37, 4.89, null, room);
        await(() -> received.get() != null);
        assertEquals("Hello room", received.get().getString("message"));
        assertEquals(room, received.get().getString("roomId"));
        assertEquals(52.37, received.get().getParseGeoPoint("location").getLatitude(), 1e-9);
        client.disconnect();
    }

    private static void signUp() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername("0x" + UUID.randomUUID().toString().replace("-", ""));
        user.setPassword("secret");
        user.signUp();
    }

    /** Runs the main looper, where Parse delivers its callbacks, until done or 20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A REST query to the server with its master key, as an operator would check a class. */
    private static JSONObject rest(String className, JSONObject where) throws Exception {
        URL url = new URL("http://localhost:1337/parse/classes/" + className + "?where="
                + URLEncoder.encode(where.toString(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", "themepark");
        connection.setRequestProperty("X-Parse-Master-Key", "themepark-master");
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
