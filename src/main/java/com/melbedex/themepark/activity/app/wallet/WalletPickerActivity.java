/*
 * Runs the onboarding screen that links the user's Ethereum wallet to a Parse user account and
 * then opens MainActivity. A wallet comes from one of four sources: a newly generated local
 * wallet, an imported seed phrase or private key (both held as web3j Credentials), a typed public
 * address, or the address read from the Samsung cold-wallet service. The typed address and the
 * service address are both held in mEthAddress, and a non-null mEthAddress routes every later step
 * to the "Sdk" variants. The address is looked up in Parse, which leads to either the new-password
 * and referral path (sign-up) or the enter-password path (login). Both paths finish in
 * completeOnboard or completeOnboardSdk, which store wallet data in secure prefs, tag analytics
 * and finish the activity.
 */
package com.melbedex.themepark.activity.app.wallet;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.IntroHolderActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.CloudFunctions;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.api.Web3Api;
import com.melbedex.themepark.model.LocalWallet;
import com.melbedex.themepark.model.ingest.IngestResponse;
import com.melbedex.themepark.utils.ETHUtil;
import com.melbedex.themepark.utils.HexUtil;
import com.melbedex.themepark.utils.LocalWalletUtils;
import com.melbedex.themepark.utils.SecurityUtils;
import com.melbedex.themepark.utils.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.pixplicity.easyprefs.library.Prefs;
import com.samsung.android.sdk.coldwallet.CWServiceAdapter;
import com.samsung.android.sdk.coldwallet.CWServiceCallback;
import com.samsung.android.sdk.coldwallet.ICWWallet;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.io.UnsupportedEncodingException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.WalletUtils;

/**
 * Keeps two parallel sets of wallet state: credentials with mnemonic for key-based wallets, and
 * mEthAddress for address-only wallets. Each click handler and network callback reads whichever
 * set mEthAddress selects, so the fields must be set before the password screens are shown.
 */
public class WalletPickerActivity extends AppCompatActivity {

    private static final String TAG = IntroHolderActivity.class.getSimpleName();

    private List<ParseObject> parseObjects = new ArrayList<>();

    /**
     * Set only by the referral dialog's Done button when a non-empty code is entered; null means
     * no referral. createNewWalletAndUser reads this field, while the Sdk path receives it as an
     * argument.
     */
    private String refCode = null;
    @BindView(R.id.wallet_create_new)
    Button walletCreateNew;
    @BindView(R.id.wallet_import)
    Button walletImport;
    @BindView(R.id.wallet_picker_holder)
    LinearLayout pickerHolder;

    @BindView(R.id.wallet_new_password_holder)
    LinearLayout newPasswordHolder;
    @BindView(R.id.wallet_new_password_next)
    Button newPasswordNext;
    @BindView(R.id.wallet_new_password)
    EditText newPassword;
    @BindView(R.id.wallet_new_password_confirm)
    EditText newPasswordConfirm;

    @BindView(R.id.wallet_enter_password_holder)
    LinearLayout enterPasswordHolder;
    @BindView(R.id.wallet_enter_password_next)
    Button enterPasswordNext;
    @BindView(R.id.wallet_enter_password)
    EditText enterPassword;

    @BindView(R.id.videoView)
    ImageView videoView;
    private IngestResponse ingestResponse;
    /**
     * Filled by the seed or private-key import. While it is still null, createNewWalletAndUser
     * generates a fresh wallet instead of using an imported one.
     */
    private Credentials credentials = null;
    /**
     * Holds the seed phrase after a seed import, but the raw private-key text after a private-key
     * import. Whichever it holds is later stored as the "seed" by completeOnboard.
     */
    private String mnemonic = null;
    private NfcAdapter nfcAdapter;

    @BindView(R.id.wallet_samsung)
    Button walletSamsung;

    /**
     * Address-only wallet, set either from the cold-wallet public key in updatePubKey or from the
     * typed public address. Being non-null switches sign-up, login and onboarding to the Sdk
     * methods.
     */
    public String mEthAddress = null;
    @BindView(R.id.wallet_samsung_holder)
    LinearLayout samsungHolder;
    @BindView(R.id.samsung_check)
    LottieAnimationView samsungCheck;
    @BindView(R.id.wallet_keycard)
    Button statusKeycardBtn;
    /**
     * Label written to the Parse user as "walletSource", only by completeOnboardSdk. The import
     * and cold-wallet handlers overwrite the default.
     */
    private String walletSource = "Web3";

