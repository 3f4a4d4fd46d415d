/*
 * Shows a live chat room stored in a Firebase Realtime Database node under
 * server/<deeplink>/livechat/<id>, where id comes from the fragment arguments. onCreate sets up
 * the chat identity, a display name and a #RRGGBB color, from shared preferences, and asks once
 * for a name through a dialog when none is saved. onViewCreated fills any gaps in that identity
 * and wires the send button. Each onResume rebuilds the database reference and a FireChatAdapter
 * over it, and onStop calls the adapter's cleanup. Sending pushes a Chat to that node, reopens the
 * chat bar from the write callback, and also copies the message to the Parse geochats class.
 */
package com.melbedex.themepark.fragment.extras;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.MainApp;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.adapter.fire.FireChatAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.fragment.BaseFragment;
import com.melbedex.themepark.model.fire.Chat;
import com.melbedex.themepark.utils.Utils;
import com.melbedex.themepark.view.ChatBarView;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

public class FireChatFragment extends BaseFragment {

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

    /**
     * The display name and color that sendMessage attaches to each outgoing message. The name is
     * also handed to the adapter each time getNearbyChat builds one.
     */
    String randomUserId, randomUserColor;
    FirebaseDatabase firebaseDatabase;
    FirebaseStorage storage;
    DatabaseReference myFirebaseRef;
    /**
     * Room key appended to the database path in onResume. It stays "-" when the fragment was
     * created without an id argument.
     */
    String id = "-";
    @BindView(R.id.chatbar)
    ChatBarView chatBarView;
    Location userLoc;
    String userId;
    Boolean isInstalled;
    View view;
    private Context mContext;
    private FireChatAdapter mChatListAdapter;

    /**
     * Stores the room id in the arguments bundle so that onCreate reads it back, and so that it
     * survives when the system recreates the fragment.
     */
    public static FireChatFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        FireChatFragment f = new FireChatFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        //get chat id from args
        if (getArguments() != null) {
            if (getArguments().containsKey("id")) {
                id = getArguments().getString("id");
            }
        }

        //check for user dets in shared prefs
        if (Prefs.getString("chatId", null) != null) {
            randomUserId = Prefs.getString("chatId", null);
            randomUserColor = Prefs.getString("chatColor", null);
        } else {
            // Placeholder name until the dialog's Done button replaces it. The color is saved
            // right away so that a later session finding chatId reuses it.
            randomUserId = "--";
            // Masking with 0xFFFFFF drops the alpha byte, so exactly six hex digits are printed.
            // For example, 0xFF3366CC becomes "#3366CC".
            randomUserColor = (String.format("#%06X", (0xFFFFFF & Utils.getRandomColor())));
            Prefs.putString("chatColor", randomUserColor);
            //set user name
            showUserNameDialog();
        }
        userId = Prefs.getString("id", null);
        // Last known position from preferences, or 0,0 when none was saved; the provider string is
        // only a label.
        userLoc = new Location("parkChat");
        userLoc.setLatitude(Prefs.getDouble("last_loc_lat", 0.0));
        userLoc.setLongitude(Prefs.getDouble("last_loc_lon", 0.0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_park_chat, container, false);
        // Fills the @BindView fields from this layout; those fields are null until this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //set up if empty
        if (randomUserColor == null) {
            if (Prefs.getString("chat_usercolor", null) != null) {
                randomUserColor = Prefs.getString("chat_usercolor", null);
            } else {
                randomUserColor = (String.format("#%06X", (0xFFFFFF & Utils.getRandomColor())));
            }

        }


        if (randomUserId == null) {
            if (Prefs.getString("chat_usercolor", null) != null) {
                randomUserId = Prefs.getString("chat_username", null);
            } else {
                randomUserId = Utils.getRandomInitials();
            }

        }

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);

        // Pull-to-refresh only stops the spinner; nothing is reloaded here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        chatBarView.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline is checked first, then length: "hi" (2 characters) is rejected and "hey"
                // (3) is sent. The bar is disabled before sending and stays so until the write
                // callback in sendMessage enables it again.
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

