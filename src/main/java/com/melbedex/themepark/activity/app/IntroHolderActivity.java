/*
 * Runs the first-launch flow: an onboarding pager, a chain of dialogs for creating or restoring an
 * Ethereum wallet, and a Parse account whose username is the wallet address. On start it tries to
 * log straight back in from values kept in SecurityUtils secure preferences. Every successful
 * login or sign-up ends in completeOnboard or completeOnboardAddy, which record the user and open
 * MainActivity. Those methods also finish this activity. The dialogs pass the referral code,
 * restored mnemonic and credentials to later steps through instance fields, so each step relies on
 * the one before it having set them. A second path loads nearby Parse objects and spatial ingest
 * data, then posts the alerts that are not yet stored as road reports on a background task.
 */
package com.melbedex.themepark.activity.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.wallet.WalletPickerActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.IngestApi;
import com.melbedex.themepark.api.NetApi;
import com.melbedex.themepark.api.Web3Api;
import com.melbedex.themepark.model.LocalWallet;
import com.melbedex.themepark.model.ingest.Alert;
import com.melbedex.themepark.model.ingest.IngestResponse;
import com.melbedex.themepark.utils.ConstantReports;
import com.melbedex.themepark.utils.Constants;
import com.melbedex.themepark.utils.LocalWalletUtils;
import com.melbedex.themepark.utils.SecurityUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.pixplicity.easyprefs.library.Prefs;
import com.ramotion.paperonboarding.PaperOnboardingFragment;
import com.ramotion.paperonboarding.PaperOnboardingPage;
import com.ramotion.paperonboarding.listeners.PaperOnboardingOnRightOutListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.crypto.WalletUtils;

import permissions.dispatcher.PermissionRequest;

/**
 * Hosts the intro screens and the wallet and account setup that follows them; the dialog methods
 * call each other in sequence rather than returning results.
 */
public class IntroHolderActivity extends AppCompatActivity {

    public static final String CWHOME_CLASS_NAME = "com.samsung.android.coldwalletservice.ui.CWHomeActivity";
    public static final String CWS_CLASS_NAME = "com.samsung.android.coldwalletservice.core.CWWalletService";
    private static final String CWS_PKG_NAME = "com.samsung.android.coldwalletservice";
    private static final String KEY_USER_DATA_SAMPLE = "user_data_sample";
    public static final String HD_PATH_BTC = "m/44'/0'/0'/0/";
    public static final String HD_PATH_ETH = "m/44'/60'/0'/0/";
    private static final int TOKEN_GET_XPUB_KEY_FOR_ETH = 10001;
    protected static final int TOKEN_SIGN_BTC = 10002;
    private static final int TOKEN_SIGN_ETH = 10004;
    private static final String TAG = IntroHolderActivity.class.getSimpleName();
    private AddReportAsyncTask addReportAsyncTask;
    /**
     * Parsed spatial data from testOutDataCall; read by AddReportAsyncTask on its worker thread.
     */
    private IngestResponse ingestResponse;
    /**
     * Nearby Parse objects gathered by fetchInitialObjects; AddReportAsyncTask checks it so that
     * alerts already stored are not reported again. It is only appended to, so repeated fetches
     * add to it.
     */
    private List<ParseObject> parseObjects = new ArrayList<>();
    /**
     * Set only when the referral dialog's Done is pressed with non-empty text; stays null after
     * Skip, which makes createNewUserWithWallet skip the referral lookup.
     */
    private String refCode = null;
    /**
     * Set together with mnemonic by showRestoreWallet; when non-null, createNewWalletAndUser signs
     * up with this restored wallet instead of generating a new one.
     */
    private Credentials credentials = null;
    private String mnemonic = null;


    protected String mEthAddress;
    private final String mApplicationId = "YOUR_APP_ID";
    protected int mCurrentCurrencyType = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from Lollipop (API 21), hence the version check; it runs
        // before super.onCreate and the content view are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.black_));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_holder);