    /**
     * Created in onServiceConnected and cleared in onServiceDisconnected, so it is null whenever
     * the cold-wallet service is not connected.
     */
    protected CWServiceAdapter mServiceAdapter;
    private static final String CWS_PKG_NAME = "com.samsung.android.coldwalletservice";
    public static final String CWHOME_CLASS_NAME = CWS_PKG_NAME + ".ui.CWHomeActivity";
    /**
     * Used together with CWS_PKG_NAME to build the explicit intent in onStart.
     */
    public static final String CWS_CLASS_NAME = CWS_PKG_NAME + ".core.CWWalletService";

    private final String mApplicationId = "YOUR_SAMSUNG_APP_ID";

    /**
     * Request token passed to getXPublicKey. mCallback compares the incoming token with this value
     * to recognise the public-key reply.
     */
    private static final int TOKEN_GET_XPUB_KEY_FOR_ETH = 10001;
    protected static final int TOKEN_SIGN_BTC = 10002;
    private static final int TOKEN_SIGN_ETH = 10004;

    protected int mCurrentCurrencyType = 60;
    /**
     * Appended to HD_PATH_ETH as the address index, so the value 0 requests "m/44'/60'/0'/0/0".
     */
    protected int mIndex = 0;

    // m / purpose' / coin_type' / account' / change / address_index
    public static final String HD_PATH_ETH = "m/44'/60'/0'/0/";
    public static final String HD_PATH_BTC = "m/44'/0'/0'/0/";

    // data sample
    private static final String KEY_USER_DATA_SAMPLE = "user_data_sample";

    // coin type
    private static final String COIN_TYPE = "ETH";

    private String statusPin = "";
    private String statusPuk = "";
    private String statusPairing = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate; it uses the window API that exists
        // from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_picker);
        ButterKnife.bind(this);
        // On pre-O devices the BouncyCastle provider is inserted at position 1, the highest
        // priority, so JCA lookups made by the web3j crypto code resolve to it first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }

