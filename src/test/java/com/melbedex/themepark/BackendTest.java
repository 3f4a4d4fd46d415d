/*
 * Robolectric tests that drive the app's intro screens and its Api calls against a Parse server at
 * localhost:1337, then check each result through the SDK and through raw REST reads made with the
 * master key. The intro tests share introPastItsPages, which grants permissions, builds
 * NodeIntroActivity and swipes past its pages so that the wallet dialogs appear. The click helper
 * then presses buttons on the latest dialog, and Screens.awaitNextStarted returns the screen the
 * flow opened. Parse answers on the main looper, so await keeps idling that looper while it polls
 * a condition, for up to 20 seconds. The @After method signs out after every test, so
 * ParseUser.getCurrentUser in the next test reflects only what that test signs in.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.app.NodeIntroActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.utils.SecurityUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;
import com.pixplicity.easyprefs.library.Prefs;

import org.bitcoinj.crypto.MnemonicCode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.WalletUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The app's Parse calls against the parse-server that server/start.sh runs on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void introSignsUpANewWalletUserAndLogsItInOnTheNextStart() throws Exception {
        introPastItsPages();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // knows wallets
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // create new
        // Choosing to create a wallet brings up the referral dialog. Pressing skip signs up with
        // no code.
        Dialog referral = ShadowDialog.getLatestDialog();
        referral.findViewById(R.id.skip).performClick();
        Intent main = Screens.awaitNextStarted(30000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ParseUser user = ParseUser.getCurrentUser();
        // A REST read filtered by the username must find exactly one row, and its objectId must
        // match the SDK's user. This proves that the sign-up reached the server and did not only
        // change local state.
        JSONObject rows = rest("_User", new JSONObject().put("username", user.getUsername()));
        assertEquals(1, rows.getJSONArray("results").length());
        assertEquals(user.getObjectId(), rows.getJSONArray("results").getJSONObject(0).getString("objectId"));

        // Signing out and building the intro again acts as the next app start. The intro must log
        // in with what the first run stored on the device, and the user must keep the same
        // objectId.
        ParseUser.logOut();
        Robolectric.buildActivity(NodeIntroActivity.class).setup();
        main = Screens.awaitNextStarted(30000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void introSignsUpWithAReferralCodeThatExists() throws Exception {
        // A throwaway user is created directly through the SDK. Its objectId becomes the referral
        // code, so the lookup is expected to find it.
        signUp();
        String code = ParseUser.getCurrentUser().getObjectId();
        // Signing out first means that the intro creates a second, new user, and that user enters
        // the code.
        ParseUser.logOut();
        assertEquals(MainActivity.class.getName(), signUpWithReferralCode(code).getComponent().getClassName());
        JSONObject row = rest("_User", new JSONObject().put("username", ParseUser.getCurrentUser().getUsername()))
                .getJSONArray("results").getJSONObject(0);
        // The new row records the referrer's objectId in refId and starts with 100 points. The
        // code is also kept in Prefs under ref_id.
        assertEquals(code, row.getString("refId"));
        assertEquals(100, row.getInt("points"));
        assertEquals(code, Prefs.getString("ref_id", null));
    }

    @Test
    public void introSignsUpWithoutTheReferralWhenTheLookupFails() throws Exception {
        // The code lookup is a regular expression: "ab(" makes the server answer an error.
        assertEquals(MainActivity.class.getName(), signUpWithReferralCode("ab(").getComponent().getClassName());
        // The sign-up still reaches MainActivity, but with a toast and with no ref_id pref
        // written.
        assertEquals("ID not found", ShadowToast.getTextOfLatestToast());
        assertNull(Prefs.getString("ref_id", null));
    }

    @Test
    public void introImportsASeedAndSignsInItsWallet() throws Exception {
        // 16 random bytes (128 bits of entropy) give a 12-word BIP39 mnemonic. A fresh seed each
        // run means a new address and a new user.
        byte[] entropy = new byte[16];
        new SecureRandom().nextBytes(entropy);
        String seed = String.join(" ", MnemonicCode.INSTANCE.toMnemonic(entropy));
        assertEquals(MainActivity.class.getName(), importInIntro(seed).getComponent().getClassName());
        // The address is derived with an empty passphrase. The Parse username must equal it, so
        // the intro has to derive the address the same way.
        String address = WalletUtils.loadBip39Credentials("", seed).getAddress();
        assertEquals(address, ParseUser.getCurrentUser().getUsername());
        assertEquals(1, rest("_User", new JSONObject().put("username", address)).getJSONArray("results").length());
        // The account's password does not give the seed back.
        String password = SecurityUtils.getSecurePrefs(RuntimeEnvironment.getApplication()).getString("bulvrd4", null);
        assertFalse(new String(Base64.decode(password, Base64.DEFAULT), "UTF-8").contains(seed.split(" ")[0]));

        // Imported again on a fresh install, the seed logs its account in.
        String objectId = ParseUser.getCurrentUser().getObjectId();
        ParseUser.logOut();
        SecurityUtils.getSecurePrefs(RuntimeEnvironment.getApplication()).edit().clear().apply();
        assertEquals(MainActivity.class.getName(), importInIntro(seed).getComponent().getClassName());
        assertEquals(objectId, ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void introImportsTheNearbyTrafficAlertsAsReportsOnce() throws Exception {
        // Each AsyncTask runs on a real thread of its own, and the counter rises as each task
        // finishes. This lets the loop wait for the first and then the second run to complete.
        AtomicInteger imports = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            task.run();
            imports.incrementAndGet();
        }).start());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        String[] inBox = {"5e1f0a2c-0001", "5e1f0a2c-0002", "5e1f0a2c-0003", "5e1f0a2c-0004"};
        // A where clause that matches any row whose iid is one of the four values.
        JSONObject alerts = new JSONObject().put("iid", new JSONObject().put("$in", new JSONArray(inBox)));
        // The intro runs twice at the same location. After the second run the row count must still
        // be four.
        for (int run = 1; run <= 2; run++) {
            introPastItsPages();
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).simulateLocation(here);
            // A copy of the loop variable that the lambda can capture.
            int done = run;
            // Both must hold: the run's task has finished, and at least four matching rows exist.
            await(() -> imports.get() == done && rest(alerts).length() >= inBox.length);
        }
        Thread.sleep(2000); // the saves of the second import, if it made any
        JSONArray reports = rest(alerts);
        // Exactly four rows means that the second import added none. The four distinct types show
        // that each row kept its own type.
        assertEquals(inBox.length, reports.length());
        Set<String> types = new HashSet<>();
        for (int i = 0; i < reports.length(); i++) {
            types.add(reports.getJSONObject(i).getString("type"));
        }
        assertEquals(new HashSet<>(Arrays.asList("Accident", "Hazard", "Traffic", "Police")), types);
    }

    @Test
    public void aSavedReportComesBackFromTheNearbyQuery() throws Exception {
        signUp();
        Location here = new Location("gps");
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        String message = "Pothole " + UUID.randomUUID();
        AtomicReference<Object> saved = new AtomicReference<>();
        // A null exception becomes "ok", so saved turns non-null either way. On failure the assert
        // then shows the exception itself.
        Api.sendNewReport(e -> saved.set(e == null ? "ok" : e), message, null, null, here, null, "Report");
        await(() -> saved.get() != null);
        assertEquals("ok", saved.get());

        AtomicReference<List<ParseObject>> found = new AtomicReference<>();
        // This point is about 0.01° away in each direction, roughly 1.3 km, and the saved report
        // must be among the results.
        Api.queryForNearby(RuntimeEnvironment.getApplication(), new ParseGeoPoint(52.38, 4.9), (objects, e) -> {
            assertNull(e);
            found.set(objects);
        });
        await(() -> found.get() != null);
        assertTrue(found.get().stream().anyMatch(report -> message.equals(report.getString("message"))));

        AtomicReference<List<ParseObject>> far = new AtomicReference<>();
        // 53.0 lies about 0.63° north, roughly 70 km away, and the report must not appear there.
        Api.queryForNearby(RuntimeEnvironment.getApplication(), new ParseGeoPoint(53.0, 4.89), (objects, e) -> far.set(objects));
        await(() -> far.get() != null);
        assertTrue(far.get().stream().noneMatch(report -> message.equals(report.getString("message"))));
    }

    @Test
    public void aChatLineReachesTheRoomsLiveQuerySubscription() throws Exception {
        // A random room keeps lines from other tests and runs out of this subscription.
        String room = UUID.randomUUID().toString();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.whereEqualTo("visible", true);
        query.whereEqualTo("roomId", room);
        ParseLiveQueryClient client = ParseLiveQueryClient.Factory.getClient();
        AtomicReference<ParseObject> received = new AtomicReference<>();
        client.subscribe(query).handleEvent(SubscriptionHandling.Event.CREATE, (q, object) -> received.set(object));
        // This waits for the client's "subscribed" log line. A save made before the subscription
        // is confirmed could produce no CREATE event.
        await(() -> ShadowLog.getLogsForTag("ParseLiveQuery").stream().anyMatch(log -> log.msg.contains("\"subscribed\"")));

        Api.addLocalChat("geochats", e -> { }, "label", "user-1", "#ff0000", "Hello room", null, 52.37, 4.89, null, room);
        await(() -> received.get() != null);
        assertEquals("Hello room", received.get().getString("message"));
        assertEquals(room, received.get().getString("roomId"));
        // A tolerance of 1e-9 absorbs floating-point round-off in the stored geopoint.
        assertEquals(52.37, received.get().getParseGeoPoint("location").getLatitude(), 1e-9);
        client.disconnect();
    }

    /** A fresh install's intro swiped through its pages, permissions granted: the wallet dialogs show. */
    private static void introPastItsPages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // visible() attaches the views to a window, so they get a size and swipeLeft can compute
        // its coordinates from them.
        NodeIntroActivity intro = Robolectric.buildActivity(NodeIntroActivity.class).setup().visible().get();
        View pages = intro.findViewById(R.id.frame_container);
        // Four left swipes move the pager to its last page.
        for (int i = 0; i < 4; i++) {
            swipeLeft(pages);
        }
    }

    /** Imports the seed in the intro; the screen it opens after. */
    private static Intent importInIntro(String seed) throws Exception {
        introPastItsPages();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // knows wallets
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE); // import
        Dialog restore = ShadowDialog.getLatestDialog();
        ((EditText) restore.findViewById(R.id.name)).setText(seed);
        restore.findViewById(R.id.done).performClick();
        return Screens.awaitNextStarted(30000);
    }

    /** Creates a new wallet in the intro with the referral code; the screen it opens after. */
    private static Intent signUpWithReferralCode(String code) throws Exception {
        introPastItsPages();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // knows wallets
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // create new
        Dialog referral = ShadowDialog.getLatestDialog();
        ((EditText) referral.findViewById(R.id.name)).setText(code);
        referral.findViewById(R.id.done).performClick();
        // A failing lookup answers only after the Parse SDK's retries with their back-off.
        return Screens.awaitNextStarted(90000);
    }

    /** The geo_reports rows the condition selects. */
    private static JSONArray rest(JSONObject where) throws Exception {
        // Queries the geo_reports class with the given where clause and returns only the results
        // array of the response.
        return rest("geo_reports", where).getJSONArray("results");
    }

    /**
     * The username is "0x" followed by 32 hex digits from a random UUID, so it is unique on each
     * run. signUp blocks until the server answers.
     */
    private static void signUp() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername("0x" + UUID.randomUUID().toString().replace("-", ""));
        user.setPassword("secret");
        user.signUp();
    }

    /** Runs the main looper, where Parse delivers its callbacks, until done or 20 s. */
    static void await(Condition done) throws Exception {
        // Once 20 s have passed, the assertion fails the test with "timed out". The 50 ms sleep
        // gives background threads time to post their callbacks.
        long end = System.currentTimeMillis() + 20000;
        while (!done.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Unlike BooleanSupplier, this may throw checked exceptions, which lets conditions call rest
     * directly.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * The gesture goes down 10 px from the right edge, moves to the middle and lifts 10 px from
     * the left edge, all at half height and 10 ms apart. Idling the looper for 2 s then lets the
     * page change settle.
     */
    static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the next dialog show before the caller reads ShadowDialog.getLatestDialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A REST query to the server with its master key, as an operator would check a class. */
    static JSONObject rest(String className, JSONObject where) throws Exception {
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
