/*
 * Robolectric tests against the same local Parse server: they sign up a user, start the app
 * through LaunchActivity and drive the feed, chat and groups tabs of the main screen. Navigation
 * runs through tab, bottomTab and child. gpsFix feeds the location listeners, while nameDialog and
 * send work the dialogs and the chat bar. row and awaitChatRow poll list adapters until a given
 * text appears. Live-query subscriptions are counted by the ParseLiveQuery log lines that contain
 * "subscribed", so a test waits for a screen's own subscription before it adds a second client
 * with listen. post writes rows straight to the server with the master key, and the static shown
 * keeps the controller of the activity that follow left showing.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.melbedex.themepark.activity.app.LaunchActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.social.ReportDetailsActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.fragment.profile.WalletFragment;
import com.melbedex.themepark.model.fire.Chat;
import com.melbedex.themepark.utils.SecurityUtils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;
import com.pixplicity.easyprefs.library.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Feeds, chats and groups, each followed from the main screen with a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class FeedsChatsGroupsTest {

    /**
     * Positions in the main screen's TabLayout. The tests here do not use position 0.
     */
    private static final int FEED = 1, CHAT = 2, GROUPS = 3;

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void feedsListReportsFromTheServerAndOpenTheirDetails() throws Exception {
        MainActivity main = signedInMainScreen();
        // A spot of this run's own, so that reports of earlier runs are not the nearest.
        double lat = 30 + Math.random(), lon = -10 - Math.random();
        // save reads the location from LocationApi.getLastLoc, so a fix has to come before it.
        gpsFix(lat, lon);
        String report = "Long queue " + UUID.randomUUID();
        String token = "Token here " + UUID.randomUUID();
        save(report, "Report");
        save(token, "Token Drop (L)");

        Fragment explorer = tab(main, FEED);
        Fragment nearby = child(explorer, 0);
        // The nearby feed waits for a fix, so this sends one again after the feed has opened.
        gpsFix(lat, lon);
        row(nearby, report);
        // The report must appear in the first two feeds, and the token-drop row in the third.
        row(child(explorer, 1), report);
        row(child(explorer, 2), token);

        // Selecting bottom tab 0 again gives a new nearby fragment, which needs a fresh fix before
        // its row can be clicked.
        nearby = child(explorer, 0);
        gpsFix(lat, lon);
        row(nearby, report).performClick();
        assertDetailsShow(report);
    }

    @Test
    public void iotaFeedListsTangleRowsAndOpensTheirDetails() throws Exception {
        MainActivity main = signedInMainScreen();
        String meta = "Tangle " + UUID.randomUUID();
        // A row as IotaApi.sendNewRoadReport writes it (the Tangle itself is out of reach here).
        JSONObject row = new JSONObject().put("type", "IOTA Tangle").put("username", "BULVRD").put("userId", "BULVRD")
                .put("meta", meta).put("visible", true).put("votes", 0).put("up", 0).put("down", 0)
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 52.37).put("longitude", 4.89));
        // The row goes in with the master key through REST, not through the app's Api.
        post("geo_reports", row);

        Fragment explorer = tab(main, FEED);
        // The fourth feed lists the row, and its details screen shows the type text.
        row(child(explorer, 3), meta).performClick();
        assertDetailsShow("IOTA Tangle");
    }

    @Test
    public void aLocalChatLineShowsAsTheUsersOwnAndReachesASecondClient() throws Exception {
        MainActivity main = signedInMainScreen();
        // The count is taken before the chat opens, so the wait below sees the chat's own
        // subscription.
        int before = subscribed();
        Fragment holder = tab(main, CHAT);   // opens on the local chat
        nameDialog("Ann");
        Fragment chat = holder.getChildFragmentManager().findFragmentById(R.id.frame_container);
        await(() -> subscribed() > before);   // the chat's own subscription first
        ParseLiveQueryClient other = ParseLiveQueryClient.Factory.getClient();
        // An empty roomId is the local chat's room, as otherDevicesLine also writes it.
        AtomicReference<ParseObject> received = listen(other, "");

        String line = "Meet at the gate " + UUID.randomUUID();
        send(chat, line);
        await(() -> received.get() != null && line.equals(received.get().getString("message")));
        GridView list = chat.getView().findViewById(R.id.main_list);
        // The line the user sent gets item view type 1.
        assertEquals(1, list.getAdapter().getItemViewType(awaitChatRow(chat, line)));
        other.disconnect();

        // A line another device's app sends is not the user's own.
        Api.addLocalChat("geochats", e -> { }, "other-device", "Zed", "#00ff00", "Re: " + line, null, 52.37, 4.89, null, "");
        // A line saved under another user's id gets view type 0.
        assertEquals(0, list.getAdapter().getItemViewType(awaitChatRow(chat, "Re: " + line)));
    }

    @Test
    public void anAppChatLineShowsAsTheUsersOwnAndReachesASecondClient() throws Exception {
        MainActivity main = signedInMainScreen();
        int before = subscribed();
        Fragment holder = tab(main, CHAT);   // opens on the local chat
        await(() -> subscribed() > before);   // its subscription first, then the app chat replaces it
        bottomTab(holder, 1);
        nameDialog("Bo");
        Fragment chat = child(holder, 1);
        List<Chat> seen = new ArrayList<>();
        // The listener collects every Chat added under this path, older ones included, so the
        // match below relies on the line's unique suffix.
        FirebaseDatabase.getInstance().getReference("server/" + main.getString(R.string.deeplink) + "/livechat/-")
                .addChildEventListener(new ChildEventListener() {
                    public void onChildAdded(DataSnapshot s, String p) { seen.add(s.getValue(Chat.class)); }
                    public void onChildChanged(DataSnapshot s, String p) { }
                    public void onChildRemoved(DataSnapshot s) { }
                    public void onChildMoved(DataSnapshot s, String p) { }
                    public void onCancelled(DatabaseError e) { }
                });
        ParseLiveQueryClient other = ParseLiveQueryClient.Factory.getClient();
        // The app chat line is also expected as a geochats row in room "".
        AtomicReference<ParseObject> copy = listen(other, "");

        String line = "Fireworks at nine " + UUID.randomUUID();
        send(chat, line);
        await(() -> seen.stream().anyMatch(c -> line.equals(c.getMessage())));
        await(() -> copy.get() != null && line.equals(copy.get().getString("message")));
        GridView list = chat.getView().findViewById(R.id.main_list);
        // The adapter may still be empty when the Firebase event arrives, so this waits for at
        // least one row before reading the last one.
        await(() -> list.getAdapter().getCount() > 0);
        View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(line, ((TextView) last.findViewById(R.id.data_title)).getText().toString());
        // The users field begins with the name given in the dialog.
        assertTrue(((TextView) last.findViewById(R.id.data_users)).getText().toString().startsWith("Bo"));
        other.disconnect();
    }

    @Test
    public void theParkChatOpensInsideTheParkAndItsLinesShowAsTheUsersOwn() throws Exception {
        MainActivity main = signedInMainScreen();   // at the park's centre (server/seed.json)
        // A one-element array lets the lambdas read a value that the test updates.
        int[] seen = {subscribed()};
        Fragment holder = tab(main, CHAT);   // opens on the local chat
        nameDialog("Di");
        await(() -> subscribed() > seen[0]);   // its subscription first, then the park chat's
        seen[0] = subscribed();
        // Opening the park chat adds one more subscription, and the wait below is for that one.
        Fragment park = child(holder, 2);
        await(() -> subscribed() > seen[0]);
        ParseLiveQueryClient other = ParseLiveQueryClient.Factory.getClient();
        AtomicReference<ParseObject> received = listen(other, "");

        String line = "Parade starts " + UUID.randomUUID();
        send(park, line);
        await(() -> received.get() != null && line.equals(received.get().getString("message")));
        int own = awaitChatRow(park, line);
        assertEquals(1, ((GridView) park.getView().findViewById(R.id.main_list)).getAdapter().getItemViewType(own));
        other.disconnect();

        // A fix at 53.0 is treated as outside the park. The park chat, opened again, must show its
        // empty text.
        gpsFix(53.0, 4.89);
        park = child(holder, 2);
        View empty = park.getView().findViewById(R.id.empty_text);
        await(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theParkChatWaitsForTheEventPinWhenTheParkNeedsOne() throws Exception {
        MainActivity main = signedInMainScreen();
        // An app_config is built locally and placed in the cache. It requires the pin 1234 within
        // 5000 of the centre.
        ParseObject config = new ParseObject("app_config");
        config.put("centerPoint", new ParseGeoPoint(52.37, 4.89));
        config.put("chatRadius", 5000);
        config.put("needsPin", true);
        config.put("pin", "1234");   // the event of server/seed.json's data_rally
        Api.updateCacheState("app_config", Collections.singletonList(config));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);   // offline: the park config comes from the cache

        Fragment holder = tab(main, CHAT);
        nameDialog("Ed");
        GridView list = child(holder, 2).getView().findViewById(R.id.main_list);
        // Without the pin, the chat stores the needed pin and sets no adapter on its list.
        await(() -> "1234".equals(Prefs.getString("needed_pin", null)));
        idle();
        assertNull(list.getAdapter());

        // Back online so that the pin dialog's check can run. The entry goes through the same name
        // field and done button as a chat name.
        shadowOf(cm).setActiveNetworkInfo(online);
        WalletFragment.showEventPinDialog(main);
        nameDialog("1234");
        await(() -> "1234".equals(Prefs.getString("entered_pin", null)));
        // Offline again, so the park chat that opens next reads the cached config, now with the
        // pin entered.
        shadowOf(cm).setActiveNetworkInfo(null);
        GridView unlocked = child(holder, 2).getView().findViewById(R.id.main_list);
        await(() -> unlocked.getAdapter() != null);
    }

    @Test
    public void joiningAnOfferedGroupListsTheUserOnItsLeaderboard() throws Exception {
        PackageInfo tesla = new PackageInfo();
        tesla.packageName = "com.teslamotors.tesla";
        // Installing this package makes the groups tab offer a group.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tesla);
        MainActivity main = signedInMainScreen();
        RecyclerView groups = tab(main, GROUPS).getView().findViewById(R.id.recyclerView);
        await(() -> groups.getAdapter().getItemCount() == 1);   // Tesla only: no pro flag, no accounts
        // Laying out gives the RecyclerView child views, so getChildAt(0) exists.
        layout(groups);
        groups.getChildAt(0).performClick();

        // Clicking the group starts a new MainActivity, which follow then picks up.
        main = (MainActivity) follow(Screens.awaitNextStarted(10000));
        Fragment hub = tab(main, GROUPS);
        Fragment chat = child(hub, 0);
        nameDialog("Cy");
        String line = "Charging stop " + UUID.randomUUID();
        send(chat, line);
        assertEquals(1, ((GridView) chat.getView().findViewById(R.id.main_list)).getAdapter().getItemViewType(awaitChatRow(chat, line)));

        bottomTab(hub, 1);
        String me = ParseUser.getCurrentUser().getUsername();
        // The leaderboard row is matched on the first 10 characters of the username, that is "0x"
        // and 8 hex digits.
        row(child(hub, 1), me.substring(0, 10));
    }

    @Test
    public void theChatsOpenOnTheirNewestLines() throws Exception {
        MainActivity main = signedInMainScreen();
        // More lines in the room than a chat loads at once, then the newest.
        for (int i = 0; i <= 100; i++) {
            // 101 earlier lines, and then the newest makes 102 rows in room "".
            post("geochats", otherDevicesLine("Earlier " + i));
        }
        String newest = "Newest " + UUID.randomUUID();
        post("geochats", otherDevicesLine(newest));

        Fragment holder = tab(main, CHAT);
        nameDialog("Fay");
        // Both the local chat (position 0) and the park chat (position 2) must show the newest
        // line.
        awaitChatRow(child(holder, 0), newest);
        awaitChatRow(child(holder, 2), newest);
    }

    @Test
    public void theChatsReceiveLinesAgainWhenTheUserComesBackToTheApp() throws Exception {
        MainActivity main = signedInMainScreen();
        int[] seen = {subscribed()};
        Fragment holder = tab(main, CHAT);   // opens on the local chat
        nameDialog("Gus");
        Fragment chat = holder.getChildFragmentManager().findFragmentById(R.id.frame_container);
        // The first pass tests the local chat and the second the park chat. seen is updated before
        // each wait so that only a new subscription ends it.
        for (int i = 0; i < 2; i++) {
            await(() -> subscribed() > seen[0]);
            seen[0] = subscribed();
            // shown is the controller of the MainActivity that follow returned.
            shown.pause().stop().restart().resume();   // the user leaves the app and comes back
            await(() -> subscribed() > seen[0]);
            String line = "Back again " + UUID.randomUUID();
            // A line from another user id, saved after the return, must reach the chat through its
            // renewed subscription.
            Api.addLocalChat("geochats", e -> { }, "other-device", "Zed", "#00ff00", line, null, 52.37, 4.89, null, "");
            awaitChatRow(chat, line);
            seen[0] = subscribed();
            chat = child(holder, 2);   // then the park chat
        }
    }

    @Test
    public void aChatLineTheServerSavesEmptiesTheBarAndOneItRefusesStaysThereAndTheUserIsTold() throws Exception {
        MainActivity main = signedInMainScreen();   // inside the park
        int[] seen = {subscribed()};
        Fragment holder = tab(main, CHAT);   // opens on the local chat
        nameDialog("Hal");
        Fragment chat = holder.getChildFragmentManager().findFragmentById(R.id.frame_container);
        for (int i = 0; i < 2; i++) {
            // Lines the chat's own subscription gets live while their saves are answered.
            await(() -> subscribed() > seen[0]);
            EditText entry = chat.getView().findViewById(R.id.chat_entry);
            // Four sends in each chat, each waited out before the next.
            for (int n = 0; n < 4; n++) {
                Snackbar before = SnackbarManager.getCurrentSnackbar();
                String line = "Saved line " + UUID.randomUUID();
                send(chat, line);
                // The wait ends when the entry empties (the save succeeded) or a new snackbar
                // appears. The asserts then require the empty entry and no new snackbar.
                await(() -> entry.length() == 0 || SnackbarManager.getCurrentSnackbar() != before);
                assertEquals("", entry.getText().toString());
                assertSame(before, SnackbarManager.getCurrentSnackbar());
                awaitChatRow(chat, line);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the bar reopens
            }
            seen[0] = subscribed();
            chat = child(holder, 2);   // then the park chat
        }

        // After SignedIn.endSession, the sends in both chats are expected to be refused.
        SignedIn.endSession();
        for (int position : new int[] {0, 2}) {
            chat = child(holder, position);
            Snackbar before = SnackbarManager.getCurrentSnackbar();
            String line = "Lost line " + UUID.randomUUID();
            send(chat, line);
            await(() -> SnackbarManager.getCurrentSnackbar() != before);
            // A refused send shows this snackbar and leaves the typed line in the entry.
            assertEquals("Your message could not be sent, please try again!", SnackbarManager.getCurrentSnackbar().getText().toString());
            assertEquals(line, ((EditText) chat.getView().findViewById(R.id.chat_entry)).getText().toString());
        }
    }

    @Test
    public void feedsAndTheLeaderboardTheServerRefusesStopLoadingAndSaySo() throws Exception {
        MainActivity main = signedInMainScreen();
        Prefs.putString("set_group_obj", "g_b_tesla");   // a joined group: the groups tab opens its hub
        // Every fetch below is expected to be refused once the session has ended.
        SignedIn.endSession();
        Fragment explorer = tab(main, FEED);
        // Each of the four feeds must show the error toast and hide the loading view.
        for (int position = 0; position < 4; position++) {
            // Resetting first means the toast being checked comes from this feed.
            ShadowToast.reset();
            child(explorer, position);
            gpsFix(52.37, 4.89);   // the nearby feed waits for a fix
            awaitRefusalShown(main, "Error fetching the feed");
        }
        Fragment hub = tab(main, GROUPS);
        ShadowToast.reset();
        // Bottom tab 1 of the group hub is the leaderboard.
        child(hub, 1);
        awaitRefusalShown(main, "Error fetching the leaderboard");
    }

    // ---- the user and the screens ----

    /**
     * Signs up as the intro does, in the session that granted the location, and starts the app the
     * way the launcher does; the app's tracking saves the GPS fix.
     */
    private static MainActivity signedInMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the two location permissions are granted, which is enough for the app's tracking to
        // accept the fix.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");

        ParseUser user = new ParseUser();
        user.setUsername("0x" + UUID.randomUUID().toString().replace("-", ""));
        user.setPassword("secret");
        user.signUp();
        // Gives the device the state a finished intro leaves: a value under the secure-prefs key
        // that BackendTest reads as the password, the seenIntro flag and an id.
        SecurityUtils.getSecurePrefs(app).edit().putString("bulvrd4", "key").apply();
        Prefs.putBoolean("seenIntro", true);
        Prefs.putString("id", UUID.randomUUID().toString());
        MainActivity main = (MainActivity) follow(new Intent(app, LaunchActivity.class));
        // The tests treat 52.37, 4.89 as inside the park.
        gpsFix(52.37, 4.89);
        return main;
    }

    /** The device's GPS gives a fix to whoever listens. */
    private static void gpsFix(double lat, double lon) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The fix carries the current time.
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // setLastKnownLocation answers getLastKnownLocation calls, and simulateLocation notifies
        // the registered listeners. Idling then delivers their callbacks.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(lm).simulateLocation(fix);
        idle();
    }

    /** The screen follow() left showing. */
    private static ActivityController<?> shown;

    /** Starts a screen and the ones it opens in turn, until one stays. */
    private static Activity follow(Intent intent) throws Exception {
        // Every started screen gets 3 s to open another one. When none opens, the loop ends and
        // the last screen is returned.
        while (intent != null) {
            shown = Screens.started(intent);
            intent = Screens.awaitNextStarted(3000);
        }
        return shown.get();
    }

    private static Fragment tab(MainActivity main, int position) throws InterruptedException {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void bottomTab(Fragment holder, int position) throws InterruptedException {
        ((BottomNavigationBar) holder.getView().findViewById(R.id.bottom_navigation_bar)).selectTab(position);
        idle();
    }

    /** Picks the holder's bottom tab and returns the screen it shows. */
    private static Fragment child(Fragment holder, int position) throws InterruptedException {
        bottomTab(holder, position);
        return holder.getChildFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Waits for the feed's row showing text and returns it, scrolled into view. */
    private static View row(Fragment feed, String text) throws InterruptedException {
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        // A one-element array lets the polling lambda record the position it found.
        int[] at = {-1};
        await(() -> {
            RecyclerView.Adapter adapter = list.getAdapter();
            // Every item is bound into a fresh holder, so rows off screen are searched too. The
            // loop stops at the first match.
            for (int i = 0; i < adapter.getItemCount() && at[0] < 0; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (texts(holder.itemView).stream().anyMatch(t -> ((TextView) t).getText().toString().contains(text))) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // Scrolling and laying out makes findViewHolderForAdapterPosition return a holder for the
        // found position.
        list.scrollToPosition(at[0]);
        layout(list);
        return list.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    private static void assertDetailsShow(String text) throws Exception {
        // The click must start ReportDetailsActivity within 5 s. The test then starts that screen
        // and waits for any TextView in its window to contain the text.
        Intent details = Screens.awaitNextStarted(5000);
        assertEquals(ReportDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity screen = Screens.start(details);
        await(() -> texts(screen.getWindow().getDecorView()).stream()
                .anyMatch(t -> ((TextView) t).getText().toString().contains(text)));
    }

    private static void nameDialog(String name) throws InterruptedException {
        // Also used for the pin dialog, which has the same name field and done button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.done).performClick();
        idle();
    }

    private static void send(Fragment chat, String line) throws InterruptedException {
        View bar = chat.getView().findViewById(R.id.chatbar);
        ((EditText) bar.findViewById(R.id.chat_entry)).setText(line);
        bar.findViewById(R.id.chat_send).performClick();
        idle();
    }

    /** Waits until the chat list holds the line and returns its position. */
    private static int awaitChatRow(Fragment chat, String line) throws InterruptedException {
        // The adapter may stay null until the chat loads. Items are read as ParseObjects by their
        // message, and the first match wins.
        GridView list = chat.getView().findViewById(R.id.main_list);
        int[] at = {-1};
        await(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (line.equals(((ParseObject) adapter.getItem(i)).getString("message"))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    private static void awaitRefusalShown(MainActivity main, String message) throws InterruptedException {
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must also leave the loading view GONE, so the screen does not keep spinning.
        assertEquals(View.GONE, main.getLoading().getVisibility());
    }

    // ---- the server and a second client ----

    /** A line of the local chat room as another device's app saves it. */
    private static JSONObject otherDevicesLine(String message) throws Exception {
        return new JSONObject().put("roomId", "").put("visible", true).put("message", message)
                .put("userId", "other-device").put("userRandomId", "Zed").put("userRandomColor", "#00ff00");
    }
    private static void save(String message, String type) throws InterruptedException {
        // Needs an earlier gpsFix, because the report is placed at the last known location.
        Location here = LocationApi.getLastLoc();
        AtomicReference<Object> saved = new AtomicReference<>();
        Api.sendNewReport(e -> saved.set(e == null ? "ok" : e), message, null, null, here, null, type);
        await(() -> saved.get() != null);
        assertEquals("ok", saved.get());
    }

    /** Subscribes a second client to the room and waits for its subscription: the screen's own must have come first. */
    private static AtomicReference<ParseObject> listen(ParseLiveQueryClient client, String room) throws InterruptedException {
        // Only CREATE events are handled, and the latest row received replaces any earlier one.
        AtomicReference<ParseObject> received = new AtomicReference<>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.whereEqualTo("visible", true);
        query.whereEqualTo("roomId", room);
        int before = subscribed();
        client.subscribe(query).handleEvent(SubscriptionHandling.Event.CREATE, (q, object) -> received.set(object));
        await(() -> subscribed() > before);
        return received;
    }

    /**
     * A running count of log lines. Callers compare it with an earlier reading, never with a fixed
     * number.
     */
    private static int subscribed() {
        return (int) ShadowLog.getLogsForTag("ParseLiveQuery").stream().filter(l -> l.msg.contains("\"subscribed\"")).count();
    }

    /**
     * The row goes in with the master key. Any answer but 201 Created fails the test.
     */
    private static void post(String className, JSONObject row) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/classes/" + className).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", "themepark");
        c.setRequestProperty("X-Parse-Master-Key", "themepark-master");
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(row.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(201, c.getResponseCode());
    }

    // ---- the looper ----

    private static List<View> texts(View view) {
        // Walks the tree depth first and collects every TextView, including its subclasses, so
        // text in any nested row or screen is found.
        List<View> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void layout(View view) {
        // An exact 1080×1920 size lets RecyclerView create and place its child views without a
        // real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle() throws InterruptedException {
        // The sleep between two idles gives background threads time to post their callbacks, and
        // the second idle runs them.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Parse delivers its callbacks, until done or 20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Same as BackendTest's await, but with a BooleanSupplier, whose conditions cannot throw
        // checked exceptions.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
