/*
 * Shows the signed-in user's profile figures and wires the wallet tab's buttons to their actions.
 * onViewCreated fills the fields from the locally cached ParseUser at once, and again after a
 * background fetch, then attaches the click listeners. Most actions are public static methods that
 * take a Context, so they use no state of the fragment. Event and group membership live in Prefs:
 * showEventPinDialog writes "set_event_obj" and "entered_pin", while leaveGroup clears
 * "set_group_obj", and that key's presence decides whether the leave button is shown.
 */
package com.melbedex.themepark.fragment.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.social.MastodonLoginActivity;
import com.melbedex.themepark.activity.social.ProfileActivity;
import com.melbedex.themepark.adapter.OpenSeaAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.CloudFunctions;
import com.melbedex.themepark.api.OpenSeaApi;
import com.melbedex.themepark.fragment.BaseFragment;
import com.melbedex.themepark.model.opensea.OpenSeaResponse;
import com.melbedex.themepark.utils.SecurityUtils;
import com.melbedex.themepark.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pixplicity.easyprefs.library.Prefs;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;

import java.util.List;

/**
 * Wallet tab of the profile: the user's email, username, points, tokens and wallet address, and
 * the wallet actions (request tokens, export, assets, etherscan), the Mastodon and Spotify logins,
 * joining an event by PIN and leaving the group. The actions are static so MyProfileActivity can share them.
 */
public class WalletFragment extends BaseFragment {

    /**
     * ButterKnife.bind in onCreateView fills these fields from fragment_wallet; an id missing from
     * that layout makes the bind throw.
     */
    @BindView(R.id.prof_email)
    TextView profEmail;
    @BindView(R.id.prof_username)
    TextView profUsername;
    @BindView(R.id.prof_points)
    TextView profPoints;
    @BindView(R.id.prof_wallet_id)
    TextView profWalletId;
    @BindView(R.id.prof_wallet_id_iota)
    TextView profWalletIdIota;
    @BindView(R.id.set_request_tokens)
    Button btnRequestTokens;
    @BindView(R.id.iota_input)
    TextInputLayout iotaInput;
    @BindView(R.id.set_export_wallet)
    Button exportWallet;
    @BindView(R.id.prof_token)
    TextView tokens;
    @BindView(R.id.set_twit_login)
    Button twitLogin;
    @BindView(R.id.set_fb_login)
    Button fbLogin;
    @BindView(R.id.set_mast_login)
    Button mastLogin;
    @BindView(R.id.set_what_is)
    TextView whatIs;
    @BindView(R.id.set_request_assets)
    Button assets;
    @BindView(R.id.set_etherscan_wallet)
    Button etherscanWallet;
    @BindView(R.id.set_what_is_top)
    Button whatIsThisTop;
    @BindView(R.id.connect_spotify)
    Button connectSpotify;
    @BindView(R.id.connect_uber)
    Button connectUber;
    @BindView(R.id.connect_event)
    Button connectEvent;
    @BindView(R.id.set_how_earn)
    Button setHowEarn;
    @BindView(R.id.set_pro_btn)
    Button setProBtn;
    @BindView(R.id.connect_leave_group)
    Button leaveGroup;
    @BindView(R.id.prof_points_val)
    TextView pointsVal;
    @BindView(R.id.prof_token_val)
    TextView tokenVal;

    /**
     * ProfileActivity hands it every activity result that is not Spotify's.
     */
    public LoginManager loginManager = new LoginManager();

    /**
     * ProfileActivity's Spotify redirect, which is private there.
     */
    private static final String REDIRECT_URI = "testschema://callback";

    /**
     * Taken in onCreate and passed to the actions below, so their dialogs, toasts and intents use
     * the fragment's context.
     */
    private Context mContext;
    private View view;

