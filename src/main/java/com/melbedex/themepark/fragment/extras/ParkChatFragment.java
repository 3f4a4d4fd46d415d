/*
 * Shows a park chat backed by the Parse geochats class, posting under a random name and color
 * chosen for each fragment instance. On every resume it loads the app config and stores the park
 * PIN. It loads the newest visible messages and subscribes to new ones through Parse Live Query
 * only when the saved position is inside the chat radius and any required PIN matches. Sends go
 * through Api.addLocalChat, and the list grows only from the initial load and live CREATE events.
 * onStop drops the subscription so the next resume repeats these checks, and onPause cancels
 * pending delayed tasks.
 */
package com.melbedex.themepark.fragment.extras;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.adapter.ParkLiveChatAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.fragment.BaseFragment;
import com.melbedex.themepark.utils.Utils;
import com.melbedex.themepark.view.ChatBarView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParkChatFragment extends BaseFragment {

    private Context mContext;

    @BindView(R.id.main_list)
    GridView listView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.chat_entry)
    EditText chatEntry;
    @BindView(R.id.chat_send)
    ImageView chatSend;

    String randomUserId, randomUserColor;
    FirebaseDatabase firebaseDatabase;
    FirebaseStorage storage;
    /**
     * Non-null while subscribed. It also acts as the flag that stops onResume from loading and
     * subscribing a second time.
     */
    ParseLiveQueryClient parseLiveQueryClient;
    private Location userLoc;
    String userId;
    private View view;
    /**
     * Backing list shared by every ParkLiveChatAdapter built here. It is cleared at each initial
     * load and appended to by live events.
     */
    private List<ParseObject> parseObjects = new ArrayList<>();
    private ParkLiveChatAdapter localLiveChatAdapter;
    private ParseObject appConfig = null;
    private ParseGeoPoint parkLocation;
    private Location parkLoc;
    /**
     * Allowed distance from the park center, in the same meters that distanceTo returns. It stays
     * 0 until the config arrives.
     */
    private long chatRadius = 0;

    @BindView(R.id.chatbar)
    ChatBarView chatBarView;

    /**
     * Enables the chat bar again 5 seconds after a send completes. These are kept as fields so
     * that onPause can cancel them.
     */
    private Runnable enableButton;
    private Handler enableHandler;
    /**
     * Hides the loading view 2 seconds after resume even when no load starts, for example when the
     * user is outside the radius.
     */
    Handler mainHandler;
    Runnable loadingRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // This identity is not saved, so a recreated fragment posts under new initials and a new
        // color.
        randomUserId = Utils.getRandomInitials();
        randomUserColor = (String.format("#%06X", (0xFFFFFF & Utils.getRandomColor())));
        userId = Prefs.getString("id", null);
        // Read once at creation. The radius check in onResume uses this value, so a newer saved
        // location is noticed only after the fragment is recreated.
        userLoc = new Location("parkChat");
        userLoc.setLatitude(Prefs.getDouble("last_loc_lat", 0.0));
        userLoc.setLongitude(Prefs.getDouble("last_loc_lon", 0.0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_park_chat, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //set up if empty
        if (randomUserColor == null) {
            randomUserColor = (String.format("#%06X", (0xFFFFFF & Utils.getRandomColor())));
        }

        if (randomUserId == null) {
            randomUserId = Utils.getRandomInitials();
        }


        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);

        // Pull-to-refresh only stops the spinner; nothing is reloaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        chatBarView.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline is checked first, then a minimum of three characters. After a send the
                // bar stays disabled until 5 seconds after the save callback.
                if (Utils.isNetworkConnectionAvailable(mContext)) {
                    if (chatBarView.getMessageText().length() >= 3) {
                        chatBarView.setEnabled(false);
                        sendMessage();

                    } else {
                        showErrorSnack("Please type a message to post!", "Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                    }
                } else {
                    showErrorSnack("We are unable to send messages when the device is offline!", "Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }
            }
        });

        // Created on the UI thread, so the delayed re-enable also runs there.
        enableHandler = new Handler();
        chatSend.setEnabled(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        firebaseDatabase = FirebaseDatabase.getInstance();
        storage = FirebaseStorage.getInstance();

        chatSend.setEnabled(true);

        mainHandler = new Handler(Looper.getMainLooper());

        loadingRunnable = new Runnable() {

            @Override
            public void run() {
                //stop loading dialog
                try {
                    ((MainActivity) (getActivity())).getLoading().setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        };

        mainHandler.postDelayed(loadingRunnable, 2000);


        // Runs on every resume and uses only the first returned row. An error or an empty result
        // leaves the chat unloaded.
        Api.fetchAppConfig(mContext, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        appConfig = objects.get(0);

                        //set parkloc
                        parkLocation = appConfig.getParseGeoPoint("centerPoint");
                        parkLoc = new Location("parkLoc");
                        parkLoc.setLatitude(parkLocation.getLatitude());
                        parkLoc.setLongitude(parkLocation.getLongitude());
                        chatRadius = appConfig.getLong("chatRadius");
                        // The park's event PIN, which entered_pin must match when needsPin is set.
                        Prefs.putString("needed_pin", appConfig.getString("pin"));

                        //save to cache
                        Api.updateCacheState("app_config", objects);

                        //distance from the park in meters
                        int parkDistance = (int) userLoc.distanceTo(parkLoc);


                        // Worked case: with chatRadius 500, a user 620 m away sees the empty text
                        // and nothing loads, while at 480 m the chat loads. The float distance is
                        // truncated, so 500.9 m counts as 500 and passes.
                        if (parkDistance > chatRadius) {
                            //outside the chat radius: show no chat msg
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            //fetch objects
                            if (parseLiveQueryClient == null) {
                                // With needsPin set, loading happens only if a PIN was entered and
                                // it equals the one just saved. With no entry yet, nothing loads
                                // and no prompt is shown here.
                                if (appConfig.getBoolean("needsPin")) {
                                    //ready entered pin
                                    if (Prefs.getString("entered_pin", null) != null) {
                                        if (TextUtils.equals(Prefs.getString("entered_pin", null), Prefs.getString("needed_pin", null))) {
                                            //fire query if permited
                                            fetchInitialObjects();
                                        }
                                    }
                                } else {
                                    //fire query if permited
                                    fetchInitialObjects();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (parseLiveQueryClient != null) {
            parseLiveQueryClient.disconnect();
            // Dropped so that onResume fetches and subscribes again.
            parseLiveQueryClient = null;
        }
    }


    /**
     * Posts straight to Parse without touching the list. New rows reach the list only through the
     * live subscription's CREATE events, and only while a subscription is active.
     */
    private void sendMessage() {
        try {
            ((MainActivity) (getActivity())).getLoading().setVisibility(View.GONE);
        } catch (Exception ex) {
        }


        String msg = chatBarView.getMessageText();

        Api.addLocalChat("geochats", new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // On failure the text stays for another try and the user is told.
                if (e == null) {
                    chatBarView.setMessageText("");
                } else {
                    showErrorSnack("Your message could not be sent, please try again!", "Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }

                //enable button after delay
                enableButton = new Runnable() {

                    @Override
                    public void run() {
                        chatBarView.setEnabled(true);
                    }
                };

                // The 5-second delay spaces out posts. It also applies after a failure, so a retry
                // waits as well.
                enableHandler.postDelayed(enableButton, 5000);

                //stop loading dialog
                try {
                    ((MainActivity) (getActivity())).getLoading().setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        }, userId, randomUserId, randomUserColor, msg, null, Prefs.getDouble("last_loc_lat", 0.0), Prefs.getDouble("last_loc_lon", 0.0), null, "");
    }

    /**
     * Red multi-line snackbar whose one action button dismisses it. Every caller here passes
     * LENGTH_INDEFINITE, so it stays until tapped.
     */
    private void showErrorSnack(String message, String btnText, Snackbar.SnackbarDuration duration) {
        Snackbar snack = Snackbar.with(mContext).type(SnackbarType.MULTI_LINE).color(Color.RED)
                .textColor(Color.WHITE).actionColor(Color.WHITE)
                .text(message)
                .actionLabel(btnText)
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        snackbar.dismiss();
                    }
                }).duration(duration).animation(true);

        SnackbarManager.show(snack);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the delayed re-enable and the loading-view hide from running while the fragment is
        // paused.
        enableHandler.removeCallbacks(enableButton);
        mainHandler.removeCallbacks(loadingRunnable);
    }


    /**
     * Loads the newest visible messages, from the server when online or from the local datastore
     * when offline, and shows them oldest first. The live subscription opens only after a
     * successful load.
     */
    private void fetchInitialObjects() {
        try {
            ((MainActivity) (getActivity())).getLoading().setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }

        // Cleared first so that a repeat load after onStop does not duplicate rows.
        parseObjects.clear();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        // With descending createdAt this returns the 100 newest visible rows, e.g. with 150 stored
        // rows 51 to 150 come back; the callback puts them oldest first.
        query.setLimit(100);

        // Offline reads return rows pinned by earlier loads and by live events.
        if (!Utils.isNetworkConnectionAvailable(mContext)) {
            query.fromLocalDatastore();
        }

        query.whereEqualTo("visible", true);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    //fetched, now save locally for next time
                    try {
                        // Pins the fetched rows under the geochats label so the offline query can
                        // find them; a pinning failure is swallowed and the rows are still shown.
                        ParseObject.pinAll("geochats", objects);
                    } catch (Exception ex) {
                    }

                    // The query returns newest first, so reversing puts the newest message at the
                    // bottom of the list.
                    Collections.reverse(objects);
                    parseObjects.addAll(objects);
                    localLiveChatAdapter = new ParkLiveChatAdapter(mContext, parseObjects);
                    listView.setAdapter(localLiveChatAdapter);

                    Log.d("PARSE", "Size: " + parseObjects.size());


                    // Reached only on success, so after a failed load the client stays null and
                    // the next resume tries again.
                    setUpLiveQuery();
                }

                //stop loading dialog
                try {
                    ((MainActivity) (getActivity())).getLoading().setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        });

    }

    /**
     * Subscribes to creations of visible geochats rows. The null check keeps a repeat call from
     * opening a second subscription while one exists.
     */
    private void setUpLiveQuery() {
        if (parseLiveQueryClient == null) {
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient();

            ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("geochats");
            parseQuery.whereEqualTo("visible", true);

            // Subscribe to the query on the Parse server
            SubscriptionHandling<ParseObject> subscriptionHandling = parseLiveQueryClient.subscribe(parseQuery);

            // Listen for CREATE events
            subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE,
                    new SubscriptionHandling.HandleEventCallback<ParseObject>() {
                        @Override
                        public void onEvent(ParseQuery<ParseObject> query, final ParseObject object) {
                            // List and adapter changes are moved to the UI thread, the same thread
                            // where the initial load sets the adapter.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // The new row is appended at the end, matching the
                                        // oldest-first order. The adapter is then rebuilt, and the
                                        // whole list is pinned again for offline use.
                                        parseObjects.add(object);
                                        localLiveChatAdapter = new ParkLiveChatAdapter(mContext, parseObjects);
                                        listView.setAdapter(localLiveChatAdapter);
                                        ParseObject.pinAll("geochats", parseObjects);
                                    } catch (Exception ex) {
                                    }
                                }
                            });

                        }
                    });

        }
    }


}
