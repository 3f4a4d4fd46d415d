/*
 * Shows one chat room's messages from the Parse class "geochats", filtered by the fragment's room
 * id and "visible", and posts new ones through Api.addLocalChat. onResume loads the latest 100
 * messages once, and only after that load succeeds does setUpLiveQuery subscribe to newly created
 * messages, which are appended to the same shared parseObjects list. onStop drops the live client,
 * so the next onResume clears the list, fetches again and subscribes again. The chat name and
 * colour come from Prefs; on first use a dialog asks for a name before posting.
 */
package com.melbedex.themepark.fragment.social;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.adapter.ParkLiveChatAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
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
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.livequery.LiveQueryException;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.ParseLiveQueryClientCallbacks;
import com.parse.livequery.SubscriptionHandling;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveChatFragment extends BaseFragment {

    private Context mContext;
    private View view;
    private String id = null;

    public static LiveChatFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        LiveChatFragment fragment = new LiveChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Location userLoc;
    private ParseGeoPoint geoPoint;
    private List<ParseObject> parseObjects = new ArrayList<>();
    private ParkLiveChatAdapter localLiveChatAdapter;
    /**
     * The chat name and "#RRGGBB" colour that are passed with every posted message.
     */
    String randomUserId, randomUserColor;

    String userId;
    FirebaseDatabase firebaseDatabase;
    private Handler enableHandler;
    private Runnable enableButton;

    ParseLiveQueryClient parseLiveQueryClient;
    FirebaseStorage storage;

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
    @BindView(R.id.chatbar)
    ChatBarView chatBarView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // With no id (or a null one) the room is "", where the park and app chats write too.
        if (getArguments() != null && getArguments().containsKey("id"))
            id = getArguments().getString("id");
        if (id == null)
            id = "";
        userId = Prefs.getString("id", null);

        // A stored chatId means the user has already chosen a name, so both values are reused.
        // chatColor can still be null here, and onViewCreated handles that case.
        if (Prefs.getString("chatId", null) != null) {
            randomUserId = Prefs.getString("chatId", null);
            randomUserColor = Prefs.getString("chatColor", null);
        } else {
            // "--" stays as the name until the dialog's Done button replaces it with what the user
            // typed.
            randomUserId = "--";
            // The mask drops the alpha byte so that exactly six hex digits remain. For example,
            // 0xFF3366CC becomes "#3366CC".
            String color = String.format("#%06X", 0xFFFFFF & Utils.getRandomColor());
            Prefs.putString("chatColor", color);
            randomUserColor = color;
            showUserNameDialog();
        }

        userLoc = LocationApi.getLastLoc();

        geoPoint = new ParseGeoPoint(userLoc.getLatitude(), userLoc.getLongitude());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_park_chat, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This colour is only a fallback for this view and is not written to Prefs, so a new one
        // is drawn each time the view is created.
        if (randomUserColor == null) {
            randomUserColor = String.format("#%06X", 0xFFFFFF & Utils.getRandomColor());
        }
        if (randomUserId == null) {
            randomUserId = Utils.getRandomInitials();
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);
        // Pulling to refresh only stops the spinner. New messages arrive through the live
        // subscription instead of a refetch.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        chatBarView.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkConnectionAvailable(mContext)) {
                    // Messages shorter than three characters are refused. For example, "hi" (2)
                    // shows the snackbar, while "hey" (3) is posted.
                    if (chatBarView.getMessageText().length() >= 3) {
                        // The bar stays disabled until the send callback schedules it to reopen,
                        // which stops double taps from posting twice.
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

        // A Handler built without a looper uses the looper of the calling thread, which here is
        // the UI thread, so re-enabling the bar runs there.
        enableHandler = new Handler();

        chatSend.setEnabled(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        firebaseDatabase = FirebaseDatabase.getInstance();
        storage = FirebaseStorage.getInstance();
        chatSend.setEnabled(true);

        // This hides the loading overlay 2 s after resuming, whatever the fetch does, so the
        // overlay cannot stay up if the fetch hangs. onPause cancels it.
        loadingHandler = new Handler(Looper.getMainLooper());
        loadingRunnable = new Runnable() {

            @Override
            public void run() {
                // The cast and getActivity() can fail if the host is not a MainActivity or the
                // fragment is detached. Any such failure is ignored.
                try {
                    ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
                } catch (Exception e) {

                }

            }
        };

        loadingHandler.postDelayed(loadingRunnable, 2000);

        emptyText.setVisibility(View.GONE);

        // Fetching and subscribing happen only while no live client exists: on first display and
        // after onStop has dropped the client.
        if (parseLiveQueryClient == null)
            fetchInitialObjects();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes the live connection while the fragment is not visible; the client is dropped so
        // that onResume fetches and subscribes again.
        if (parseLiveQueryClient != null) {
            parseLiveQueryClient.disconnect();
            parseLiveQueryClient = null;
        }
    }

    /**
     * The text is read once here, before the asynchronous save. The posted latitude and longitude
     * come from Prefs and default to 0 when none are stored.
     */
    private void sendMessage() {
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
        } catch (Exception e) {

        }

        String message = chatBarView.getMessageText();
        Api.addLocalChat("geochats", new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // On success the text is cleared; on failure it stays for another try and the user
                // is told. Either way the bar reopens 5 s later, which limits posting to one message
                // per 5 s.
                if (e == null) {
                    chatBarView.setMessageText("");
                } else {
                    showErrorSnack("Your message could not be sent, please try again!", "Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }
                enableButton = new Runnable() {
                    @Override
                    public void run() {
                        chatBarView.setEnabled(true);
                    }
                };
                enableHandler.postDelayed(enableButton, 5000);

                try {
                    ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
                } catch (Exception e0) {

                }
            }
        }, userId, randomUserId, randomUserColor, message, null, Prefs.getDouble("last_loc_lat", 0),
                Prefs.getDouble("last_loc_lon", 0), null, id);
    }

    /**
     * Shows a red, multi-line snackbar whose only action dismisses it. Every caller passes
     * LENGTH_INDEFINITE, so it stays until the user taps the action.
     */
    private void showErrorSnack(String message, String actionLabel, Snackbar.SnackbarDuration duration) {
        SnackbarManager.show(
                Snackbar.with(mContext)
                        .type(SnackbarType.MULTI_LINE)
                        .color(Color.RED)
                        .textColor(Color.WHITE)
                        .actionColor(Color.WHITE)
                        .text(message)
                        .actionLabel(actionLabel)
                        .actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                snackbar.dismiss();
                            }
                        })
                        .duration(duration)
                        .animation(true));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending re-enable of the chat bar and the delayed overlay hiding, so neither
        // runs while the fragment is paused.
        enableHandler.removeCallbacks(enableButton);
        loadingHandler.removeCallbacks(loadingRunnable);
    }

    Runnable loadingRunnable;
    Handler loadingHandler;

    private void fetchInitialObjects() {
        try {
            ((MainActivity) getActivity()).getLoading().setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

        // The list is cleared first, so a refetch after onStop does not append duplicates to the
        // messages already shown.
        parseObjects.clear();
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("geochats");
        parseQuery.setLimit(100);
        if (!Utils.isNetworkConnectionAvailable(mContext)) {
            // When offline, the query reads the device's local datastore instead. It finds objects
            // pinned by earlier successful loads.
            parseQuery.fromLocalDatastore();
        }
        parseQuery.whereEqualTo("roomId", id);
        parseQuery.whereEqualTo("visible", true);
        // Descending order with a limit of 100 returns the room's latest 100 messages; the
        // callback puts them oldest at the top.
        parseQuery.orderByDescending("createdAt");
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    try {
                        // Pinning the results lets the offline branch above return them later. A
                        // failed pin is ignored and the messages are still shown.
                        ParseObject.pinAll("geochats", objects);
                    } catch (Exception e0) {

                    }
                    // The results arrive newest first. For messages posted at 10:00 and 10:05 the
                    // query returns [10:05, 10:00], and reversing gives [10:00, 10:05], so live
                    // messages appended at the end keep time order.
                    Collections.reverse(objects);
                    parseObjects.addAll(objects);

                    // Update the list
                    localLiveChatAdapter = new ParkLiveChatAdapter(mContext, parseObjects);
                    listView.setAdapter(localLiveChatAdapter);
                    Log.d("PARSE", "Size: " + parseObjects.size());

                    // Subscription happens only after a successful load. On an error
                    // parseLiveQueryClient stays null, so the next onResume tries the whole load
                    // again.
                    setUpLiveQuery();
                }

                try {
                    ((MainActivity) getActivity()).getLoading().setVisibility(View.GONE);
                } catch (Exception e0) {

                }
            }
        });
    }

    /**
     * The null check makes repeated calls reuse the existing client. The registered listener only
     * logs connection changes and errors.
     */
    private void setUpLiveQuery() {
        if (parseLiveQueryClient == null) {
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient();
            parseLiveQueryClient.registerListener(new ParseLiveQueryClientCallbacks() {
                @Override
                public void onLiveQueryClientConnected(ParseLiveQueryClient client) {
                    Log.d("LIVECHAT", "LIVE QUERY CONNECTED");
                }

                @Override
                public void onLiveQueryClientDisconnected(ParseLiveQueryClient client, boolean userInitiated) {
                    Log.d("LIVECHAT", "LIVE QUERY DISCONNECTED");
                }

                @Override
                public void onLiveQueryError(ParseLiveQueryClient client, LiveQueryException reason) {
                    Log.e("LIVECHAT", reason.toString());
                }

                @Override
                public void onSocketError(ParseLiveQueryClient client, Throwable reason) {
                    Log.e("LIVECHAT", reason.toString());
                }
            });

            ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("geochats");
            parseQuery.whereEqualTo("visible", true);
            parseQuery.whereEqualTo("roomId", id);
            // The subscription uses the same room and visibility filters as the initial load, but
            // with no limit or ordering. Only CREATE events are handled, so later edits to
            // messages that are already shown do not change the list.
            SubscriptionHandling<ParseObject> parseLiveSubscribe = parseLiveQueryClient.subscribe(parseQuery);
            parseLiveSubscribe.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
                @Override
                public void onEvent(ParseQuery<ParseObject> query, final ParseObject object) {

                    // Live events can arrive off the UI thread, so the list and adapter are
                    // changed on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                parseObjects.add(object);
                                // A new adapter is set for every incoming message. The whole list,
                                // including the new message, is then pinned under "chat_" plus the
                                // room id.
                                localLiveChatAdapter = new ParkLiveChatAdapter(mContext, parseObjects);
                                listView.setAdapter(localLiveChatAdapter);
                                localLiveChatAdapter.notifyDataSetChanged();
                                ParseObject.pinAll("chat_" + id, parseObjects);
                            } catch (Exception e) {

                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays open until a non-empty name is entered. The name
     * is saved to Prefs so later visits skip the dialog, and it is also set on the current
     * ParseUser.
     */
    private void showUserNameDialog() {
        final Dialog chatNameDialog = new Dialog(mContext);
        chatNameDialog.setContentView(R.layout.dialog_name_entry);
        chatNameDialog.setTitle("Set Username");
        chatNameDialog.setCancelable(false);
        final EditText etName = chatNameDialog.findViewById(R.id.name);
        Button btnDone = chatNameDialog.findViewById(R.id.done);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etName.getText().length() > 0) {
                    randomUserId = etName.getText().toString();
                    Prefs.putString("chatId", randomUserId);
                    ParseUser.getCurrentUser().put("chatId", randomUserId);
                    chatNameDialog.dismiss();
                } else {
                    showErrorSnack("Please enter a username to continue!", "Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }
            }
        });

        chatNameDialog.show();
    }
}