        // Stores the device's ANDROID_ID under "id" only on first run; the analytic events below
        // read this value back as the device identifier.
        if (Prefs.getString("id", null) == null) {
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Prefs.putString("id", androidId);
        }
        Api.getNetworkData(getBaseContext());

        // Restores a session: a stored seed under "bulvrd2" is tried first, otherwise a stored
        // address ("bulvrd1") with its password ("bulvrd4"). Both logins run in the background, so
        // the onboarding below is still built, and a successful login later replaces it with
        // MainActivity.
        try {
            if (SecurityUtils.getSecurePrefs(getBaseContext()).getString("bulvrd2", null) != null) { //seed available
                // completeOnboard stored this as Base64 of the UTF-8 mnemonic, so it is decoded
                // back to text here.
                byte[] seedBytes = (Base64.decode(SecurityUtils.getSecurePrefs(getBaseContext()).getString("bulvrd2", null), Base64.DEFAULT));
                String seed = new String(seedBytes, "UTF-8").replace("_", " ");
                // The stored text may be a raw private key or a mnemonic; a valid private key
                // becomes credentials directly, anything else is derived as BIP39 credentials with
                // an empty passphrase.
                Credentials creds = WalletUtils.isValidPrivateKey(seed) ? Credentials.create(seed) : WalletUtils.loadBip39Credentials("", seed);
                String password = SecurityUtils.getSecurePrefs(getBaseContext()).getString("bulvrd4", null);
                logInWithExistingUserCreds(seed, creds, password);
            } else {
                if (SecurityUtils.getSecurePrefs(getBaseContext()).getString("bulvrd1", null) != null) {
                    String addy = SecurityUtils.getSecurePrefs(getBaseContext()).getString("bulvrd1", null);
                    // The address-only login is attempted only when a password was also stored;
                    // with an address but no password nothing happens here.
                    if (SecurityUtils.getSecurePrefs(getBaseContext()).getString("bulvrd4", null) != null) {
                        String password = SecurityUtils.getSecurePrefs(getBaseContext()).getString("bulvrd4", null);
                        logInWithExistingUserAddy(addy, password);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
        }

        // Four onboarding pages, each with a title, body text, background colour and the same
        // image used for both of its image slots.
        PaperOnboardingPage scr1 = new PaperOnboardingPage("Welcome",
                "Welcome to BULVRD, a community navigation and route reporting platform on the Ethereum Blockchain. BULVRD tokens are created and given to users as they contribute, meaning you get paid for driving!",
                Color.parseColor("#5cc5dd"), R.mipmap.ic_intro_blockchaion, R.mipmap.ic_intro_blockchaion);
        PaperOnboardingPage scr2 = new PaperOnboardingPage("Go Drive",
                "Drive around the world - report traffic, accidents, and more - Turn by turn navigation - 3D Maps and Augmented Reality",
                Color.parseColor("#5a83fc"), R.mipmap.ic_intro_globe, R.mipmap.ic_intro_globe);
        PaperOnboardingPage scr3 = new PaperOnboardingPage("You Earn",
                "Earn BULVRD tokens by driving, making reports, and contributing to the community",
                Color.parseColor("#b861ff"), R.mipmap.ic_intro_token, R.mipmap.ic_intro_token);
        PaperOnboardingPage scr4 = new PaperOnboardingPage("Then Use",
                "You can use your tokens within the BULVRD platform, earn and buy assets like digital collectibles, subscriptions, sell on supported exchanges, and more. \nSwipe one last time to get started!",
                Color.parseColor("#ff61e7"), R.mipmap.ic_intro_shop, R.mipmap.ic_intro_shop);

        ArrayList<PaperOnboardingPage> elements = new ArrayList<>();
        elements.add(scr1);
        elements.add(scr2);
        elements.add(scr3);
        elements.add(scr4);

        PaperOnboardingFragment onBoardingFragment = PaperOnboardingFragment.newInstance(elements);
        // Fires when the user swipes right past the last page and hands off to
        // IntroHolderActivityPermissionsDispatcher for the permission check, which leads on to the
        // wallet picker in showCamera.
        onBoardingFragment.setOnRightOutListener(new PaperOnboardingOnRightOutListener() {
            @Override
            public void onRightOut() {
                //launch normal flow
                IntroHolderActivityPermissionsDispatcher.showCameraWithPermissionCheck(IntroHolderActivity.this);
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adds the onboarding fragment into frame_container; add is used on this fresh activity,
        // so there is no earlier fragment to replace.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_container, onBoardingFragment);
        fragmentTransaction.commit();

        try{
            // Generates a fresh local wallet only to pass its address to Web3Api.sendSeenWallets;
            // any exception is swallowed so the intro still shows.
            Web3Api.sendSeenWallets(LocalWalletUtils.createNewWallet(getBaseContext()).credentials.getAddress());
        }catch (Exception e){
        }
    }

    /**
     * First question of the wallet dialog chain. Yes leads to askIfWantWallet and No leads to
     * tellSettingNewWallet, and each answer is logged as an analytic event first. It cannot be
     * cancelled, so one of the two buttons must be pressed.
     */
    private void showBlockchainDialog() {
        final AlertDialog account_alert = new AlertDialog.Builder(IntroHolderActivity.this).create();
        account_alert.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        account_alert.setTitle(Html.fromHtml("<font color='#FFFFFF'>Let us help!</font>"));
        account_alert.setMessage("Do you know what an Ethereum wallet is?");
        account_alert.setCancelable(false);
        account_alert.setButton(DialogInterface.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Yes</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Api.sendAnalyticEvent("Blockchain:Known",
                        "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());

                dialog.dismiss();
                askIfWantWallet();
            }
        });
        account_alert.setButton(DialogInterface.BUTTON_NEGATIVE, Html.fromHtml("<font color='#FFFFFF'>No</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Api.sendAnalyticEvent("Blockchain:Unknown",
                        "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());
                dialog.dismiss();
                tellSettingNewWallet();
            }
        });
        account_alert.show();
    }

    /**
     * Lets a user who knows wallets choose between a new wallet, which goes on to showRefCode, and
     * importing a seed in showRestoreWallet. Each choice sends its own analytic event.
     */
    private void askIfWantWallet() {
        final AlertDialog account_alert = new AlertDialog.Builder(IntroHolderActivity.this).create();
        account_alert.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        account_alert.setTitle(Html.fromHtml("<font color='#FFFFFF'>Hello fellow hodl'r</font>"));
        account_alert.setMessage("Would you like us to setup a new wallet for you or would you like to import an existing Ethereum wallet? We recommend setting up a new wallet within the app, but dont worry, you will be able to export as you wish.");
        account_alert.setCancelable(false);
        account_alert.setButton(DialogInterface.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Create New</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                Api.sendAnalyticEvent("New Wallet",
                        "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());

                showRefCode();
            }
        });
        account_alert.setButton(DialogInterface.BUTTON_NEGATIVE, Html.fromHtml("<font color='#FFFFFF'>Import</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                //restore wallet screen
                Api.sendAnalyticEvent("Import Wallet",
                        "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());

                showRestoreWallet();
            }
        });
        account_alert.show();
    }

    /**
     * Single-button dialog for users who said they do not know wallets; it always continues to
     * showRefCode.
     */
    private void tellSettingNewWallet() {
        final AlertDialog account_alert = new AlertDialog.Builder(IntroHolderActivity.this).create();
        account_alert.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        account_alert.setTitle(Html.fromHtml("<font color='#FFFFFF'>No worries, you're in good hands!</font>"));
        account_alert.setMessage("We are going to setup a new Ethereum wallet for you, just a few more steps!");
        account_alert.setCancelable(false);
        account_alert.setButton(DialogInterface.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Let's do this!</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                showRefCode();
            }
        });
        account_alert.show();
    }

