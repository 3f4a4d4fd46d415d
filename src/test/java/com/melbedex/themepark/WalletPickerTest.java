/*
 * Drives the wallet screen's flows with Robolectric: the intro's permission retry, creating a
 * wallet, importing a seed, a private key or an address, signing up when the referral lookup
 * fails, and the keycard form's result. Each flow clicks the screen's views and dialogs, then
 * waits on the main looper for the next started activity and checks Parse's current user against
 * the account the wallet gives. importWallet and newPassword chain: the first leaves the picker on
 * one of its two password panels, the second fills the new-password panel and answers the referral
 * dialog.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melbedex.themepark.activity.app.IntroHolderActivity;
import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.app.wallet.KeycardInitActivity;
import com.melbedex.themepark.activity.app.wallet.WalletPickerActivity;
import com.melbedex.themepark.utils.SecurityUtils;
import com.parse.ParseUser;

import org.bitcoinj.crypto.MnemonicCode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Keys;
import org.web3j.crypto.WalletUtils;
import org.web3j.utils.Numeric;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The wallet screen of the com.melbedex.blvrd build, started as its intro (IntroHolderActivity)
 * starts it once the permissions are granted; against the local parse-server. Which intro a start
 * opens is decided by the package name, so LaunchActivity reaches this screen only in that build.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPickerTest {

    @After
    public void logOut() {
        // Tests leave a user signed in; logging out after each keeps the next test from starting
        // with that session.
        ParseUser.logOut();
    }

    @Test
    public void introAsksAgainForItsPermissionsAfterADenialThenOpensTheWalletScreen() throws Exception {
        String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        for (String permission : permissions) { // the user said no at the last start
            // With the rationale flag set for every permission, the intro behaves as after a
            // denial at an earlier start.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        IntroHolderActivity intro = Robolectric.buildActivity(IntroHolderActivity.class).setup().visible().get();
        // Four left swipes bring the intro to its permission request, which the next assertion
        // expects.
        for (int i = 0; i < 4; i++) {
            BackendTest.swipeLeft(intro.findViewById(R.id.frame_container));
        }
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.awaitNextStarted(1000).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Request code 2 with an int[4] of zeros, PERMISSION_GRANTED for each of the four, reports
        // all as granted; the grant above makes the app's own checks agree.
        intro.onRequestPermissionsResult(2, permissions, new int[4]);
        assertEquals(WalletPickerActivity.class.getName(), Screens.awaitNextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void createsAWalletWithAPassword() throws Exception {
        WalletPickerActivity picker = picker();
        picker.findViewById(R.id.wallet_create_new).performClick();
        assertEquals(MainActivity.class.getName(), newPassword(picker, "s3cret pass"));
        // The new address is read from the secure prefs under "bulvrd1"; logging in again with it
        // and the password shows the server stored that account.
        String address = SecurityUtils.getSecurePrefs(picker).getString("bulvrd1", null);
        assertEquals(address, ParseUser.getCurrentUser().getUsername());
        ParseUser.logOut();
        assertEquals(address, ParseUser.logIn(address, "s3cret pass").getUsername());
    }

    @Test
    public void importsASeedThenLogsItsAccountInWithThePassword() throws Exception {
        // 16 bytes of entropy give a 12-word BIP-39 mnemonic.
        byte[] entropy = new byte[16];
        new SecureRandom().nextBytes(entropy);
        String seed = String.join(" ", MnemonicCode.INSTANCE.toMnemonic(entropy));
        WalletPickerActivity picker = importWallet(AlertDialog.BUTTON_POSITIVE, seed);
        assertEquals(MainActivity.class.getName(), newPassword(picker, "pw1"));
        String objectId = ParseUser.getCurrentUser().getObjectId();
        // The username must be the address web3j derives from the same seed.
        assertEquals(WalletUtils.loadBip39Credentials("", seed).getAddress(), ParseUser.getCurrentUser().getUsername());
        ParseUser.logOut();

        // Importing the same seed again finds the account, so the picker shows the enter-password
        // panel; the unchanged objectId shows the existing user logged in rather than a new
        // sign-up.
        picker = importWallet(AlertDialog.BUTTON_POSITIVE, seed);
        ((EditText) picker.findViewById(R.id.wallet_enter_password)).setText("pw1");
        picker.findViewById(R.id.wallet_enter_password_next).performClick();
        assertEquals(MainActivity.class.getName(), Screens.awaitNextStarted(30000).getComponent().getClassName());
        assertEquals(objectId, ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void importsAPrivateKeyAsItsOwnAddress() throws Exception {
        // As a wallet shows a private key: 64 hex digits, leading zeros kept.
        String key = Numeric.toHexStringNoPrefixZeroPadded(Keys.createEcKeyPair().getPrivateKey(), Keys.PRIVATE_KEY_LENGTH_IN_HEX);
        // NEGATIVE picks the private-key kind in the import dialog, as POSITIVE picks a seed and
        // NEUTRAL an address.
        WalletPickerActivity picker = importWallet(AlertDialog.BUTTON_NEGATIVE, key);
        assertEquals(MainActivity.class.getName(), newPassword(picker, "pw2"));
        assertEquals(Credentials.create(key).getAddress(), ParseUser.getCurrentUser().getUsername());
        // The next start without the session logs the key's own account in again.
        ParseUser.logOut();
        // With no Parse session, starting the intro alone reaches MainActivity and logs in the
        // imported key's account without the picker.
        Robolectric.buildActivity(IntroHolderActivity.class).setup();
        assertEquals(MainActivity.class.getName(), Screens.awaitNextStarted(30000).getComponent().getClassName());
        assertEquals(Credentials.create(key).getAddress(), ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void importsAnAddress() throws Exception {
        // 32 hex digits of a UUID plus eight zeros give the 40 hex digits of an Ethereum address,
        // new on every run.
        String address = "0x" + UUID.randomUUID().toString().replace("-", "") + "00000000";
        WalletPickerActivity picker = importWallet(AlertDialog.BUTTON_NEUTRAL, address);
        assertEquals(MainActivity.class.getName(), newPassword(picker, "pw3"));
        assertEquals(address, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void signsUpWithoutTheReferralWhenTheLookupFails() throws Exception {
        // The code lookup is a regular expression: "ab(" makes the server answer an error.
        WalletPickerActivity picker = picker();
        picker.findViewById(R.id.wallet_create_new).performClick();
        assertEquals(MainActivity.class.getName(), newPassword(picker, "pw4", "ab("));
        // The toast shows the lookup failed, yet MainActivity still opens; the second half checks
        // the same for an imported address.
        assertEquals("ID not found", ShadowToast.getTextOfLatestToast());
        ParseUser.logOut();
        String address = "0x" + UUID.randomUUID().toString().replace("-", "") + "00000000";
        picker = importWallet(AlertDialog.BUTTON_NEUTRAL, address);
        assertEquals(MainActivity.class.getName(), newPassword(picker, "pw5", "ab("));
        assertEquals(address, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void keycardFormReturnsItsCodes() {
        Activity keycard = Robolectric.buildActivity(KeycardInitActivity.class).setup().get();
        ((EditText) keycard.findViewById(R.id.status_pin)).setText("123456");
        ((EditText) keycard.findViewById(R.id.status_puk)).setText("123456789012");
        ((EditText) keycard.findViewById(R.id.status_pairing)).setText("KeycardDefaultPairing");
        keycard.findViewById(R.id.status_done).performClick();
        // Clicking done returns RESULT_OK with the three fields as the extras pin, puk and
        // pairing.
        assertEquals(Activity.RESULT_OK, shadowOf(keycard).getResultCode());
        Intent result = shadowOf(keycard).getResultIntent();
        assertEquals("123456", result.getStringExtra("pin"));
        assertEquals("123456789012", result.getStringExtra("puk"));
        assertEquals("KeycardDefaultPairing", result.getStringExtra("pairing"));
    }

    private static WalletPickerActivity picker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletPickerActivity.class);
        return Robolectric.buildActivity(WalletPickerActivity.class, intent).setup().visible().get();
    }

    /** Import, the kind chosen by its dialog button, the text typed; back once the account is checked. */
    private static WalletPickerActivity importWallet(int kind, String text) throws Exception {
        WalletPickerActivity picker = picker();
        picker.findViewById(R.id.wallet_import).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(kind).performClick();
        // Idling the main looper lets the text-entry dialog, opened by the kind button, show
        // before getLatestDialog picks it up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.name)).setText(text);
        entry.findViewById(R.id.done).performClick();
        // Which panel shows tells whether the account is new (new password) or known (enter
        // password); the wait ends on either.
        BackendTest.await(() -> picker.findViewById(R.id.wallet_new_password_holder).isShown()
                || picker.findViewById(R.id.wallet_enter_password_holder).isShown());
        return picker;
    }

    /** Sets a new password, skips the referral code; the screen opened after. */
    private static String newPassword(WalletPickerActivity picker, String password) throws Exception {
        return newPassword(picker, password, null);
    }

    /** Sets a new password, enters the referral code or skips it without one; the screen opened after. */
    private static String newPassword(WalletPickerActivity picker, String password, String code) throws Exception {
        ((EditText) picker.findViewById(R.id.wallet_new_password)).setText(password);
        ((EditText) picker.findViewById(R.id.wallet_new_password_confirm)).setText(password);
        picker.findViewById(R.id.wallet_new_password_next).performClick();
        // The next button opens the referral dialog, taken as the latest dialog; without a code
        // its skip button is clicked instead of done.
        Dialog referral = ShadowDialog.getLatestDialog();
        if (code != null) {
            ((EditText) referral.findViewById(R.id.name)).setText(code);
        }
        referral.findViewById(code != null ? R.id.done : R.id.skip).performClick();
        // A failing lookup answers only after the Parse SDK's retries with their back-off.
        return Screens.awaitNextStarted(90000).getComponent().getClassName();
    }
}