    public WalletFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        // Must run before onViewCreated, which uses the bound fields right away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no signed-in user, the profile fields keep the text the layout gives them, while
        // the buttons are still wired.
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            // Filled at once from the cached user, so the tab is not blank while the fetch runs.
            showProfile(user, profEmail, profUsername, profWalletId, pointsVal, tokenVal);
            // Then again with what the server holds now (points are earned elsewhere).
            user.fetchInBackground(new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser fetched, ParseException e) {
                    // isAdded skips the update when the fragment was removed while the fetch ran.
                    if (e == null && isAdded()) {
                        showProfile(fetched, profEmail, profUsername, profWalletId, pointsVal, tokenVal);
                    }
                }
            });
        }

        btnRequestTokens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTokens();
            }
        });
        exportWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExportWallet(mContext);
            }
        });
        mastLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MastodonLoginActivity.class));
            }
        });
        assets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssets(mContext);
            }
        });
        etherscanWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEtherscan(mContext);
            }
        });
        connectSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on the activity, so ProfileActivity gets the result under its own code.
                AuthenticationClient.openLoginActivity(getActivity(), ProfileActivity.AUTH_TOKEN_REQUEST_CODE,
                        new AuthenticationRequest.Builder(ProfileActivity.CLIENT_ID, AuthenticationResponse.Type.TOKEN, REDIRECT_URI).build());
            }
        });
        connectEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventPinDialog(mContext);
            }
        });

        // Leaving is offered only to a member of a group (joined in GroupAdapter).
        if (Prefs.getString("set_group_obj", null) != null) {
            leaveGroup.setVisibility(View.VISIBLE);
            leaveGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveGroup(mContext);
                }
            });
        } else {
            leaveGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Tokens are a fifth of the points, as in the earnings history.
     */
    public static void showProfile(ParseUser user, TextView email, TextView username, TextView walletId, TextView points, TextView tokens) {
        // A missing points value reads as 0, which shows as 0.0 points and 0.0 tokens. For
        // example, 250 points show as 250.0 points and 50.0 tokens.
        double userPoints = user.getDouble("points");
        email.setText(user.getEmail());
        username.setText(user.getUsername());
        // Falls back to the username when no walletAddy is stored; openEtherscan uses the same
        // fallback.
        walletId.setText(user.getString("walletAddy") != null ? user.getString("walletAddy") : user.getUsername());
        points.setText(String.valueOf(userPoints));
        tokens.setText(String.valueOf(userPoints / 5));
    }

    public static void requestTokens() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            // Both the saved request and the cloud function call are made; with no signed-in user,
            // neither is.
            Api.sendTokenRequest(user);
            CloudFunctions.callRequestTokens();
        }
    }

    /**
     * Shows the stored recovery phrase of the in-app wallet.
     */
    public static void showExportWallet(Context context) {
        String message;
        try {
            // The value is read from the preferences SecurityUtils returns and is stored
            // Base64-encoded; it is decoded to UTF-8 text before display.
            String stored = SecurityUtils.getSecurePrefs(context).getString("bulvrd2", null);
            if (stored != null) {
                message = "Keep this recovery phrase private. Anyone who has it controls your wallet.\n\n"
                        + new String(Base64.decode(stored, Base64.DEFAULT), "UTF-8");
            } else {
                message = "No wallet is stored on this device.";
            }
        } catch (Exception e) {
            // Any failure while reading or decoding is logged and then shown the same way as no
            // stored wallet.
            Api.logException(e);
            message = "No wallet is stored on this device.";
        }
        new AlertDialog.Builder(context)
                .setTitle("Export Wallet")
                .setMessage(message)
                .setPositiveButton("Done", null)
                .show();
    }

    public static void openEtherscan(Context context) {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            String address = user.getString("walletAddy") != null ? user.getString("walletAddy") : user.getUsername();
            // The address is appended to the page URL without encoding.
            Utils.urlIntent(context, "https://etherscan.io/address/" + address);
        }
    }

    /**
     * Lists the wallet's digital assets (OpenSea) in a dialog.
     */
    public static void showAssets(final Context context) {
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            return;
        }
        // The assets are looked up by username, while showProfile and openEtherscan prefer
        // walletAddy.
        OpenSeaApi.fetchWalletAssets(context, user.getUsername(), new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                OpenSeaResponse resp = null;
                // A failed request, an empty response or unparseable JSON all leave resp null and
                // end in the error toast below.
                if (e == null && result != null && result.getResult() != null) {
                    try {
                        resp = new Gson().fromJson(result.getResult(), OpenSeaResponse.class);
                    } catch (Exception ex) {
                        Api.logException(ex);
                    }
                }
                if (resp == null || resp.assets == null) {
                    Toast.makeText(context, "Error fetching wallet assets", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty asset list gets its own message instead of an empty dialog.
                if (resp.assets.size() == 0) {
                    Toast.makeText(context, "No assets found in this wallet", Toast.LENGTH_LONG).show();
                    return;
                }
                // The list is built in code and becomes the dialog's only content view.
                RecyclerView list = new RecyclerView(context);
                list.setLayoutManager(new LinearLayoutManager(context));
                list.setAdapter(new OpenSeaAdapter(context, resp.assets));
                new AlertDialog.Builder(context)
                        .setTitle("Wallet Assets")
                        .setView(list)
                        .setPositiveButton("Done", null)
                        .show();
            }
        });
    }

    /**
     * Joins the event whose PIN is typed: its id goes to "set_event_obj" (read by the map, ads and
     * user queries) and the PIN to "entered_pin" (read by the park chat).
     */
    public static void showEventPinDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_name_entry);
        dialog.setTitle("Event PIN");

        final EditText pinEntry = dialog.findViewById(R.id.name);
        Button done = dialog.findViewById(R.id.done);
        pinEntry.setHint("Event PIN");

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a PIN made only of spaces counts as empty and leaves the dialog
                // open.
                final String pin = pinEntry.getText().toString().trim();
                if (TextUtils.isEmpty(pin)) {
                    Toast.makeText(context, "Please enter the event PIN", Toast.LENGTH_LONG).show();
                    return;
                }
                Api.findEventWithPin(pin, new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> objects, ParseException e) {
                        // Only the first match is used when several events share the PIN.
                        if (e == null && objects != null && objects.size() > 0) {
                            // Both keys are written only on a match, so a wrong PIN leaves any
                            // earlier event in place and keeps the dialog open for another try.
                            Prefs.putString("set_event_obj", objects.get(0).getObjectId());
                            Prefs.putString("entered_pin", pin);
                            Toast.makeText(context, "Event connected!", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "No event found with that PIN", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * The reverse of joining in GroupAdapter: clears the group and relaunches.
     */
    public static void leaveGroup(Context context) {
        // Clearing this key is what hides the leave button the next time this tab is shown.
        Prefs.putString("set_group_obj", null);
        if (ParseUser.getCurrentUser() != null) {
            // groupCode is removed from the local user and saved in the background; the relaunch
            // below does not wait for the save to finish.
            ParseUser.getCurrentUser().remove("groupCode");
            ParseUser.getCurrentUser().saveInBackground();
        }
        Utils.relaunch(context);
    }

    /**
     * Receives the activity results ProfileActivity forwards. No login of this screen returns a
     * result to the activity, so there is nothing to take from them.
     */
    public static class LoginManager {
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    }
}
