/*
 * Drives the extension kit's screens under Robolectric against the local chain reached through
 * SamsungWalletTest.chain. The first test funds an Ethereum account from the chain's first account
 * and opens a payment sheet for 0.25 ether through a caller activity. It confirms that sheet and
 * finds the sent transaction on chain, then opens a second sheet for 2 ether that can only be
 * cancelled. The second test resets the keystore through the kit's reset intent. It then checks
 * that the kit refuses the old account and reports a changed root seed until restoreAccounts runs
 * again. Both tests call SamsungDevice.setUp before building the kit.
 */
package com.melbedex.themepark;

import static com.melbedex.themepark.SamsungDevice.await;
import static com.melbedex.themepark.SamsungDevice.done;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.melbedex.themepark.activity.app.wallet.WalletPickerActivity;
import com.samsung.android.blockchain.extensionkit.AccountException;
import com.samsung.android.blockchain.extensionkit.CoinType;
import com.samsung.android.blockchain.extensionkit.ExtensionKitApisImp;
import com.samsung.android.blockchain.extensionkit.NetworkType;
import com.samsung.android.blockchain.extensionkit.R;
import com.samsung.android.blockchain.extensionkit.RootSeedChangedException;
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount;
import com.samsung.android.blockchain.extensionkit.ethereum.PaymentSheetActivity;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/** The kit's screens: its payment sheet, and the keystore app's settings and reset it opens. */
@RunWith(RobolectricTestRunner.class)
public class KitPaymentSheetTest {

    @Test
    public void sheetFetchesAndSendsTheAskedValueOnConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SamsungDevice.setUp(app);
        ExtensionKitApisImp kit = new ExtensionKitApisImp(app);
        // Reuses the kit's first main-net Ethereum account and generates one only when the list is
        // empty. done turns the kit's asynchronous result into its value and throws
        // ExecutionException on failure, which the second test relies on.
        EthereumAccount account = (EthereumAccount) (kit.getAccounts(CoinType.Ethereum, NetworkType.MainNet).isEmpty()
                ? done(kit.generateNewAccount(CoinType.Ethereum, NetworkType.MainNet))
                : kit.getAccounts(CoinType.Ethereum, NetworkType.MainNet).get(0));
        // The lazy prefix stops at the first `["0x` followed by 40 lowercase hex digits, so the
        // funding account is the first address in the eth_accounts reply.
        String bank = SamsungWalletTest.chain("eth_accounts").replaceAll(".*?\\[\"(0x[0-9a-f]{40}).*", "$1");
        // The funding must land before the sheet fetches the balance, or the 0.25 ether send below
        // would be refused like the second sheet's.
        SamsungWalletTest.chain("eth_sendTransaction", "{\"from\":\"" + bank + "\",\"to\":\"" + account.getAddress()
                + "\",\"value\":\"0xde0b6b3a7640000\"}");
        // A fresh 20-byte address on each run: the 32 hex digits of a random UUID, padded with
        // eight zeros to 40.
        String to = "0x" + UUID.randomUUID().toString().replace("-", "") + "00000000";

        // a caller asks for 0.25 ether; the sheet explains itself once, fetches and shows the amounts
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting for a result lets Robolectric record the intent instead of launching it;
        // request code 7 is never checked afterwards.
        caller.startActivityForResult(kit.buildIntentForPaymentActivity(caller, account, to,
                new BigInteger("250000000000000000"), null, null, null, null, "USD"), 7);
        // The recorded intent is replayed into a real PaymentSheetActivity, because Robolectric
        // does not start the activities an activity asks for.
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
        PaymentSheetActivity sheet = Robolectric.buildActivity(PaymentSheetActivity.class, opened).setup().visible().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirm is awaited as enabled, which is the sign that the fetched amounts are on screen
        // and the amount line can be compared.
        await(() -> sheet.findViewById(R.id.payment_sheet_confirm).isEnabled());
        assertEquals("Amount 0.25 ETH ($113.78)", ((TextView) sheet.findViewById(R.id.payment_sheet_amount)).getText().toString());