        // Glide decodes the remote image as an animated GIF and plays it in the background
        // ImageView.
        Glide.with(WalletPickerActivity.this).asGif().load("https://i.imgur.com/o2X7Le5.gif").into(videoView);
        pickerHolder.setVisibility(View.VISIBLE);
        // The cold-wallet button stays hidden until onServiceConnected makes it visible, so
        // devices that never bind never show it.
        walletSamsung.setVisibility(View.GONE);
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                walletSamsung.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            walletSamsung.setVisibility(View.GONE);
        }

        // Create-new starts at the new-password step; wallet generation is postponed until the
        // passwords match and the referral dialog closes.
        walletCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupNewPasswordFields();
            }
        });

        walletImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askIfWantWallet();
            }
        });

        // Asks OneSignal for location permission. The fix that follows is sent to three backend
        // calls without changing any state in this activity.
        OneSignal.promptLocation();

        LocationApi.fetchNewLocation(getBaseContext(), new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                Api.getLocData(getApplicationContext(), location);
                Api.saveLocationUpdate(getApplicationContext(), location,null);
                CloudFunctions.callSeedLocation(location);
            }
        });
    }

    /**
     * Derives mEthAddress from the extended public key returned by the cold-wallet service. The
     * first 33 bytes are taken as a compressed key and decompressed by ETHUtil; web3j
     * Keys.getAddress then hashes the key to a 20-byte address, which is hex encoded. If the array
     * is shorter than 33 bytes, copyOfRange pads it with zeros. If decompression returns null,
     * mEthAddress keeps its earlier value.
     */
    private void updatePubKey(byte[] pubBytes) {
        byte[] compressedBytes = Arrays.copyOfRange(pubBytes, 0, 33);
        byte[] ethBytes = ETHUtil.decompressCompressedKey(compressedBytes);
        if (ethBytes != null) {
            mEthAddress = HexUtil.toHexString(Keys.getAddress(ethBytes));
        }
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding happens only on Android O or later and only when the lower-cased device brand
        // equals "samsung". The intent names the service package and class explicitly, and its
        // action is the ICWWallet interface name. BIND_AUTO_CREATE starts the service if it is not
        // already running.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (TextUtils.equals(Build.BRAND.toLowerCase(), "samsung")) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction(ICWWallet.class.getName());
                serviceIntent.setClassName(CWS_PKG_NAME, CWS_CLASS_NAME);
                bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // mIsBound becomes true only inside onServiceConnected, so unbindService runs only after a
        // connection was actually made; the flag is reset first so a second onStop does not unbind
        // again.
        if (mIsBound) {
            mIsBound = false;
            unbindService(mServiceConnection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Swaps the picker for the new-password form. Each call installs a new listener on the Next
     * button, replacing the previous one.
     */
    private void setupNewPasswordFields() {
        pickerHolder.setVisibility(View.GONE);
        newPasswordHolder.setVisibility(View.VISIBLE);
        newPasswordNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty and exactly equal (TextUtils.equals,
                // case-sensitive) before the referral dialog opens; each failure only shows a
                // toast and leaves the form open.
                if (newPassword.getText().length() > 0 && newPasswordConfirm.getText().length() > 0) {
                    if (TextUtils.equals(newPassword.getText().toString(), newPasswordConfirm.getText().toString())) {
                        showRefCode(newPassword.getText().toString());
                    } else {
                        Toast.makeText(WalletPickerActivity.this, "Passwords do not match", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(WalletPickerActivity.this, "Please enter your new passwords for this wallet to continue!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shown when checkWallet or checkWalletSdk found an existing Parse user whose username equals
     * the address, so the password entered here is used to log in, not to sign up.
     */
    private void setupEnterPasswordFields() {
        pickerHolder.setVisibility(View.GONE);
        enterPasswordHolder.setVisibility(View.VISIBLE);
        enterPasswordNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enterPassword.getText().length() > 0) {
                    try {
                        // mEthAddress decides the login route: the Sdk login uses that address,
                        // otherwise the imported credentials' address is used. Exceptions thrown
                        // while starting the login become a toast.
                        if (mEthAddress != null) {
                            logInWithExistingUserCredsSdk(enterPassword.getText().toString());
                        } else {
                            logInWithExistingUserCreds(mnemonic, credentials, enterPassword.getText().toString());
                        }
                    } catch (Exception e) {
                        Toast.makeText(WalletPickerActivity.this, "Error attempting wallet auth", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(WalletPickerActivity.this, "Please enter the password for this wallet to continue!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Non-cancellable referral dialog that owns the next step. Done needs a non-empty code and
     * stores it in refCode; Skip continues without setting it. Both buttons then route on
     * mEthAddress, either to the Sdk sign-up or to local wallet creation, using the password the
     * user has just confirmed.
     */
    private void showRefCode(String password) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        dialog.setContentView(R.layout.dialog_ref_entry);
        dialog.setTitle("Referral Code");
        dialog.setCancelable(false);
        final EditText nameEntry = dialog.findViewById(R.id.name);
        Button doneB = dialog.findViewById(R.id.done);
        Button skipB = dialog.findViewById(R.id.skip);
        doneB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = nameEntry.getText().toString();
                if (code.length() > 0) {
                    refCode = code;
                    dialog.dismiss();
                    if (mEthAddress != null) {
                        createNewUserWithWalletSdk(refCode, password);
                    } else {
                        createNewWalletAndUser(password);
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Enter a referral code or click skip to continue!", Toast.LENGTH_LONG).show();
                }
            }
        });
        skipB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mEthAddress != null) {
                    // Skip passes the current refCode field, which stays null unless Done had
                    // stored a code earlier.
                    createNewUserWithWalletSdk(refCode, password);
                } else {
                    createNewWalletAndUser(password);
                }
            }
        });
        dialog.show();
    }

    /**
     * Import menu with three buttons: positive opens seed entry, negative opens private-key entry
     * and neutral opens public-address entry. Each sends the same "Import Wallet" analytic first.
     */
    private void askIfWantWallet() {
        AlertDialog builder = new AlertDialog.Builder(WalletPickerActivity.this).create();
        builder.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        builder.setTitle(Html.fromHtml("<font color='#FFFFFF'>Hello fellow hodl'r</font>"));
        builder.setMessage("Would you like us to setup a new wallet for you or would you like to import an existing Ethereum wallet? We recommend setting up a new wallet within the app, but dont worry, you will be able to export as you wish.");
        builder.setCancelable(true);
        builder.setButton(DialogInterface.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Import Seed</font>"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Api.sendAnalyticEvent("Import Wallet", "1.1.14-themepark", Prefs.getString("id", null), System.currentTimeMillis());
                        showRestoreWalletSeed();
                    }
                });
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, Html.fromHtml("<font color='#FFFFFF'>Import Private Key</font>"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Api.sendAnalyticEvent("Import Wallet", "1.1.14-themepark", Prefs.getString("id", null), System.currentTimeMillis());
                        showRestoreWalletPrivateKey();
                    }
                });
        builder.setButton(DialogInterface.BUTTON_NEUTRAL, Html.fromHtml("<font color='#FFFFFF'>Import Wallet Address</font>"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Api.sendAnalyticEvent("Import Wallet", "1.1.14-themepark", Prefs.getString("id", null), System.currentTimeMillis());
                        showRestoreWalletPubAddy();
                    }
                });
        builder.show();
    }

    /**
     * Uses the imported credentials when present; otherwise it generates a wallet through
     * LocalWalletUtils and passes that wallet's key and credentials to sign-up. Any exception
     * during generation or during the call into sign-up is logged and reported, and it opens the
     * failure dialog, which offers the address-only route.
     */
    private void createNewWalletAndUser(String password) {
        LocalWallet wallet;
        Toast.makeText(getBaseContext(), "Creating new wallet...", Toast.LENGTH_LONG).show();
        try {
            if (credentials == null) {
                wallet = LocalWalletUtils.createNewWallet(getBaseContext());
                // Generation stores the new credentials only in the local wallet, not in the
                // field, so this check reads the field's state as it was before generation.
                if (credentials != null) {
                    Log.e("WALLET", credentials.getAddress());
                } else {
                    Log.e("WALLET", "CREDENTIALS NULL");
                }
                createNewUserWithWallet(wallet.key, wallet.credentials, refCode, password);
            } else {
                // Import path: mnemonic here is the seed phrase or the private-key text, depending
                // on which import ran.
                createNewUserWithWallet(mnemonic, credentials, refCode, password);
            }
        } catch (Exception e) {
            Log.e("WALLET", "CREDENTIALS EXCEPTION");
            Api.logException(e);
            Toast.makeText(getBaseContext(), "Wallet creation failure", Toast.LENGTH_LONG).show();
            showWalletFailure();
        }
    }

    /**
     * Seed import. Credentials come from the BIP-39 mnemonic through web3j; the dialog closes only
     * after derivation and the lookup call succeed, so a bad seed leaves it open with an error
     * toast.
     */
    private void showRestoreWalletSeed() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        dialog.setContentView(R.layout.dialog_name_entry);
        dialog.setTitle("Restore Wallet");
        dialog.setCancelable(true);
        final EditText nameEntry = dialog.findViewById(R.id.name);
        nameEntry.setHint("Enter Seed . . .");
        Button done = dialog.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wallet = nameEntry.getText().toString();
                if (wallet.length() > 0) {
                    try {
                        mnemonic = wallet;
                        // walletSource is changed here but is written to Parse only by
                        // completeOnboardSdk, which this key-based path does not reach.
                        walletSource = "Seed Key";
                        credentials = WalletUtils.loadBip39Credentials("", wallet);
                        checkWallet(credentials.getAddress());
                        dialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(WalletPickerActivity.this, "Error fetching wallet", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(WalletPickerActivity.this, "Please enter a seed to continue", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Private-key import. web3j Credentials.create parses the hex key text, and its address is
     * checked against Parse. Empty input is ignored without a message.
     */
    private void showRestoreWalletPrivateKey() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        dialog.setContentView(R.layout.dialog_name_entry);
        dialog.setTitle("Restore Wallet");
        dialog.setCancelable(true);
        final EditText nameEntry = dialog.findViewById(R.id.name);
        nameEntry.setHint("Enter Private Key. . .");
        Button done = dialog.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wallet = nameEntry.getText().toString();
                if (wallet.length() > 0) {
                    dialog.dismiss();
                    walletSource = "Private Key";
                    // The raw key text is kept in mnemonic, so completeOnboard later stores the
                    // key Base64-encoded under "bulvrd2", and returnPassword hashes it under
                    // "bulvrd3".
                    mnemonic = wallet;
                    credentials = Credentials.create(wallet);
                    checkWallet(credentials.getAddress());
                }
            }
        });
        dialog.show();
    }

    /**
     * Address-only import. The typed text becomes mEthAddress unchanged, with no format check,
     * which moves every later step onto the Sdk methods.
     */
    private void showRestoreWalletPubAddy() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        dialog.setContentView(R.layout.dialog_name_entry);
        dialog.setTitle("Restore Wallet");
        dialog.setCancelable(true);
        final EditText nameEntry = dialog.findViewById(R.id.name);
        nameEntry.setHint("Enter Public Wallet Address...");
        Button done = dialog.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wallet = nameEntry.getText().toString();
                if (wallet.length() > 0) {
                    dialog.dismiss();
                    mEthAddress = wallet;
                    walletSource = "Public addy";
                    checkWalletSdk();
                }
            }
        });
        dialog.show();
    }

    /**
     * Signs up a Parse user whose username is the wallet address and whose password is the one the
     * user chose. After a successful sign-up the referral, if any, is resolved and then noRef
     * finishes onboarding. If the address is already registered, it falls back to logging in with
     * the same password.
     */
    private void createNewUserWithWallet(final String mnemonic, final Credentials credentials, String refCode, final String password) {
        try {
            Log.e("WALLET", credentials.getAddress());
            final ParseUser user = new ParseUser();
            user.setUsername(credentials.getAddress());
            user.setPassword(password);
            user.signUpInBackground(new SignUpCallback() {
                public void done(ParseException e) {
                    if (e == null) {
                        // The refCode parameter shadows the field. For this method the value
                        // always comes from the field, through createNewWalletAndUser.
                        if (refCode != null) {
                            Api.fetchUserObject(refCode, new FindCallback<ParseUser>() {
                                @Override
                                public void done(List<ParseUser> users, ParseException e) {
                                    if (e == null && users.size() > 0) {
                                        // A referral counts only when the lookup returns at least
                                        // one user. The referrer is credited 35 points, and the
                                        // new user is also given 35 points and a refId; onboarding
                                        // continues once the save callback fires, whether or not
                                        // the save failed.
                                        Api.incrementUserPoints(refCode, 35.0, "Referral", users.get(0).getUsername());
                                        Prefs.putString("ref_id", refCode);
                                        ParseUser currentUser = ParseUser.getCurrentUser();
                                        currentUser.put("refId", refCode);
                                        currentUser.put("points", 35);
                                        currentUser.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                noRef(mnemonic, credentials, password);
                                            }
                                        });
                                    } else {
                                        // An unknown referral code is not fatal: the user gets 0
                                        // points, and the flow continues as if no code had been
                                        // entered.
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
                        // USERNAME_TAKEN means the address already has an account, so the entered
                        // password is tried as a login instead. Every sign-up error, including
                        // this one, is also sent to logException.
                        if (e.getCode() == ParseException.USERNAME_TAKEN) {
                            try {
                                logInWithExistingUserCreds(mnemonic, credentials, password);
                            } catch (Exception ex) {
                                Toast.makeText(getBaseContext(), "Wallet failure", Toast.LENGTH_LONG).show();
                                Api.logException(ex);
                            }
                        }
                        Api.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("THEMEPARK", e.toString());
            Toast.makeText(getBaseContext(), "Wallet create failure", Toast.LENGTH_LONG).show();
            Api.logException(e);
        }
    }

    /**
     * Address-only twin of createNewUserWithWallet. The username is mEthAddress, and both
     * completion and fallback go to the Sdk variants, so no seed or key is ever needed or stored.
     */
    private void createNewUserWithWalletSdk(final String refCode, final String password) {
        try {
            final ParseUser user = new ParseUser();
            user.setUsername(mEthAddress);
            user.setPassword(password);
            user.signUpInBackground(new SignUpCallback() {
                public void done(ParseException e) {
                    if (e == null) {
                        if (refCode != null) {
                            Api.fetchUserObject(refCode, new FindCallback<ParseUser>() {
                                @Override
                                public void done(List<ParseUser> users, ParseException e) {
                                    if (e == null && users.size() > 0) {
                                        Api.incrementUserPoints(refCode, 35.0, "Referral", users.get(0).getUsername());
                                        Prefs.putString("ref_id", refCode);
                                        ParseUser currentUser = ParseUser.getCurrentUser();
                                        currentUser.put("refId", refCode);
                                        currentUser.put("points", 35);
                                        currentUser.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                completeOnboardSdk("New User", password);
                                            }
                                        });
                                    } else {
                                        Toast.makeText(getBaseContext(), "ID not found", Toast.LENGTH_SHORT).show();
                                        ParseUser.getCurrentUser().put("points", 0);
                                        completeOnboardSdk("New User", password);
                                    }
                                }
                            });
                        } else {
                            ParseUser.getCurrentUser().put("points", 0);
                            completeOnboardSdk("New User", password);
                        }
                    } else {
                        if (e.getCode() == ParseException.USERNAME_TAKEN) {
                            try {
                                logInWithExistingUserCredsSdk(password);
                            } catch (Exception ex) {
                                Toast.makeText(getBaseContext(), "Wallet failure", Toast.LENGTH_LONG).show();
                                Api.logException(ex);
                            }
                        }
                        Api.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("THEMEPARK", e.toString());
            Toast.makeText(getBaseContext(), "Wallet create failure", Toast.LENGTH_LONG).show();
            Api.logException(e);
        }
    }

    /**
     * Sends the "New User" analytic and then completes onboarding. A failure inside
     * completeOnboard is only logged, so the user stays on this screen.
     */
    private void noRef(String userKey, Credentials creds, String password) {
        Api.sendAnalyticEvent("New User", "1.1.14-themepark", Prefs.getString("id", null), System.currentTimeMillis());

        try {
            completeOnboard("New User", creds, userKey, password);
        } catch (Exception e) {
            Log.e("THEMEPARK", e.toString());
            Api.logException(e);
        }
    }

    /**
     * Logs in with the credentials' address as the username. Only a successful login leads to
     * completeOnboard and the "Return User" analytic; a wrong password is only logged, and no
     * toast is shown.
     */
    private void logInWithExistingUserCreds(final String userKey, final Credentials creds, final String password) throws UnsupportedEncodingException {
        ParseUser.logInInBackground(creds.getAddress(), password, new LogInCallback() {
            public void done(ParseUser user, ParseException e) {
                if (e == null) {
                    try {
                        completeOnboard("Restore User", creds, userKey, password);
                    } catch (Exception ex) {
                        Log.e("THEMEPARK", ex.toString());
                        Api.logException(ex);
                    }
                    Api.sendAnalyticEvent("Return User", "1.1.14-themepark", Prefs.getString("id", null), System.currentTimeMillis());
                } else {
                    Log.e("THEMEPARK", e.toString());
                    Api.logException(e);
                }
            }
        });
    }

    /**
     * Address-only login that uses mEthAddress as the username; success and failure are handled
     * the same way as in logInWithExistingUserCreds.
     */
    private void logInWithExistingUserCredsSdk(final String password) throws UnsupportedEncodingException {
        ParseUser.logInInBackground(mEthAddress, password, new LogInCallback() {
            public void done(ParseUser user, ParseException e) {
                if (e == null) {
                    try {
                        completeOnboardSdk("Restore User", password);
                    } catch (Exception ex) {
                        Log.e("THEMEPARK", ex.toString());
                        Api.logException(ex);
                    }
                    Api.sendAnalyticEvent("Return User", "1.1.14-themepark", Prefs.getString("id", null), System.currentTimeMillis());
                } else {
                    Log.e("THEMEPARK", e.toString());
                    Api.logException(e);
                }
            }
        });
    }

    /**
     * Final step for key-based wallets. Its precondition is a logged-in ParseUser, because the
     * object id and the walletAddy field are read from and written to the current user. It stores
     * wallet secrets, tags both analytics SDKs, marks the intro as seen, and replaces this
     * activity with MainActivity.
     */
    private void completeOnboard(String loginMethod, Credentials creds, String seed, String password) {
        Web3Api.sendSeenWallets(creds.getAddress());
        try {
            // Four secure-pref entries: the address, the Base64 of the seed text, the derived
            // value from returnPassword, and the account password. They sit in one try, so a null
            // seed throws and skips the entries after the address while onboarding still
            // continues.
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd1", creds.getAddress()).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd2", Base64.encodeToString(seed.getBytes("UTF-8"), Base64.DEFAULT)).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd3", returnPassword(seed)).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd4", password).apply();
        } catch (Exception e) {
            Api.logException(e);
        }
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(loginMethod)
                .putSuccess(true)
                .putCustomAttribute("id", ParseUser.getCurrentUser().getObjectId()));
        FirebaseAnalytics.getInstance(getBaseContext()).setUserId(ParseUser.getCurrentUser().getObjectId());
        // walletAddy is put on the current user object only; no save call follows in this method.
        ParseUser.getCurrentUser().put("walletAddy", creds.getAddress());
        Prefs.putBoolean("seenIntro", true);
        // The scene-transition animation exists from Lollipop onward; older devices start
        // MainActivity without it. finish() removes this screen from the back stack.
        Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            startActivity(mainIntent, ActivityOptions.makeSceneTransitionAnimation(WalletPickerActivity.this).toBundle());
        } else {
            startActivity(mainIntent);
        }
        finish();
    }

    /**
     * Final step for address-only wallets. It stores just the address and password under "bulvrd1"
     * and "bulvrd4", because there is no seed. Unlike completeOnboard, it also records
     * walletSource on the Parse user.
     */
    private void completeOnboardSdk(String loginMethod, String password) {
        Web3Api.sendSeenWallets(mEthAddress);
        try {
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd1", mEthAddress).apply();
            SecurityUtils.getSecurePrefs(getBaseContext()).edit().putString("bulvrd4", password).apply();
        } catch (Exception e) {
            Api.logException(e);
        }
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(loginMethod)
                .putSuccess(true)
                .putCustomAttribute("id", ParseUser.getCurrentUser().getObjectId()));
        FirebaseAnalytics.getInstance(getBaseContext()).setUserId(ParseUser.getCurrentUser().getObjectId());
        ParseUser.getCurrentUser().put("walletAddy", mEthAddress);
        ParseUser.getCurrentUser().put("walletSource", walletSource);
        Prefs.putBoolean("seenIntro", true);
        Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            startActivity(mainIntent, ActivityOptions.makeSceneTransitionAnimation(WalletPickerActivity.this).toBundle());
        } else {
            startActivity(mainIntent);
        }
        finish();
    }

    /**
     * Builds a seed-derived secret: spaces become hyphens, and the UTF-8 bytes are hashed with
     * SHA-256 and Base64-encoded. For example, "a b c" becomes "a-b-c", and its 32-byte digest
     * encodes to 44 characters. Base64.DEFAULT also appends a trailing newline.
     */
    private String returnPassword(String seed) throws UnsupportedEncodingException {
        String buildPassword = seed.replace(" ", "-");
        return Base64.encodeToString(Hash.sha256(buildPassword.getBytes("UTF-8")), Base64.DEFAULT);
    }

    /**
     * Decides the next screen for a key-based wallet. Among the users returned for the address,
     * the password screen opens only if one has exactly this address as username (case-sensitive).
     * A query error, like no match, falls through to new-password sign-up.
     */
    private void checkWallet(final String walletAddyPassed) {
        Api.fetchUserObjectFromWalletAddy(walletAddyPassed, new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> users, ParseException e) {
                if (e == null) {
                    boolean isInDB = false;
                    for (ParseUser object : users) {
                        if (TextUtils.equals(object.getUsername(), walletAddyPassed)) {
                            isInDB = true;
                        }
                    }
                    if (isInDB) {
                        setupEnterPasswordFields();
                    } else {
                        setupNewPasswordFields();
                    }
                } else {
                    setupNewPasswordFields();
                }
            }
        });
    }

    /**
     * Same decision as checkWallet, but it reads mEthAddress when the callback runs rather than
     * taking a copied argument.
     */
    private void checkWalletSdk() {
        Api.fetchUserObjectFromWalletAddy(mEthAddress, new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> users, ParseException e) {
                if (e == null) {
                    boolean isInDB = false;
                    for (ParseUser object : users) {
                        if (TextUtils.equals(object.getUsername(), mEthAddress)) {
                            isInDB = true;
                        }
                    }
                    if (isInDB) {
                        setupEnterPasswordFields();
                    } else {
                        setupNewPasswordFields();
                    }
                } else {
                    setupNewPasswordFields();
                }
            }
        });
    }

    /**
     * Shown when local wallet generation throws. Its only ways forward are to open an external
     * wallet site or to import a public address, so after this the user continues on the
     * address-only path.
     */
    private void showWalletFailure() {
        Api.sendAnalyticEvent("Wallet Failure", "1.1.14-themepark", Prefs.getString("id", null), System.currentTimeMillis());
        AlertDialog builder = new AlertDialog.Builder(WalletPickerActivity.this).create();
        builder.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        builder.setTitle(Html.fromHtml("<font color='#FFFFFF'>Wallet Creation Failure</font>"));
        builder.setMessage("Your device is unable to securely generate a new wallet on your device. You can import a wallet based on a public wallet address.");
        builder.setCancelable(false);
        builder.setButton(DialogInterface.BUTTON_POSITIVE, Html.fromHtml("<font color='#FFFFFF'>Create Metamask Wallet</font>"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Utils.urlIntent(WalletPickerActivity.this, "https://metamask.io/");
                    }
                });

        builder.setButton(DialogInterface.BUTTON_NEGATIVE, Html.fromHtml("<font color='#FFFFFF'>Import Wallet Address</font>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showRestoreWalletPubAddy();
                    }
                });
        builder.show();
    }

    private void checkStatusMasterKey() {
    }

    private void fetchKeycardPublicKey() {
    }

    private boolean mIsBound = false;
    /**
     * When the cold-wallet service connects, the adapter is built and the Ethereum extended public
     * key is requested at HD_PATH_ETH + mIndex. The wallet button is then made visible. The
     * address arrives later, through mCallback, so the button handler checks mEthAddress when it
     * is clicked rather than when it is installed.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("WALLET", "CONNECTED");
            mServiceAdapter = new CWServiceAdapter(service, mApplicationId, "02");
            mIsBound = true;

            Bundle userBundle = new Bundle();
            userBundle.putString(KEY_USER_DATA_SAMPLE, "get public key from home");

            try {
                // A RemoteException here is only printed; the button is still shown, and clicking
                // it then opens the cold-wallet home screen because mEthAddress stays null.
                mServiceAdapter.getXPublicKey(mCallback, TOKEN_GET_XPUB_KEY_FOR_ETH, HD_PATH_ETH + mIndex, userBundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            walletSamsung.setText("Connect Samsung Blockchain Wallet");
            walletSamsung.setVisibility(View.VISIBLE);
            walletSamsung.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an address, the check animation plays and the Parse lookup starts.
                    // Without one, the handler opens the cold-wallet home activity, so the user
                    // can set up that wallet and relaunch.
                    if (mEthAddress != null) {
                        samsungHolder.setVisibility(View.VISIBLE);
                        samsungCheck.playAnimation();
                        walletSource = "Samsung";
                        checkWalletSdk();
                    } else  {
                        samsungHolder.setVisibility(View.GONE);
                        Toast.makeText(WalletPickerActivity.this, "Unable to fetch Ethereum wallet address from Samsung Wallet. Please relaunch the app and try again", Toast.LENGTH_LONG).show();
                        Intent openCw = new Intent();
                        openCw.setClassName(CWS_PKG_NAME, CWHOME_CLASS_NAME);
                        startActivity(openCw);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("WALLET", "DISCONNECTED");
            // mIsBound is left true here, so onStop still calls unbindService for the connection.
            mServiceAdapter = null;
        }
    };

    /**
     * Handles replies from the cold-wallet service. Only the public-key token is handled: a
     * non-null "result_pubx" array sets mEthAddress through updatePubKey and re-installs the same
     * button handler as onServiceConnected. Replies with other tokens, or a null array, change
     * nothing.
     */
    protected CWServiceCallback mCallback = new CWServiceCallback() {
        public void onResponse(int what, int token, int state, Bundle userBundle, Bundle resultBundle) throws RemoteException {
            if (token == TOKEN_GET_XPUB_KEY_FOR_ETH) {
                byte[] pubEth = resultBundle.getByteArray("result_pubx");
                if (pubEth != null) {
                    updatePubKey(pubEth);
                    walletSamsung.setText("Connect Samsung Blockchain Wallet");
                    walletSamsung.setVisibility(View.VISIBLE);
                    walletSamsung.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mEthAddress != null) {
                                samsungHolder.setVisibility(View.VISIBLE);
                                samsungCheck.playAnimation();
                                walletSource = "Samsung";
                                checkWalletSdk();
                            } else  {
                                samsungHolder.setVisibility(View.GONE);
                                Toast.makeText(WalletPickerActivity.this, "Unable to fetch Ethereum wallet address from Samsung Wallet. Please relaunch the app and try again", Toast.LENGTH_LONG).show();
                                Intent openCw = new Intent();
                                openCw.setClassName(CWS_PKG_NAME, CWHOME_CLASS_NAME);
                                startActivity(openCw);
                            }
                        }
                    });
                }
            }
        }
    };

}
