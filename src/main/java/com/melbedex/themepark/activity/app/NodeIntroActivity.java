/*
 * Runs the first-launch onboarding: it shows four intro pages, gets permissions, then guides the
 * user through creating or importing a wallet and signing up or logging in a Parse user tied to
 * it. Swiping past the last page goes to NodeIntroActivityPermissionsDispatcher, which calls
 * showCamera once permissions are granted. showCamera starts the dialog chain and a location fetch
 * at the same time. The dialog chain ends in createNewUserWithWallet or
 * logInWithExistingUserCreds, and both meet in completeOnboard, which stores the credentials,
 * opens MainActivity and finishes. The location chain runs fetchInitialObjects, then
 * testOutDataCall, then AddReportAsyncTask, passing data through the parseObjects and
 * ingestResponse fields.
 */
package com.melbedex.themepark.activity.app;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melbedex.themepark.R;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.IngestApi;
import com.melbedex.themepark.api.LocationApi;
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
import com.onesignal.OneSignal;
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

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.Hash;
import org.web3j.crypto.WalletUtils;

import permissions.dispatcher.PermissionRequest;

public class NodeIntroActivity extends AppCompatActivity {
    /**
     * Created in testOutDataCall once the spatial data response has been parsed.
     */
    private AddReportAsyncTask addReportAsyncTask;
    /**
     * Filled by fetchInitialObjects on the Parse callback and read on the AsyncTask's background
     * thread to skip alerts that are already reported.
     */
    private List<ParseObject> parseObjects = new ArrayList<>();
    /**
     * Set from the spatial data JSON in testOutDataCall just before the task starts, and read by
     * doInBackground; null means no alerts are sent.
     */
    private IngestResponse ingestResponse;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Status bar colouring exists only from API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black_));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_holder);
        // Saves ANDROID_ID once under "id"; every analytic event in this class sends that value.
        if (Prefs.getString("id", null) == null) {
            Prefs.putString("id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        Api.getNetworkData(this.getBaseContext());
        try {
            // Auto-login path: completeOnboard stores the seed under "bulvrd2" as Base64 of its
            // UTF-8 bytes, and this reverses that encoding. The empty passphrase matches the one
            // used on the restore and create paths, so the same address is derived. The login is
            // asynchronous, so the intro UI below is still built, and a successful login finishes
            // this activity from completeOnboard.
            if (SecurityUtils.getSecurePrefs(getBaseContext()).getString("bulvrd2", null) != null) {
                byte[] seedBytes = Base64.decode(SecurityUtils.getSecurePrefs(getBaseContext()).getString("bulvrd2", null), Base64.DEFAULT);
                String mnemonic = new String(seedBytes, "UTF-8");
                mnemonic = mnemonic.replace("_"," ");
                String passphrase = "";
                Credentials eCredential = WalletUtils.loadBip39Credentials(passphrase, mnemonic);
                logInWithExistingUserCreds(mnemonic,eCredential);
            }
        } catch (UnsupportedEncodingException e) {
            //oh well, couldn't auto log in
        }
        // The four pages appear in the order they are added below; the text on the last page tells
        // the user that one more swipe starts setup.
        PaperOnboardingPage scr1 = new PaperOnboardingPage("Welcome", "Welcome to BULVRD, a community mapping and route reporting platform on the Ethereum Blockchain. BULVRD tokens are created and given to users as they contribute, meaning your drives earn you tokens!",
                Color.parseColor("#ff6663"), R.mipmap.ic_intro_blockchaion, R.mipmap.ic_intro_blockchaion);

        PaperOnboardingPage scr2 = new PaperOnboardingPage("Go Drive", "Drive around the world - report traffic, accidents, and more - Turn by turn navigation - 3D Maps and Augmented Reality",
                Color.parseColor("#61b3ff"), R.mipmap.ic_intro_globe, R.mipmap.ic_intro_globe);

        PaperOnboardingPage scr3 = new PaperOnboardingPage("You Earn", "Earn BULVRD tokens by driving, making reports, and contributing to the community",
                Color.parseColor("#62ff77"), R.mipmap.ic_intro_token, R.mipmap.ic_intro_token);

        PaperOnboardingPage scr4 = new PaperOnboardingPage("Then Use", "Use your tokens by gifting to other users as 'thanks', Location Token Drops on routes to encourage others to drive, earn and buy assets, subscriptions, and more. \nSwipe one last time to get started!",
                Color.parseColor("#e961ff"), R.mipmap.ic_intro_shop, R.mipmap.ic_intro_shop);

        ArrayList<PaperOnboardingPage> elements = new ArrayList<>();
        elements.add(scr1);
        elements.add(scr2);
        elements.add(scr3);
        elements.add(scr4);

        PaperOnboardingFragment onBoardingFragment = PaperOnboardingFragment.newInstance(elements);

        // Fires when the user swipes right past the last page, which is the only way the shown
        // code reaches the permission check and the wallet dialogs.
        onBoardingFragment.setOnRightOutListener(new PaperOnboardingOnRightOutListener() {
            @Override
            public void onRightOut() {
                NodeIntroActivityPermissionsDispatcher.showCameraWithPermissionCheck(NodeIntroActivity.this);
            }
        });

        // The onboarding fragment fills frame_container in activity_intro_holder.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_container, onBoardingFragment);
        fragmentTransaction.commit();
    }

    /**
     * First step of the non-cancellable dialog chain. Yes leads to askIfWantWallet (create or
     * import) and No leads to tellSettingNewWallet (create only). Each choice records an analytic
     * event with the stored device id before moving on.
     */
    private void showBlockchainDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(NodeIntroActivity.this).create();
        alertDialog.setTitle(Html.fromHtml("<font color='#FFFFFF'>Let us help!</font>"));
        alertDialog.setMessage("Do you know what an Ethereum wallet is?");
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Yes</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Api.sendAnalyticEvent("Blockchain:Known", "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());
                        dialog.dismiss();
                        askIfWantWallet();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Html.fromHtml("<font color='#FFFFFF'>No</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Api.sendAnalyticEvent("Blockchain:Unknown", "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());
                        dialog.dismiss();
                        tellSettingNewWallet();
                    }
                });
        alertDialog.show();
    }

    /**
     * Create New goes to the referral code entry before the wallet is made. Import goes to seed
     * entry, which never takes a referral code.
     */
    private void askIfWantWallet() {
        AlertDialog alertDialog = new AlertDialog.Builder(NodeIntroActivity.this).create();
        alertDialog.setTitle(Html.fromHtml("<font color='#FFFFFF'>Hello fellow hodl'r</font>"));
        alertDialog.setMessage("Would you like us to setup a new wallet for you or would you like to import an existing Ethereum wallet? We recommend setting up a new wallet within the app, but dont worry, you will be able to export as you wish.");
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Create New</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Api.sendAnalyticEvent("New Wallet", "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());
                        showRefCode();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Html.fromHtml("<font color='#FFFFFF'>Import</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Api.sendAnalyticEvent("Import Wallet", "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());
                        showRestoreWallet();
                    }
                });
        alertDialog.show();
    }

    /**
     * Single-button dialog, so users who answered No always get a new wallet, again through the
     * referral code step.
     */
    private void tellSettingNewWallet() {
        AlertDialog alertDialog = new AlertDialog.Builder(NodeIntroActivity.this).create();
        alertDialog.setTitle(Html.fromHtml("<font color='#FFFFFF'>No worries, you're in good hands!</font>"));
        alertDialog.setMessage("We are going to setup a new wallet for you, this may take a few moments...");
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Let's do this!</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showRefCode();
                    }
                });
        alertDialog.show();
    }

    /**
     * Done needs non-empty text: for example "abc" closes the dialog and calls
     * createNewWalletAndUser("abc"), while empty input keeps it open and shows a toast. Skip
     * passes null, which createNewUserWithWallet treats as having no referrer.
     */
    private void showRefCode() {
        Dialog dialog = new Dialog(NodeIntroActivity.this);
        dialog.setContentView(R.layout.dialog_ref_entry);
        dialog.setTitle("Referral Code");
        dialog.setCancelable(false);
        final EditText name = dialog.findViewById(R.id.name);
        Button done = dialog.findViewById(R.id.done);
        Button skip = dialog.findViewById(R.id.skip);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String msg = name.getText().toString();
                if (msg.length() > 0) {
                    dialog.dismiss();
                    createNewWalletAndUser(msg);
                } else {
                    Toast.makeText(NodeIntroActivity.this.getBaseContext(), "Enter a referral code or ckick skip to continue!", Toast.LENGTH_LONG).show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                createNewWalletAndUser(null);
            }
        });
        dialog.show();
    }

    /**
     * LocalWalletUtils creates and stores the wallet, and its key is passed as the mnemonic, so
     * the account password is derived from it by returnPassword. Any exception shows a toast and
     * no user is created; the dialogs have already closed at that point.
     */
    private void createNewWalletAndUser(String code) {
        Toast.makeText(getBaseContext(), "Creating new wallet...", Toast.LENGTH_LONG).show();
        try {
            LocalWallet newWallet = LocalWalletUtils.createNewWallet(getBaseContext());
            createNewUserWithWallet(newWallet.key, newWallet.credentials, code);
        } catch (Exception e) {
            Api.logException(e);
            Toast.makeText(getBaseContext(), "Wallet create failure", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the name-entry layout as a seed field. The referral code is fixed to null, so
     * restored wallets never award referral points. Empty input does nothing and leaves the dialog
     * open.
     */
    private void showRestoreWallet() {
        Dialog dialog = new Dialog(NodeIntroActivity.this);
        dialog.setContentView(R.layout.dialog_name_entry);
        dialog.setTitle("Restore Wallet");
        dialog.setCancelable(false);
        final EditText name = dialog.findViewById(R.id.name);
        final String code = null;
        name.setHint("Enter Seed . . .");
        Button done = dialog.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String passphrase;
                final String mnemonic;
                mnemonic = name.getText().toString();
                if (mnemonic.length() > 0) {
                    passphrase = "";
                    // The typed text is used unchanged both to derive the keys and, through
                    // returnPassword, the account password, so the same words with the same
                    // spacing must be entered each time to reach the same account.
                    Credentials eCredential = WalletUtils.loadBip39Credentials(passphrase, mnemonic);
                    createNewUserWithWallet(mnemonic, eCredential, code);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Username is the wallet address and password is returnPassword(mnemonic). Both come only from
     * the mnemonic, so a second sign-up with the same seed hits USERNAME_TAKEN and falls back to
     * logging in with identical credentials. Exceptions thrown while building or starting the
     * request are caught below; errors in the callback are handled inside it.
     */
    private void createNewUserWithWallet(final String mnemonic, final Credentials eCredential, final String code) {
        try {
            ParseUser user = new ParseUser();
            user.setUsername(eCredential.getAddress());
            user.setPassword(returnPassword(mnemonic));

            user.signUpInBackground(new SignUpCallback() {
                public void done(@Nullable ParseException e) {
                    if (e == null) {
                        // Referral path: if a user matching the code is found, that code is
                        // credited 100 points labelled "Referral", and the new user gets refId and
                        // 100 points saved before onboarding continues. If none is found, a toast
                        // shows and the new user starts at 0 points.
                        if (code != null) {
                            //Lets send the referrer their bonus
                            Api.fetchUserObject(code, new FindCallback<ParseUser>() {
                                @Override
                                public void done(List<ParseUser> objects, ParseException e1) {
                                    if (e1 == null && objects.size() > 0) {
                                        Api.incrementUserPoints(code, 100, "Referral", objects.get(0).getUsername());
                                        Prefs.putString("ref_id", code);
                                        ParseUser currentUser = ParseUser.getCurrentUser();
                                        currentUser.put("refId", code);
                                        currentUser.put("points", 100);
                                        currentUser.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(@Nullable ParseException e) {
                                                // Onboarding continues whether or not this save
                                                // succeeded; the exception is not checked.
                                                noRef(mnemonic,eCredential);
                                            }
                                        });
                                    } else {
                                        Toast.makeText(getBaseContext(), "ID not found", Toast.LENGTH_SHORT).show();
                                        ParseUser.getCurrentUser().put("points", 0);
                                        noRef(mnemonic,eCredential);
                                    }
                                }

                            });
                        } else {
                            ParseUser.getCurrentUser().put("points", 0);
                            noRef(mnemonic,eCredential);
                        }
                    } else {
                        // An existing account for this address means the seed was used before, so
                        // the code logs in rather than failing. Other sign-up errors are only
                        // logged, and the user stays on this screen with the dialogs closed.
                        if (e.getCode() == ParseException.USERNAME_TAKEN) {
                            //Lets login, since they are already signed up
                            try {
                                logInWithExistingUserCreds(mnemonic,eCredential);
                            } catch (Exception e2) {
                                Toast.makeText(getBaseContext(), "Wallet failure", Toast.LENGTH_LONG).show();
                                Api.logException(e2);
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
     * Called from every successful sign-up path, with or without a referral. It records the
     * new-user event and finishes onboarding with login method "New User".
     */
    private void noRef(String mnemonic, Credentials eCredential) {
        Api.sendAnalyticEvent("New User", "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());
        try {
            completeOnboard("New User", eCredential, mnemonic);
        } catch (Exception e1) {
            Log.e("BULVRD", e1.toString());
            Api.logException(e1);
        }
    }

    /**
     * Recomputes the same password as sign-up from the mnemonic. On success it completes
     * onboarding as "Restore User" and records a return-user event; on failure it only logs. The
     * declared exception comes from returnPassword, which runs before the request is sent.
     */
    private void logInWithExistingUserCreds(final String mnemonic, final Credentials eCredential) throws UnsupportedEncodingException {
        ParseUser.logInInBackground(eCredential.getAddress(), returnPassword(mnemonic), new LogInCallback() {
            @Override
            public void done(final ParseUser user, final ParseException e4) {
                if (e4 == null) {
                    try {
                        completeOnboard("Restore User", eCredential, mnemonic);
                    } catch (Exception e1) {
                        Log.e("BULVRD", e1.toString());
                        Api.logException(e1);
                    }
                    Api.sendAnalyticEvent("Return User", "1.1.14-blvrd", Prefs.getString("id", null), System.currentTimeMillis());
                } else {
                    Log.e("BULVRD", e4.toString());
                    Api.logException(e4);
                }
            }
        });
    }

    /**
     * Needs a logged-in Parse current user, because its object id feeds both analytics calls.
     * Stores the address under "bulvrd1", the Base64 seed under "bulvrd2" (read back by onCreate),
     * and the derived password under "bulvrd3" and "bulvrd4". A storage failure is logged and
     * onboarding still continues.
     */
    private void completeOnboard(String loginMethod, Credentials eCredential, String mnemonic) {
        Web3Api.sendSeenWallets(eCredential.getAddress());
        try {
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd1",eCredential.getAddress()).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd2", Base64.encodeToString(mnemonic.getBytes("UTF-8"), Base64.DEFAULT)).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd3", returnPassword(mnemonic)).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd4", returnPassword(mnemonic)).apply();
        } catch (Exception e) {
            Api.logException(e);
        }
        //Save to Answers and analytics
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(loginMethod)
                .putSuccess(true)
                .putCustomAttribute("id", ParseUser.getCurrentUser().getObjectId()));
        FirebaseAnalytics.getInstance(this.getBaseContext()).setUserId(ParseUser.getCurrentUser().getObjectId());
        //save wallet to user
        ParseUser.getCurrentUser().put("walletAddy",eCredential.getAddress());
        // Marks the intro as done so other code can skip it.
        Prefs.putBoolean("seenIntro", true);

        Intent mainActivityIntent = new Intent(getBaseContext(), MainActivity.class);
        // Scene transition animations exist only from API 21, so older devices get a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(mainActivityIntent,
                    ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(mainActivityIntent);
        }

        // Removes the intro from the back stack, so pressing back in MainActivity does not return
        // to onboarding.
        finish();
    }

    /**
     * Spaces become hyphens ("a b c" becomes "a-b-c"), then the UTF-8 bytes are hashed with
     * SHA-256 into 32 bytes. Base64 DEFAULT turns that into 44 characters plus a trailing newline.
     * The result is deterministic, which sign-up, login and stored prefs all rely on.
     */
    private String returnPassword(String mnemonic) throws UnsupportedEncodingException {
        return Base64.encodeToString(Hash.sha256(mnemonic.replace(" ", "-").getBytes("UTF-8")), Base64.DEFAULT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dispatcher handles only its own request code and ignores all others.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NodeIntroActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called only when every requested permission is granted. It starts the wallet dialogs and, in
     * parallel, asks for a location. Each location update reports the location, saves it and
     * starts the nearby-object fetch that leads to the report upload.
     */
    void showCamera() {
        OneSignal.promptLocation();
        showBlockchainDialog();
        LocationApi.fetchNewLocation(getBaseContext(), new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                Api.getLocData(getBaseContext(), location);
                //Save the place update
                Api.saveLocationUpdate(getBaseContext(), location, null);
                fetchInitialObjects(location);
            }
        });
    }

    /**
     * Shows the explanation and then asks for the permissions again right away.
     */
    void showRationaleForCamera(final PermissionRequest request) {
        Toast.makeText(this, "BULVRD requires location permissions for mapping and location tools, and storage permissions to manage your Ethereum wallet!", Toast.LENGTH_SHORT).show();
        request.proceed();
    }

    /**
     * Denial ends the activity, so onboarding cannot continue without these permissions.
     */
    void showDeniedForCamera() {
        Toast.makeText(this, "BULVRD requires location permissions for mapping and location tools, and storage permissions to manage your Ethereum wallet!", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The user chose not to be asked again, so the activity closes; the permissions can then only
     * be granted outside the app.
     */
    void showNeverAskForCamera() {
        Toast.makeText(this, "BULVRD requires location permissions for mapping and location tools, and storage permissions to manage your Ethereum wallet!", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Nearby objects are added to parseObjects before the spatial data call, so the duplicate
     * check in the task sees them. A query error stops this chain with no retry.
     */
    private void fetchInitialObjects(final Location location) {
        ParseGeoPoint point = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
        Api.queryForNearby(getBaseContext(), point, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    //load up
                    parseObjects.addAll(objects);
                    testOutDataCall(location);
                }
            }
        });
    }

    /**
     * Fetches spatial data for the same location and parses the body into IngestResponse. Network
     * and parse errors are only logged, and no reports are sent.
     */
    private void testOutDataCall(Location location) {
        NetApi.fetchSpatialData(this.getBaseContext(), location, new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> response) {
                if (e != null) {
                    Log.e("BULVRD", e.toString());
                } else {
                    try {
                        ingestResponse = Constants.gson.fromJson(response.getResult(), IngestResponse.class);
                        addReportAsyncTask = new AddReportAsyncTask(NodeIntroActivity.this);
                        addReportAsyncTask.execute();
                    } catch (Exception e1) {
                        Log.e("BULVRD", e1.toString());
                    }
                }
            }
        });
    }

    /**
     * Inner, non-static task, so it reads the activity's parseObjects and ingestResponse directly
     * from the background thread.
     */
    public class AddReportAsyncTask extends AsyncTask<String, String, String> {
        Activity act;

        public AddReportAsyncTask(Activity context) {
            super();
            act = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // For each alert it sleeps 250 ms, so for example 20 alerts take at least 5 seconds.
            // It then sends an alert only if returnShouldGrab accepts it and no fetched
            // "geo_reports" object has an "iid" equal to the alert's uuid. Any exception,
            // including an interrupted sleep, silently stops the remaining alerts.
            try {
                boolean containsReport = false;
                // The count is taken once; zero skips the search, so every accepted alert is sent.
                int reports = parseObjects.size();
                if (ingestResponse != null) {
                    for (Alert alert : ingestResponse.alerts) {
                        Thread.sleep(250);
                        if (ConstantReports.returnShouldGrab(alert)) {
                            //test whether or not we have this alert here
                            containsReport = false;
                            if (reports > 0) {
                                //look through for this report
                                for (ParseObject object : parseObjects) {
                                    // Only geo_reports objects are compared; objects of other
                                    // classes from the nearby query never count as duplicates.
                                    if (TextUtils.equals(object.getClassName(), "geo_reports")) {
                                        try {
                                            // The loop does not break on a match, but
                                            // containsReport only ever changes from false to true
                                            // within one alert.
                                            if (TextUtils.equals(alert.uuid, object.getString("iid"))) {
                                                containsReport = true;
                                            }
                                        } catch (Exception e) {
                                            Log.e("BULVRD", "Obj: " + e.toString());
                                        }
                                    }
                                }
                            }
                            //add it, no duplicates
                            if (!containsReport) {
                                //send it out
                                Location location = new Location("seed");
                                location.setLongitude(alert.location.lon);
                                location.setLatitude(alert.location.lat);
                                location.setAltitude(0.0);
                                location.setBearing(0);
                                location.setAccuracy(99.0f);
                                location.setTime(System.currentTimeMillis());
                                location.setSpeed(1.0f);
                                IngestApi.sendNewRoadReport(getBaseContext(), location, alert);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //kill
            }
            // The return value is ignored; onPostExecute does nothing beyond the superclass call.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //we dont care
        }
    }
}
