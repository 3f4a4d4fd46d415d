/*
 * Signs up a fresh user before each test and then reaches the profile, settings, about, survey,
 * collectibles, stake and Mastodon screens, mostly by opening MainActivity and clicking a menu
 * item. Checks read back what the app saved through raw REST calls with the master key, so they
 * see the server's rows and not the client's cache. Asynchronous work is waited out by await,
 * which runs the main looper every 50 ms for up to 20 s; idle runs it once for 500 ms when only
 * layout has to settle. Screens.awaitNextStarted and Screens.start turn started intents into
 * running activities.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.melbedex.themepark.activity.SurveyActivity;
import com.melbedex.themepark.activity.app.LaunchActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.app.MapStylePickerActivity;
import com.melbedex.themepark.activity.social.MastodonLoginActivity;
import com.melbedex.themepark.activity.social.ProfileActivity;
import com.melbedex.themepark.activity.social.StakePreviewActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.TokenDropApi;
import com.melbedex.themepark.model.opensea.Asset;
import com.melbedex.themepark.utils.SecurityUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;
import com.segment.analytics.Analytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The profile, about, survey, collectibles and Mastodon screens as a signed-in user reaches them from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    // MainActivity's menu items
    private static final int MENU_PROFILE = 3;
    /**
     * Passed as raw ids to clickMenuItem, so each must match the id MainActivity gives that menu
     * entry.
     */
    private static final int MENU_SURVEY = 4;

    /**
     * Robolectric's application, used here for system services, permission grants and the
     * clipboard.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by signIn before each test and replaced in the wallet test, which signs up under a fixed
     * address.
     */
    private ParseUser user;

    @Before
    public void signIn() throws Exception {
        AtomicBoolean ready = new AtomicBoolean();
        Analytics.with(app).onIntegrationReady("Segment.io", instance -> ready.set(true));
        // Setup blocks until the Segment integration reports ready, before any screen is opened.
        await(ready::get);
        // Location permissions are granted before any screen starts.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // Seeds the secure preferences under key bulvrd4 before any screen reads them.
        SecurityUtils.getSecurePrefs(app).edit().putString("bulvrd4", "key").apply();
        Prefs.putBoolean("seenIntro", true);
        // The name is 0x plus a UUID without its four dashes: 2 + 32 = 34 characters, unique per
        // test, and long enough for signUp's 12-character email prefix.
        user = signUp("0x" + UUID.randomUUID().toString().replace("-", ""));
    }

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void profileTabsShowTheUsersOwnDataFromTheServer() throws Exception {
        // Points are written straight to the _User row with the master key; 50 must later show as
        // 50.0 on the profile.
        rest("PUT", "classes/_User/" + user.getObjectId(), new JSONObject().put("points", 50));
        Api.logToRewardFeed(user.getObjectId(), 10.0, "Validated Report", user.getUsername());
        // The feed entry is confirmed on the server before the profile opens, so the rewards tab
        // has it to list.
        await(() -> query("rewards_feed", "userId", user.getObjectId()).length() == 1);

        ProfileActivity profile = (ProfileActivity) openFromMain(MENU_PROFILE);
        TextView points = profile.findViewById(R.id.prof_points_val);
        // The points label fills in asynchronously, so the test waits for it before reading the
        // token total and the wallet id.
        await(() -> points.getText().toString().equals("50.0"));
        assertEquals("10.0", ((TextView) profile.findViewById(R.id.prof_token_val)).getText().toString());
        assertEquals(user.getUsername(), ((TextView) profile.findViewById(R.id.prof_wallet_id)).getText().toString());

        // Spotify's login answers the profile under its own request code.
        profile.findViewById(R.id.connect_spotify).performClick();
        ShadowActivity.IntentForResult login = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ProfileActivity.AUTH_TOKEN_REQUEST_CODE, login.requestCode);
        // A cancelled result under that request code must end in the Spotify error toast.
        shadowOf(profile).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Error connecting Spotify", ShadowToast.getTextOfLatestToast());

        ((BottomNavigationBar) profile.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // Tab 2 lists the reward feed; its row must show the entry's reason and the token text 2.0
        // Tokens.
        await(() -> findText(profile.findViewById(R.id.recyclerView), "Validated Report") != null);
        assertNotNull(findText(profile.findViewById(R.id.recyclerView), "2.0 Tokens"));
    }

    @Test
    public void aSettingSurvivesARestartAndChangesWhatItsReaderDoes() throws Exception {
        ProfileActivity profile = (ProfileActivity) openFromMain(MENU_PROFILE);
        ((BottomNavigationBar) profile.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        // Lets the settings tab lay out before its controls are clicked.
        idle();
        profile.findViewById(R.id.truck).performClick();
        profile.findViewById(R.id.set_ar_def).performClick();
        // The vehicle choice must reach the server's _User row as vehMode Truck, not only the UI.
        await(() -> "Truck".equals(query("_User", "objectId", user.getObjectId()).getJSONObject(0).optString("vehMode")));

        // A second ProfileActivity built from scratch must show both the AR default and the truck
        // choice checked again.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().visible().get();
        ((BottomNavigationBar) again.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        idle();
        assertTrue(((CheckBox) again.findViewById(R.id.set_ar_def)).isChecked());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.truck)).isChecked());

        // AR as default: a start that navigates goes to the camera view (none on this device).
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:52.37,4.89"))).setup();
        // Something must be started within 10 s, followed by the toast that ARCore is missing.
        assertNotNull(Screens.awaitNextStarted(10000));
        assertEquals("Please install ARCore to use this feature", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenMapStyleIsSavedOnTheUser() throws Exception {
        ProfileActivity profile = (ProfileActivity) openFromMain(MENU_PROFILE);
        ((BottomNavigationBar) profile.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        idle();
        profile.findViewById(R.id.set_map_style).performClick();
        // The style picker runs from the intent that the settings click produced, once
        // awaitStarted confirms it names MapStylePickerActivity.
        Activity picker = Screens.start(awaitStarted(MapStylePickerActivity.class));
        RecyclerView styles = picker.findViewById(R.id.map_style_list);
        await(() -> findText(styles, "Streets") != null);
        // row climbs from the matching label to its list row, so the click reaches the row itself.
        row(findText(styles, "Streets")).performClick();
        // The chosen style must reach both the server user's mapStyle and the local
        // user_set_map_style preference.
        await(() -> "mapbox://styles/mapbox/streets-v11".equals(
                query("_User", "objectId", user.getObjectId()).getJSONObject(0).optString("mapStyle")));
        assertEquals("mapbox://styles/mapbox/streets-v11", Prefs.getString("user_set_map_style", null));
    }

    @Test
    public void aboutShowsTheVersionAndCopiesTheUsersId() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        await(() -> main.findViewById(R.id.report_btn) != null); // the live map is up before it is left
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(5).select();
        idle();
        assertEquals("1.1.14-blvrd", ((TextView) main.findViewById(R.id.about_version_text)).getText().toString());
        main.findViewById(R.id.about_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the id copies the user's objectId to the clipboard.
        assertEquals(user.getObjectId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Screens.awaitNextStarted(100); // drops what the main screen started
        main.findViewById(R.id.about_email).performClick();
        // Intents are read off the application's shadow in start order, one per click.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:team@parkapp.example", mail.getDataString());
        // the site link carries the app's referral parameters
        main.findViewById(R.id.about_pt).performClick();
        Uri site = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("themepark", site.getQueryParameter("ref"));
        assertEquals("themepark", site.getQueryParameter("utm_source"));
        assertEquals("themepark", site.getQueryParameter("from"));
    }

    @Test
    public void surveyAnswersReachTheServer() throws Exception {
        String survey = "Wcvh8TQOrb"; // the survey the app's menu opens
        String questions = "[{\"type\":0,\"text\":\"How was the ride?\",\"options\":[\"Great\",\"Poor\"]},"
                + "{\"type\":1,\"text\":\"Anything else?\"}]";
        // POST creates the survey under that objectId; if the row already exists the server
        // answers with an error, rest throws, and a PUT overwrites the questions, so every run
        // starts from the same two questions.
        try {
            rest("POST", "classes/survey_data", new JSONObject().put("objectId", survey).put("questions", questions));
        } catch (Exception exists) {
            rest("PUT", "classes/survey_data/" + survey, new JSONObject().put("questions", questions));
        }
        Activity surveyScreen = openFromMain(MENU_SURVEY);
        // The survey menu item must open SurveyActivity.
        assertEquals(SurveyActivity.class, surveyScreen.getClass());
        View root = surveyScreen.findViewById(R.id.stepperLayout);
        await(() -> findText(root, "Great") != null);
        findText(root, "Great").performClick();
        // Choosing Great and pressing Next moves the stepper on to the free-text question.
        findText(root, "Next").performClick();
        idle();
        String comment = "Smooth " + UUID.randomUUID();
        // visible picks the shown entry field, skipping hidden views that carry the same id.
        EditText entries = (EditText) visible(root, R.id.survey_question_entry);
        entries.setText(comment);
        // Completed once the session has ended, the answers fail to save and the survey stays to be sent again.
        SignedIn.endSession();
        findText(root, "Complete").performClick();
        // A location fix is fed after Complete; the saved response carries its latitude, checked
        // below as submitLat.
        giveFix(52.37, 4.89);
        await(() -> "Error sending your submission".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(surveyScreen.isFinishing());
        // Logs back in with the password that signUp set, so the second Complete can save.
        ParseUser.logIn(user.getUsername(), "secret");
        findText(root, "Complete").performClick();
        giveFix(52.37, 4.89);

        await(() -> query("survey_response", "surveyId", survey).toString().contains(comment));
        JSONArray responses = query("survey_response", "surveyId", survey);
        // Responses from earlier runs share this survey id, so only the response whose answers
        // contain this run's comment is checked.
        for (int i = 0; i < responses.length(); i++) {
            if (responses.getJSONObject(i).getString("answers").contains(comment)) {
                // answers is stored as a JSON string and parsed here; index 0 is the choice and
                // index 1 the free text.
                JSONArray answers = new JSONArray(responses.getJSONObject(i).getString("answers"));
                assertEquals("Great", answers.getJSONObject(0).getString("value"));
                assertEquals(comment, answers.getJSONObject(1).getString("value"));
                assertEquals(52.37, responses.getJSONObject(i).getDouble("submitLat"), 1e-9);
            }
        }
    }

    @Test
    public void walletAssetsAreListedAndAStakeIsFoundNearby() throws Exception {
        ParseUser.logOut();
        // signUp deletes any earlier user with this fixed name first, so reruns can sign up again.
        user = signUp("0xa11ce00000000000000000000000000000000001"); // holds two assets at the OpenSea stand-in
        ProfileActivity profile = (ProfileActivity) openFromMain(MENU_PROFILE);
        profile.findViewById(R.id.set_request_assets).performClick();
        // The asset list opens in an AlertDialog; the test waits until one is showing before
        // searching its views.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        View assets = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> findText(assets, "Sunset Coast") != null); // the newest first
        View newest = row(findText(assets, "Sunset Coast"));
        // Both assets sit in one RecyclerView, counted through the row's parent adapter.
        assertEquals(2, ((RecyclerView) newest.getParent()).getAdapter().getItemCount());
        // Staking from the list is not open yet.
        newest.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());

        // The stake is posted directly through TokenDropApi with an Asset that Gson builds from
        // JSON field names.
        Asset asset = new Gson().fromJson("{\"token_id\":\"7\",\"name\":\"Night Drive\",\"asset_contract\":"
                + "{\"address\":\"0xc0ffee0000000000000000000000000000000721\"}}", Asset.class);
        AtomicReference<Object> saved = new AtomicReference<>();
        // A null error is mapped to ok, so a failed save shows the exception in the assertion.
        TokenDropApi.postStake(asset, 52.37, 4.89, false, e -> saved.set(e == null ? "ok" : e));
        await(() -> saved.get() != null);
        assertEquals("ok", saved.get());
        AtomicReference<List<ParseObject>> nearby = new AtomicReference<>();
        // The query point is 0.01 degrees north and east of the stake at 52.37, 4.89, and the
        // results must include a stake with this user's address and token id 7.
        Api.queryForNearbyNFT(new ParseGeoPoint(52.38, 4.9), (objects, e) -> nearby.set(objects));
        await(() -> nearby.get() != null);
        assertTrue(nearby.get().stream().anyMatch(stake -> user.getUsername().equals(stake.getString("userAddy"))
                && "7".equals(stake.getString("tokenId"))));
    }

    @Test
    public void aPointsStakeThatCannotBeMadeGivesThePointsBack() throws Exception {
        // 500 points are set on the server first, so the amount after the failed stake can be
        // compared with it.
        rest("PUT", "users/" + user.getObjectId(), new JSONObject().put("points", 500));
        Activity stake = Robolectric.buildActivity(StakePreviewActivity.class, new Intent(app, StakePreviewActivity.class)
                .putExtra("asset", "{\"token_id\":\"7\",\"name\":\"Night Drive\"}").putExtra("lat", 52.37).putExtra("lon", 4.89))
                .setup().visible().get();
        // The stake button's listener is attached asynchronously, so the test waits for it before
        // clicking.
        await(() -> stake.findViewById(R.id.stake_btn).hasOnClickListeners());
        stake.findViewById(R.id.stake_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // points
        // This server has no grant account, so no stake is made.
        await(() -> "Stake failed... Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(2000); // the user's point saves
        // The points must be back at 500 after the failed stake.
        await(() -> query("_User", "username", user.getUsername()).getJSONObject(0).getInt("points") == 500);
    }

    @Test
    public void mastodonLoginEndsWithItsTokenSaved() throws Exception {
        ProfileActivity profile = (ProfileActivity) openFromMain(MENU_PROFILE);
        profile.findViewById(R.id.set_mast_login).performClick();
        // The login screen runs from the intent the profile click started, once confirmed as
        // MastodonLoginActivity.
        Activity login = Screens.start(awaitStarted(MastodonLoginActivity.class));
        ((EditText) login.findViewById(R.id.prof_inst)).setText("mastodon.social");
        ((EditText) login.findViewById(R.id.prof_email)).setText("rider@park.example");
        ((EditText) login.findViewById(R.id.prof_pass)).setText("wrong");
        login.findViewById(R.id.prof_login).performClick();
        await(() -> "Error connecting Mastodon".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must leave no mastToken in Prefs.
        assertNull(Prefs.getString("mastToken", null));

        ((EditText) login.findViewById(R.id.prof_pass)).setText("correct-horse");
        login.findViewById(R.id.prof_login).performClick();
        // The login screen finishing marks success; the toast and a stored token must follow.
        await(login::isFinishing);
        assertEquals("Mastodon is now connected!", ShadowToast.getTextOfLatestToast());
        assertNotNull(Prefs.getString("mastToken", null));
    }

    // ---- helpers ----

    /** Opens a menu item of the main screen and starts the screen it asks for. */
    private Activity openFromMain(int menuItem) throws Exception {
        // Each call builds its own MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Discards whatever the fresh main screen started, so the next intent read belongs to the
        // menu click.
        Screens.awaitNextStarted(100); // drops what the main screen started
        shadowOf(main).clickMenuItem(menuItem);
        // Waits up to 10 s for the intent the menu item started and runs that screen.
        return Screens.start(Screens.awaitNextStarted(10000));
    }

    private Intent awaitStarted(Class<? extends Activity> screen) throws Exception {
        // Fails unless an intent is started within 10 s and it names exactly this activity class.
        Intent next = Screens.awaitNextStarted(10000);
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private void giveFix(double lat, double lon) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix goes to the GPS, network and passive providers, so a screen listening on
        // any one of them receives it.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    private static ParseUser signUp(String username) throws Exception {
        // Deletes earlier users with this username through REST, then signs up with password
        // secret, which tests use to log back in; usernames shorter than 12 characters make the
        // email substring throw.
        JSONArray old = query("_User", "username", username);
        for (int i = 0; i < old.length(); i++) {
            rest("DELETE", "classes/_User/" + old.getJSONObject(i).getString("objectId"), null);
        }
        ParseUser user = new ParseUser();
        user.setUsername(username);
        user.setPassword("secret");
        user.setEmail(username.substring(0, 12) + "@park.example");
        user.signUp();
        return user;
    }

    /** The row of a list that holds this view. */
    private static View row(View inside) {
        View row = inside;
        // Stops at the child whose parent is a RecyclerView; a view not inside one ends in an
        // exception once the walk passes the top of the tree.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A shown view under root whose text is this. */
    private static View findText(View root, String text) {
        // Depth-first search: a view that is not VISIBLE hides its whole subtree, and the first
        // match in child order wins.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id that is not hidden. */
    private static View visible(View root, int id) {
        // Same depth-first walk as findText, matching on the view id.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visible(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs 500 ms of the main looper's scheduled work once, without checking any condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper, where the callbacks land and the screens lay out, until done or 20 s. */
    private static void await(Check done) throws Exception {
        // Each round checks first, then runs 50 ms of looper time and sleeps 50 ms of real time
        // for background threads; after 20 s the next failing check fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!done.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private interface Check {
        /**
         * May throw, so a check can call query directly.
         */
        boolean ok() throws Exception;
    }

    private static JSONArray query(String className, String key, String value) throws Exception {
        // Builds a where clause with a single equality, URL-encodes it and returns the results
        // array.
        return rest("GET", "classes/" + className + "?where="
                + URLEncoder.encode(new JSONObject().put(key, value).toString(), "UTF-8"), null).getJSONArray("results");
    }

    /** A REST call to the server with its master key, as an operator would make. */
    private static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        // Every call carries the master key, so it reads and writes rows without the app user's
        // session.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:1337/parse/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "themepark");
        connection.setRequestProperty("X-Parse-Master-Key", "themepark-master");
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // An error status makes getInputStream throw, which the survey test relies on; the \A
        // delimiter reads the whole body as one token.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