    /**
     * Asks for an optional referral code before the password dialogs. Done with empty text only
     * shows a toast and keeps the dialog open. Skip leaves refCode unchanged and goes on to
     * newPasswordDialog.
     */
    private void showRefCode() {
        final Dialog dialog = new Dialog(IntroHolderActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        dialog.setContentView(R.layout.dialog_ref_entry);
        dialog.setTitle("Referral Code");
        dialog.setCancelable(false);

        // set the custom dialog components - text and buttons
        final EditText nameEntry = dialog.findViewById(R.id.name);
        Button doneWithDialog = dialog.findViewById(R.id.done);
        Button skipDialog = dialog.findViewById(R.id.skip);
        // if button is clicked, close the custom dialog
        doneWithDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = nameEntry.getText().toString();
                // Any non-empty text is accepted here; whether the code belongs to a real user is
                // checked later in createNewUserWithWallet.
                if (code.length() > 0) {
                    refCode = code;

                    dialog.dismiss();
                    newPasswordDialog();
                } else {
                    Toast.makeText(getBaseContext(), "Enter a referral code or click skip to continue!", Toast.LENGTH_LONG).show();
                }
            }
        });
        skipDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                newPasswordDialog();
            }
        });
        dialog.show();
    }

    /**
     * First password entry; the value is handed to passwordDialogConfirm rather than stored, so it
     * only lives in that call chain.
     */
    private void newPasswordDialog() {
        final Dialog dialog = new Dialog(IntroHolderActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        dialog.setContentView(R.layout.dialog_set_password);
        dialog.setTitle("Password");
        dialog.setCancelable(false);

        TextView pass_text = dialog.findViewById(R.id.pass_text);
        pass_text.setText("Now enter a password to help protect your wallet!");

        // set the custom dialog components - text and button
        final EditText nameEntry = dialog.findViewById(R.id.name);
        Button doneWithDialog = dialog.findViewById(R.id.done);
        // if button is clicked, close the custom dialog
        doneWithDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = nameEntry.getText().toString();
                // Requires at least six characters: "abc12" (5) shows the toast and keeps the
                // dialog open, while "abc123" (6) moves on.
                if (password.length() > 5) {
                    dialog.dismiss();
                    passwordDialogConfirm(password);
                } else {
                    Toast.makeText(getBaseContext(), "Enter a password greater than 5 characters to continue!", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Second password entry; oldPass is the value from newPasswordDialog, and only a matching
     * entry reaches createNewWalletAndUser.
     */
    private void passwordDialogConfirm(String oldPass) {
        final Dialog dialog = new Dialog(IntroHolderActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        dialog.setContentView(R.layout.dialog_set_password);
        dialog.setTitle("Password");
        dialog.setCancelable(false);

        TextView pass_text = dialog.findViewById(R.id.pass_text);
        pass_text.setText("Now confirm your password");

        // set the custom dialog components - text and button
        final EditText nameEntry = dialog.findViewById(R.id.name);
        Button doneWithDialog = dialog.findViewById(R.id.done);
        // if button is clicked, close the custom dialog
        doneWithDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = nameEntry.getText().toString();
                if (password.length() > 0) {
                    if (oldPass != null) {
                        // On a mismatch the dialog stays open with a toast so the user can retype;
                        // on a match it is dismissed before the wallet is created.
                        if (TextUtils.equals(password, oldPass)) {
                            //done
                            dialog.dismiss();
                            createNewWalletAndUser(password);
                        } else {
                            Toast.makeText(getBaseContext(), "Please make sure your password matches the prior entered password", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        //done
                        createNewWalletAndUser(password);
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Please confirm your password to continue!", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shown by checkWallet when the restored seed's address already has an account. The dialog is
     * not dismissed on Done: a successful login finishes the activity, and a failed one leaves it
     * open for another try.
     */
    private void passwordDialogSeen(String mnemonic, Credentials credentials) {
        final Dialog dialog = new Dialog(IntroHolderActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        dialog.setContentView(R.layout.dialog_set_password);
        dialog.setTitle("Password");
        dialog.setCancelable(false);

        TextView pass_text = dialog.findViewById(R.id.pass_text);
        pass_text.setText("We've seen this wallet before, please enter the password to continue.");

        // set the custom dialog components - text and button
        final EditText nameEntry = dialog.findViewById(R.id.name);
        Button doneWithDialog = dialog.findViewById(R.id.done);
        doneWithDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = nameEntry.getText().toString();
                if (password.length() > 0) {
                    try {
                        logInWithExistingUserCreds(mnemonic, credentials, password);
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), "Error attempting login", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Please enter the password for this wallet to continue", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Chooses which wallet to register: with no restored credentials it creates a new one, using
     * LocalWallet.key as the mnemonic, and otherwise it reuses the mnemonic and credentials fields
     * set by showRestoreWallet. Any exception shows a failure toast and stops the flow.
     */
    private void createNewWalletAndUser(String password) {
        //createWallet
        Toast.makeText(getBaseContext(), "Creating new wallet...", Toast.LENGTH_LONG).show();
        try {
            if (credentials == null) {
                LocalWallet wallAndMnemonic = LocalWalletUtils.createNewWallet(getBaseContext());
                createNewUserWithWallet(wallAndMnemonic.key, wallAndMnemonic.credentials, refCode, password);
            } else {
                createNewUserWithWallet(mnemonic, credentials, refCode, password);
            }

        } catch (Exception e) {
            Api.logException(e);
            Toast.makeText(getBaseContext(), "Wallet create failure", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restore path: the entered seed is kept in the mnemonic and credentials fields for later
     * steps and then checked against existing accounts. An empty entry does nothing and the dialog
     * stays open.
     */
    private void showRestoreWallet() {
        final Dialog dialog = new Dialog(IntroHolderActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        dialog.setContentView(R.layout.dialog_name_entry);
        dialog.setTitle("Restore Wallet");
        dialog.setCancelable(false);

        // set the custom dialog components - text and button
        final EditText nameEntry = dialog.findViewById(R.id.name);
        nameEntry.setHint("Enter Seed . . .");
        Button doneWithDialog = dialog.findViewById(R.id.done);
        // if button is clicked, close the custom dialog
        doneWithDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String seed = nameEntry.getText().toString();
                if (seed.length() > 0) {
                    dialog.dismiss();
                    mnemonic = seed;
                    // Derives the wallet from the text as a BIP39 mnemonic with an empty
                    // passphrase, the same derivation onCreate uses for stored seeds.
                    credentials = WalletUtils.loadBip39Credentials("", seed);
                    checkWallet(seed, credentials);
                }
            }
        });

        dialog.show();
    }

    /**
     * Signs up a Parse user whose username is the wallet address, then handles the referral code
     * before moving on to noRef.
     */
    private void createNewUserWithWallet(String mnemonic, Credentials credentials, String code, String password) {
        try {

            ParseUser user = new ParseUser();
            // The address is the account's username, so one address maps to one account;
            // checkWallet and the USERNAME_TAKEN branch rely on this.
            user.setUsername(credentials.getAddress());
            user.setPassword(password);
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        if (code != null) {
                            // Looks up the referrer by the code; only the first matching user is
                            // used.
                            Api.fetchUserObject(code, new FindCallback<ParseUser>() {
                                @Override
                                public void done(List<ParseUser> objects, ParseException e) {
                                    if (e == null && objects.size() > 0) {
                                        // Credits the referrer 35 points, records the code on this
                                        // device and on the new user, and sets the new user's
                                        // points to 35; noRef runs after the save callback whether
                                        // or not the save failed.
                                        Api.incrementUserPoints(code, 35.0, "Referral", objects.get(0).getUsername());
                                        Prefs.putString("ref_id", code);
                                        ParseUser user = ParseUser.getCurrentUser();
                                        user.put("refId", code);
                                        user.put("points", 35);
                                        user.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                noRef(mnemonic, credentials, password);
                                            }
                                        });
                                    } else {
                                        // An unknown code is not fatal: the user continues with 0
                                        // points set locally.
                                        Toast.makeText(getBaseContext(), "ID not found", Toast.LENGTH_SHORT).show();
                                        ParseUser.getCurrentUser().put("points", 0);
                                        noRef(mnemonic, credentials, password);
                                    }
                                }
                            });
                        } else {
                            ParseUser.getCurrentUser().put("points", 0);
                            noRef(mnemonic, credentials, password);
                        }
                    } else {
                        // USERNAME_TAKEN means this address already has an account, so the same
                        // mnemonic, credentials and password are used to log in instead. The
                        // exception is logged in every failure case, including this one.
                        if (e.getCode() == ParseException.USERNAME_TAKEN) {
                            //already registered, sign in instead
                            try {
                                logInWithExistingUserCreds(mnemonic, credentials, password);
                            } catch (Exception e1) {
                                Toast.makeText(getBaseContext(), "Wallet failure", Toast.LENGTH_LONG).show();
                                Api.logException(e1);
                            }
                        }
                        Api.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("BULVRD", e.toString());
            Toast.makeText(getBaseContext(), "Wallet create failure", Toast.LENGTH_LONG).show();
            Api.logException(e);
        }
    }

    /**
     * Final step of a new sign-up: sends the "New User" analytic event and finishes onboarding
     * with the "New User" login method.
     */
    private void noRef(String mnemonic, Credentials credentials, String password) {
        Api.sendAnalyticEvent("New User",
                "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());
        try {
            completeOnboard("New User", credentials, mnemonic, password);
        } catch (Exception e) {
            Log.e("BULVRD", e.toString());
            Api.logException(e);
        }
    }

    /**
     * Logs in with the wallet address as username. On success it finishes onboarding as "Restore
     * User" and then sends a "Return User" event; on failure the error is only logged.
     */
    private void logInWithExistingUserCreds(String mnemonic, Credentials credentials, String password) throws UnsupportedEncodingException {
        ParseUser.logInInBackground(credentials.getAddress(), password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (e == null) {
                    try {
                        completeOnboard("Restore User", credentials, mnemonic, password);
                    } catch (Exception e1) {
                        Log.e("BULVRD", e1.toString());
                        Api.logException(e1);
                    }
                    Api.sendAnalyticEvent("Return User",
                            "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());


                } else {
                    Log.e("BULVRD", e.toString());
                    Api.logException(e);
                }
            }
        });
    }

    /**
     * Same as logInWithExistingUserCreds but for an account known only by its stored address, with
     * no mnemonic or credentials; success goes through completeOnboardAddy.
     */
    private void logInWithExistingUserAddy(String addy, String password) throws UnsupportedEncodingException {
        ParseUser.logInInBackground(addy, password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (e == null) {
                    try {
                        completeOnboardAddy(addy, password);
                    } catch (Exception e1) {
                        Log.e("BULVRD", e1.toString());
                        Api.logException(e1);
                    }
                    Api.sendAnalyticEvent("Return User",
                            "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());


                } else {
                    Log.e("BULVRD", e.toString());
                    Api.logException(e);
                }
            }
        });
    }

    /**
     * Common end of every seed-based login or sign-up. It reports the address, saves the session
     * values used by onCreate on the next launch, records the login in Answers and Firebase
     * Analytics and opens MainActivity. The stored values are the address (bulvrd1), the Base64
     * mnemonic (bulvrd2), the returnPassword hash (bulvrd3) and the password (bulvrd4).
     */
    private void completeOnboard(String loginMethod, Credentials credentials, String mnemonic, String password) {
        Web3Api.sendSeenWallets(credentials.getAddress());

        try {
            // Each key is written with its own apply; if one write throws, for example on a null
            // mnemonic, the later keys are skipped but onboarding still continues.
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd1", credentials.getAddress()).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd2", Base64.encodeToString(mnemonic.getBytes("UTF-8"), Base64.DEFAULT)).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd3", returnPassword(mnemonic)).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd4", password).apply();
        } catch (Exception e) {
            Api.logException(e);
        }
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(loginMethod)
                .putSuccess(true)
                .putCustomAttribute("id", ParseUser.getCurrentUser().getObjectId()));
        FirebaseAnalytics.getInstance(getBaseContext()).setUserId(ParseUser.getCurrentUser().getObjectId());
        // walletAddy is only put on the current user object here; no save call follows in this
        // method.
        ParseUser.getCurrentUser().put("walletAddy", credentials.getAddress());
        // seenIntro marks the intro as done; finish below removes this activity so back does not
        // return to it.
        Prefs.putBoolean("seenIntro", true);
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Address-only counterpart of completeOnboard: it stores no secure preferences and logs no
     * Answers event, and it only sets the Firebase user id and walletAddy before opening
     * MainActivity.
     */
    private void completeOnboardAddy(String addy, String password) {
        Web3Api.sendSeenWallets(addy);

        FirebaseAnalytics.getInstance(getBaseContext()).setUserId(ParseUser.getCurrentUser().getObjectId());
        ParseUser.getCurrentUser().put("walletAddy", addy);
        Prefs.putBoolean("seenIntro", true);
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Spaces become hyphens before hashing: "a b c" is hashed as the UTF-8 bytes of "a-b-c",
     * giving a 32-byte SHA-256 digest that Base64.DEFAULT encodes as 44 characters plus a trailing
     * newline.
     */
    private String returnPassword(String mnemonic) throws UnsupportedEncodingException {
        return Base64.encodeToString(Hash.sha256(mnemonic.replace(" ", "-").getBytes("UTF-8")), Base64.DEFAULT);
    }

    /**
     * Decides between the returning and new user paths for a restored seed. If any user returned
     * for the address has that address as username, the password is asked for; otherwise, or when
     * the query fails, the new-account dialogs start at showRefCode.
     */
    private void checkWallet(String mnemonic, Credentials credentials) {
        Api.fetchUserObjectFromWalletAddy(credentials.getAddress(), new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                if (e == null) {
                    boolean seenWallet = false;
                    for (ParseUser user : objects) {
                        if (TextUtils.equals(user.getUsername(), credentials.getAddress())) {
                            seenWallet = true;
                        }
                    }
                    if (seenWallet) {
                        passwordDialogSeen(mnemonic, credentials);
                    } else {
                        showRefCode();
                    }
                } else {
                    showRefCode();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to IntroHolderActivityPermissionsDispatcher so it can continue the
        // permission request started by showCameraWithPermissionCheck.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IntroHolderActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Opens WalletPickerActivity, with a scene transition on Lollipop and later, and finishes this
     * activity.
     */
    void showCamera() {
        Intent intent = new Intent(getBaseContext(), WalletPickerActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Shows the reason for the permissions and then continues the pending request via
     * request.proceed().
     */
    void showRationaleForCamera(PermissionRequest request) {
        Toast.makeText(IntroHolderActivity.this, "BULVRD requires location permissions for mapping and location tools, and storage permissions to manage your Ethereum wallet!", Toast.LENGTH_SHORT).show();
        request.proceed();
    }

    /**
     * Denial ends the intro: the explanation toast is shown and the activity finishes.
     */
    void showDeniedForCamera() {
        Toast.makeText(IntroHolderActivity.this, "BULVRD requires location permissions for mapping and location tools, and storage permissions to manage your Ethereum wallet!", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Same outcome as a denial: toast, then the activity finishes.
     */
    void showNeverAskForCamera() {
        Toast.makeText(IntroHolderActivity.this, "BULVRD requires location permissions for mapping and location tools, and storage permissions to manage your Ethereum wallet!", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Step one of report seeding: nearby Parse objects around the location are appended to
     * parseObjects. Only then is the spatial data fetched, so the duplicate check in
     * AddReportAsyncTask sees them; on a query error nothing further runs.
     */
    private void fetchInitialObjects(Location location) {
        ParseGeoPoint parseGeoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
        Api.queryForNearby(getBaseContext(), parseGeoPoint, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    parseObjects.addAll(objects);
                    testOutDataCall(location);
                }
            }
        });
    }

    /**
     * Fetches spatial data for the location, parses the JSON into ingestResponse with
     * Constants.gson and starts AddReportAsyncTask. Network or parse errors are only logged.
     */
    private void testOutDataCall(final Location location) {
        NetApi.fetchSpatialData(getBaseContext(), location, new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                if (e != null) {
                    Log.e("BULVRD", e.toString());
                } else {
                    try {
                        ingestResponse = Constants.gson.fromJson(result.getResult(), IngestResponse.class);
                        addReportAsyncTask = new AddReportAsyncTask(IntroHolderActivity.this);
                        addReportAsyncTask.execute();
                    } catch (Exception exception) {
                        Log.e("BULVRD", exception.toString());
                    }
                }
            }
        });
    }


    /**
     * Posts ingest alerts as road reports off the main thread, using the outer activity's
     * ingestResponse and parseObjects fields.
     */
    public class AddReportAsyncTask extends AsyncTask<String, String, String> {
        Activity act;

        public AddReportAsyncTask(Activity activity) {
            act = activity;
        }

        /**
         * For each alert accepted by ConstantReports.returnShouldGrab, it searches the
         * "geo_reports" objects for an "iid" equal to the alert's uuid and sends a report only
         * when none matches. Example: with three accepted alerts and one already stored, two
         * reports are sent after about one second of pauses in total.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                boolean containsReport = false;
                int sizes = parseObjects.size();
                if (ingestResponse != null) {
                    for (Alert a : ingestResponse.alerts) {
                        if (ConstantReports.returnShouldGrab(a)) {
                            // Reset for every alert, so a match found for an earlier alert does
                            // not suppress later ones.
                            containsReport = false;
                            if (sizes > 0) {
                                try {
                                    for (ParseObject object : parseObjects) {
                                        if (TextUtils.equals(object.getClassName(), "geo_reports")) {
                                            try {
                                                if (TextUtils.equals(a.uuid, object.getString("iid"))) {
                                                    containsReport = true;
                                                }
                                            } catch (Exception ee) {
                                                Log.e("BULVRD", "Obj: " + ee.toString());
                                            }
                                        }
                                    }
                                } catch (Exception ee) {
                                }
                            }
                            if (!containsReport) {
                                try {
                                    //only add alerts whose iid isn't stored yet
                                    try {
                                        // Waits 500 ms before each report that is sent, so reports
                                        // go out at most about two per second.
                                        Thread.sleep(500);
                                    } catch (Exception e) {
                                        Log.e("BULVRD", e.toString());
                                    }
                                    // Builds a synthetic location at the alert's coordinates with
                                    // fixed altitude 0, bearing 0, accuracy 99 and speed 1,
                                    // stamped with the current time.
                                    Location locForReport = new Location("seed");
                                    locForReport.setLongitude(a.location.lon);
                                    locForReport.setLatitude(a.location.lat);
                                    locForReport.setAltitude(0);
                                    locForReport.setBearing(0);
                                    locForReport.setAccuracy(99);
                                    locForReport.setTime(System.currentTimeMillis());
                                    locForReport.setSpeed(1);
                                    IngestApi.sendNewRoadReport(getBaseContext(), locForReport, a);
                                } catch (Exception e) {
                                    // The first exception while building or sending a report stops
                                    // the loop, so the remaining alerts are not posted.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // The result is an empty string in every case and onPostExecute does nothing beyond
            // the default.
            return "";
        }

        @Override
        protected void onPostExecute(String temp) {
            super.onPostExecute(temp);
        }
    }

    /**
     * Creates a fresh EC key pair and a light-scrypt wallet file protected by the password. It
     * returns JSON with the "0x"-prefixed address and the private key as a hex string; if an
     * exception occurs, only the keys already put are present, possibly none.
     */
    private JSONObject process(String password) {

        JSONObject walletDetail = new JSONObject();

        try {
            final ECKeyPair ecKeyPair = Keys.createEcKeyPair();

            String privateKey = ecKeyPair.getPrivateKey().toString(16);

            WalletFile walletFile = Wallet.createLight(password, ecKeyPair);
            String address = "0x" + walletFile.getAddress();

            walletDetail.put("address", address);
            walletDetail.put("privatekey", privateKey);
        } catch (Exception e) {

        }
        return walletDetail;
    }


}