        chatSend.setEnabled(true);

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The reference is rebuilt on every resume; for example, room id "42" reads
        // server/<deeplink>/livechat/42. keepSynced keeps this node cached on the device and
        // refreshed while the app runs.
        firebaseDatabase = FirebaseDatabase.getInstance();
        storage = FirebaseStorage.getInstance();
        myFirebaseRef = firebaseDatabase.getReference("server/" + MainApp.getInstance().getString(R.string.deeplink) + "/livechat/" + id);
        myFirebaseRef.keepSynced(true);
        myFirebaseRef.child("livechat");
        myFirebaseRef.limitToFirst(200);
        // Must come after the reference setup, because the adapter is built over myFirebaseRef.
        getNearbyChat();
        chatSend.setEnabled(true);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Balances the adapter created by getNearbyChat in onResume; a new one is built on the
        // next resume.
        mChatListAdapter.cleanup();
    }


    /**
     * Replaces the list adapter with a new FireChatAdapter over the current reference, passing the
     * current name. Whenever that adapter reports a change, the list scrolls to its last row.
     */
    private void getNearbyChat() {
        mChatListAdapter = new FireChatAdapter(myFirebaseRef, getActivity(),
                R.layout.item_chat_self, randomUserId);

        listView.setAdapter(mChatListAdapter);
        mChatListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                listView.smoothScrollToPosition(mChatListAdapter.getCount() - 1);
            }
        });

        // Fails when the host is not a MainActivity or the fragment has no activity; the exception
        // is swallowed and the loading view is left as it is.
        try {
            ((MainActivity) (getActivity())).getLoading().setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the loading view, writes the message to Firebase and mirrors it to Parse. Only the
     * Firebase callback restores the chat bar and hides the loading view again.
     */
    private void sendMessage() {
        try {
            ((MainActivity) (getActivity())).getLoading().setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }

        String msg = chatBarView.getMessageText();

        // Latitude and longitude are read fresh from preferences for each message. The message key
        // is userId, an underscore and the send time in milliseconds, for example "abc_123456".
        Chat chat = new Chat(userId, randomUserId, randomUserColor,
                msg, System.currentTimeMillis(), userId + "_" + System.currentTimeMillis(),
                Prefs.getDouble("last_loc_lat", 0.0), Prefs.getDouble("last_loc_lon", 0.0), isInstalled);
        // push() adds a new child under a generated, time-ordered key, so messages from different
        // senders do not overwrite one another.
        myFirebaseRef.push().setValue(chat, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                // The bar reopens either way; on failure the text stays for another try and the
                // user is told.
                if (firebaseError == null) {
                    chatBarView.setMessageText("");
                } else {
                    showErrorSnack("Your message could not be sent, please try again!", "Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }
                chatBarView.setEnabled(true);

                try {
                    ((MainActivity) (getActivity())).getLoading().setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        });


        //also store in parse
        Api.addLocalChat("geochats", new SaveCallback() {
            // The Parse result is ignored; only the Firebase write decides what the user sees.
            @Override
            public void done(ParseException e) {

            }
        }, chat.getUserId(),
                chat.getUserRandomId(),
                chat.getUserRandomColor(), chat.getMessage(),
                null, chat.getLastLat(), chat.getLastLon(), null, "");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a red multi-line snackbar whose single action button dismisses it. Every caller in
     * this class passes LENGTH_INDEFINITE, so it stays until tapped.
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

    /**
     * The dialog cannot be cancelled, so it closes only after a non-empty name is saved as chatId.
     * Because of that saved value, the next onCreate skips the dialog.
     */
    private void showUserNameDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_name_entry);
        dialog.setTitle("Set Username");
        dialog.setCancelable(false);

        final EditText nameEntry = dialog.findViewById(R.id.name);
        Button done = dialog.findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single character is enough for a name, unlike the three-character minimum for
                // messages.
                if (nameEntry.getText().length() > 0) {
                    randomUserId = nameEntry.getText().toString();
                    Prefs.putString("chatId", randomUserId);
                    dialog.dismiss();
                } else {
                    showErrorSnack("Please enter a username to continue!", "Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }

            }
        });

        dialog.show();
    }

}