        sheet.findViewById(R.id.payment_sheet_confirm).performClick();
        await(sheet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        // The result intent carries the transaction hash, and the test looks it up on the chain to
        // prove a real send from this account.
        String hash = shadowOf(sheet).getResultIntent().getStringExtra(PaymentSheetActivity.EXTRA_HASH);
        String held = SamsungWalletTest.chain("eth_getTransactionByHash", "\"" + hash + "\"");
        assertTrue(held, held.contains("\"from\":\"" + account.getAddress() + "\""));
        // 0x3782dace9d90000 is 250000000000000000 wei, the asked 0.25 ether, in the hex form the
        // chain returns.
        assertTrue(held, held.contains("\"value\":\"0x3782dace9d90000\""));

        // the next one asks for more than the account holds: it cannot be sent, only cancelled
        PaymentSheetActivity second = Robolectric.buildActivity(PaymentSheetActivity.class,
                kit.buildIntentForPaymentActivity(caller, account, to, new BigInteger("2000000000000000000"),
                        null, null, null, null, null)).setup().visible().get();
        // A non-empty total line shows the fetch has finished, so the disabled confirm below is a
        // refusal and not a load still in progress.
        await(() -> ((TextView) second.findViewById(R.id.payment_sheet_total)).length() > 0);
        assertTrue(!second.findViewById(R.id.payment_sheet_confirm).isEnabled());
        second.findViewById(R.id.payment_sheet_cancel).performClick();
        // Cancel finishes the sheet with RESULT_CANCELED, and no hash is read.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }

    @Test
    public void keystoreResetMakesTheKitReportANewRootSeedUntilRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SamsungDevice.setUp(app);
        ExtensionKitApisImp kit = new ExtensionKitApisImp(app);
        List<Pair<CoinType, NetworkType>> ethereum = List.of(new Pair<>(CoinType.Ethereum, NetworkType.MainNet));
        // Restoring before any account exists returns an empty list, which gives a known start
        // before generating one.
        assertEquals(List.of(), done(kit.restoreAccounts(ethereum)));
        EthereumAccount account = (EthereumAccount) done(kit.generateNewAccount(CoinType.Ethereum, NetworkType.MainNet));
        // The settings intent and the keystore app's home activity must both resolve through the
        // package manager, or the reset below would find no handler.
        assertNotNull(app.getPackageManager().resolveActivity(kit.buildIntentForBlockchainKeyStoreSettingActivity(app), 0));
        assertNotNull(app.getPackageManager().resolveActivity(new Intent().setClassName(SamsungDevice.KEYSTORE_PACKAGE,
                WalletPickerActivity.CWHOME_CLASS_NAME), 0));

        // the keystore app opens on the reset link and makes a new root seed
        Intent reset = kit.buildIntentForBlockchainKeyStoreResetActivity(app);
        // The handler class is loaded by name, so the test starts whichever activity the package
        // manager registered for the reset intent.
        ActivityInfo handler = app.getPackageManager().resolveActivity(reset, 0).activityInfo;
        Robolectric.buildActivity(Class.forName(handler.name).asSubclass(Activity.class), reset).setup();
        // the account the kit still holds is not the new seed's: nothing is signed for it
        ExecutionException stale = assertThrows(ExecutionException.class, () -> done(kit.sendEthereumTransaction(account,
                BigInteger.ONE, BigInteger.valueOf(21000), account.getAddress(), BigInteger.ZERO)));
        // The old account's send fails with AccountException as the cause of the
        // ExecutionException thrown by done.
        assertTrue(stale.getCause() instanceof AccountException);
        // If the sync succeeds, the next line fails the test, because the old wallet key would
        // then still be accepted.
        try {
            done(kit.syncAccounts(ethereum));
            throw new AssertionError("the old wallet key was accepted");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof RootSeedChangedException);
        }
        // a restore takes the new seed
        assertEquals(List.of(), done(kit.restoreAccounts(ethereum)));
        assertEquals(List.of(), done(kit.syncAccounts(ethereum)));
    }

}
