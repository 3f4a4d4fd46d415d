/*
 * Drives the app's Samsung Blockchain Keystore paths end to end on a device faked by
 * SamsungDevice.setUp, then checks the results against the kit's own APIs and a local JSON-RPC
 * chain. The first test opens a web3 link and acts as the page script through the web view's
 * JavaScript bridge, which is reached by reflection in call: it grants the account, signs a
 * message, sends ether and checks the history. The other tests cover sign-up through the wallet
 * picker and the kit's gas, fee and price quotes. Each asynchronous step waits in await or done,
 * which run the main looper so that the keystore binding and the responses can land.
 */
package com.melbedex.themepark;

import static com.melbedex.themepark.SamsungDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melbedex.themepark.activity.app.MainActivity;
import com.melbedex.themepark.activity.app.SamsungWebviewActivity;
import com.melbedex.themepark.activity.app.wallet.WalletPickerActivity;
import com.melbedex.themepark.utils.Utils;
import com.parse.ParseUser;
import com.samsung.android.blockchain.extensionkit.CoinPriceInformation;
import com.samsung.android.blockchain.extensionkit.CoinType;
import com.samsung.android.blockchain.extensionkit.EKAccount;
import com.samsung.android.blockchain.extensionkit.ExtensionKitApisImp;
import com.samsung.android.blockchain.extensionkit.FeeInformation;
import com.samsung.android.blockchain.extensionkit.NetworkType;
import com.samsung.android.blockchain.extensionkit.TransactionHistory;
import com.samsung.android.blockchain.extensionkit.TransactionHistoryItem;
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount;
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumTransactionDetails;
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumTransactionHistoryItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Samsung Blockchain Keystore jobs on a Samsung phone (SamsungDevice), against the kit's backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RendererWebView.class)
public class SamsungWalletTest {

    /**
     * Each test leaves a Parse user signed in; logging out afterwards means the next test starts
     * with no current user.
     */
    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void web3LinkGivesThePageTheKeystoreAccountThatSignsAndSendsForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SamsungDevice.setUp(app);
        ParseUser user = new ParseUser();
        // A random 0x-prefixed 32-hex-digit name, so sign-up never clashes with a user left on the
        // server by an earlier run.
        user.setUsername("0x" + UUID.randomUUID().toString().replace("-", ""));
        user.setPassword("secret");
        user.put("walletSource", "Samsung");
        user.signUp();

        // A bare host activity gives urlIntentWeb3 a context whose started intent can be read
        // back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.urlIntentWeb3(from, "https://dapp.example/mint");
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(SamsungWebviewActivity.class.getName(), opened.getComponent().getClassName());
        SamsungWebviewActivity browser = Robolectric.buildActivity(SamsungWebviewActivity.class, opened).setup().visible().get();
        // The toast appears only once the keystore answers, so the test waits for it and does not
        // idle once.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Account Connected", ShadowToast.getTextOfLatestToast());

        // the renderer starts the page; its provider asks for the accounts and the user agrees
        WebView page = (WebView) ((ViewGroup) browser.findViewById(R.id.sammy_base)).getChildAt(0);
        // The shadow web view runs no page, so the test reports the page start itself, with the
        // URL the activity loaded.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        Object provider = shadowOf(page).getJavascriptInterface("android");
        // a send before the user has allowed the account is refused; the page keeps its URL
        call(provider, "sendTransactionToNative", "0", "0x0", "0x0", null, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:ethereum.sendError('0'"));
        call(provider, "requestAccountsToNative", "1");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the grant, the kit holds exactly one Ethereum mainnet account, and that is the one
        // the bridge reports.
        List<EKAccount> stored = new ExtensionKitApisImp(app).getAccounts(CoinType.Ethereum, NetworkType.MainNet);
        assertEquals(1, stored.size());
        String address = stored.get(0).getAddress();
        assertEquals("['" + address + "']", call(provider, "accountsToNative"));

        call(provider, "personalSignToNative", "2", address, "Hello dapp");
        // 130 hex digits make a 65-byte signature: r (32 bytes), s (32 bytes), then v.
        Pattern answer = Pattern.compile("javascript:ethereum\\.sendResponse\\('2', JSON\\.parse\\('\"(0x[0-9a-f]{130})\"'\\)\\)");
        await(() -> answer.matcher(shadowOf(page).getLastLoadedUrl()).matches());
        Matcher signature = answer.matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(signature.matches());
        byte[] rsv = Numeric.hexStringToByteArray(signature.group(1));
        // The personal-message prefix carries the message's byte length, and "Hello dapp" is 10
        // bytes, hence the 10.
        byte[] signed = ("\u0019Ethereum Signed Message:\n10Hello dapp").getBytes(StandardCharsets.UTF_8);
        // Recovering the public key from r, s and v and turning it into an address proves that the
        // kit's account made the signature.
        BigInteger signer = Sign.signedMessageToKey(signed, new Sign.SignatureData(rsv[64],
                Arrays.copyOfRange(rsv, 0, 32), Arrays.copyOfRange(rsv, 32, 64)));
        assertEquals(address, "0x" + Keys.getAddress(signer));

        // the page sends ether from it, leaving gas to the kit: the keystore signs, the chain takes
        // it, the page gets the hash, and the kit's balance falls by the value and the fee paid
        String bank = chain("eth_accounts").replaceAll(".*?\\[\"(0x[0-9a-f]{40}).*", "$1");
        // bank is the first address the regex pulls from eth_accounts; it funds the kit account
        // with the same amount that the next lines assert as the balance, 10^18.
        chain("eth_sendTransaction", "{\"from\":\"" + bank + "\",\"to\":\"" + address + "\",\"value\":\"0xde0b6b3a7640000\"}");
        BigInteger before = new ExtensionKitApisImp(app).getBalance(stored.get(0)).get();
        assertEquals(new BigInteger("1000000000000000000"), before);
        // 32 random hex digits plus 8 zeros make a 40-digit address, new to the chain, so its
        // balance starts empty.
        String to = "0x" + UUID.randomUUID().toString().replace("-", "") + "00000000";
        // Gas limit, gas price and data are null, so the kit picks them; 12345 is the value in
        // wei.
        call(provider, "sendTransactionToNative", "3", address, to, "12345", null, null, null, null);
        Pattern sent = Pattern.compile("javascript:ethereum\\.sendResponse\\('3', JSON\\.parse\\('\"(0x[0-9a-f]{64})\"'\\)\\)");
        await(() -> sent.matcher(shadowOf(page).getLastLoadedUrl()).matches());
        Matcher hash = sent.matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(hash.matches());
        assertTrue(chain("eth_getTransactionByHash", "\"" + hash.group(1) + "\"").contains("\"from\":\"" + address + "\""));
        // 0x3039 is 12345 in hex, so the recipient got exactly the value sent.
        assertTrue(chain("eth_getBalance", "\"" + to + "\",\"latest\"").contains("\"result\":\"0x3039\""));
        // its history, newest first, holds the send and the funding; the details name the signer
        TransactionHistory<TransactionHistoryItem> history = new ExtensionKitApisImp(app).getTransactionHistories(stored.get(0), 0, 10).get();
        // Two entries, the funding and the send, with the newest at index 0.
        assertEquals(2, history.getTotalSize());
        EthereumTransactionHistoryItem last = (EthereumTransactionHistoryItem) history.getTransactions().get(0);
        assertEquals(hash.group(1), last.getHash());
        assertEquals(BigInteger.valueOf(12345), last.getValue());
        EthereumTransactionDetails details = new ExtensionKitApisImp(app).getTransactionDetails("eth", NetworkType.MainNet, hash.group(1)).get();
        assertEquals(address, details.getFrom());
        // 21000 is the gas a plain value transfer uses, the same figure that
        // kitQuotesGasFeesAndPrice expects from estimateGasLimit.
        assertEquals("21000", details.getUsedGas());
        assertEquals(new ExtensionKitApisImp(app).getFeeInformation(CoinType.Ethereum, NetworkType.MainNet).get().getMedium().getValue(),
                details.getGasPrice());
        // Worked out: balance after = 10^18 − 12345 − gasPrice × 21000, where gasPrice is the
        // medium fee checked just above.
        assertEquals(before.subtract(BigInteger.valueOf(12345)).subtract(details.getGasPrice().multiply(BigInteger.valueOf(21000))),
                new ExtensionKitApisImp(app).getBalance(stored.get(0)).get());

        // the next visit lists that account instead of making one
        ShadowToast.reset();
        // The same intent again; with an account already stored, no "Account Connected" toast
        // appears and the account list stays unchanged.
        Robolectric.buildActivity(SamsungWebviewActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(stored, new ExtensionKitApisImp(app).getAccounts(CoinType.Ethereum, NetworkType.MainNet));

        // the kit holds a second account, which the user never showed this page: it cannot sign with it
        EKAccount other = SamsungDevice.done(new ExtensionKitApisImp(app).generateNewAccount(CoinType.Ethereum, NetworkType.MainNet));
        // This address was never granted to the page, so the request is refused with sendError for
        // id 4.
        call(provider, "personalSignToNative", "4", other.getAddress(), "Hello dapp");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:ethereum.sendError('4'"));

        // the page opens an image: the web view loads it itself, not as a text page
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://i.imgur.com/qkNZY5N.png"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // A null from shouldInterceptRequest leaves the request to the web view itself.
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, image));
    }

    @Test
    public void keystoreButtonSignsUpWithTheKeystoreAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SamsungDevice.setUp(app);
        WalletPickerActivity picker = Robolectric.buildActivity(WalletPickerActivity.class).setup().get();
        View keystore = picker.findViewById(R.id.wallet_samsung);
        // The keystore button is usable only once the picker has read the keystore address and
        // made the button visible.
        await(() -> picker.mEthAddress != null && keystore.getVisibility() == View.VISIBLE);

        keystore.performClick();
        await(() -> picker.findViewById(R.id.wallet_new_password_holder).getVisibility() == View.VISIBLE);
        ((EditText) picker.findViewById(R.id.wallet_new_password)).setText("secret");
        ((EditText) picker.findViewById(R.id.wallet_new_password_confirm)).setText("secret");
        picker.findViewById(R.id.wallet_new_password_next).performClick();
        // The dialog shown after the password step is dismissed through its skip button.
        ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick();
        // awaitNextStarted returns null on timeout, and the next line then fails on it.
        Intent main = Screens.awaitNextStarted(30000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The username the picker signed up with is the keystore address, 40 lowercase hex digits.
        assertTrue(picker.mEthAddress.matches("0x[0-9a-f]{40}"));
        assertEquals(picker.mEthAddress, ParseUser.getCurrentUser().getUsername());
        assertEquals("Samsung", ParseUser.getCurrentUser().getString("walletSource"));
    }

    @Test
    public void kitQuotesGasFeesAndPrice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SamsungDevice.setUp(app);
        ExtensionKitApisImp kit = new ExtensionKitApisImp(app);
        String bank = chain("eth_accounts").replaceAll(".*?\\[\"(0x[0-9a-f]{40}).*", "$1");
        EthereumAccount account = new EthereumAccount(NetworkType.MainNet, bank, null, null);
        // A 10-wei transfer to an address of twenty 0x12 bytes, estimated from the bank account,
        // needs 21000 gas.
        assertEquals(BigInteger.valueOf(21000), kit.estimateGasLimit(account, "0x" + "12".repeat(20), BigInteger.TEN, null).get());

        // The regex keeps only the hex digits of the result, which are then parsed in base 16.
        BigInteger gasPrice = new BigInteger(chain("eth_gasPrice").replaceAll(".*\"result\":\"0x([0-9a-f]+)\".*", "$1"), 16);
        FeeInformation fees = kit.getFeeInformation(CoinType.Ethereum, NetworkType.MainNet).get();
        // The three fee tiers are ordered: rare equals the chain's gas price, medium is above it,
        // and welldone is above medium.
        assertEquals(gasPrice, fees.getRare().getValue());
        assertTrue(fees.getMedium().getValue().compareTo(gasPrice) > 0);
        assertTrue(fees.getWelldone().getValue().compareTo(fees.getMedium().getValue()) > 0);

        CoinPriceInformation price = kit.getCoinPriceInformation("eth", NetworkType.MainNet, "USD").get();
        // A tolerance of 0.001 absorbs rounding in the double.
        assertEquals(455.12, price.getAverage(), 0.001);
        assertEquals("USD", price.getCurrencyCode());
    }

    /** A JSON-RPC call straight to the local chain behind the kit's backend stand-in (stubs/chain). */
    static String chain(String method, String... params) throws Exception {
        java.net.HttpURLConnection rpc = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8545").openConnection();
        rpc.setDoOutput(true);
        rpc.setRequestProperty("Content-Type", "application/json");
        // Parameters are joined as raw JSON text, so callers quote string values themselves, as
        // the eth_getTransactionByHash call does.
        rpc.getOutputStream().write(("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"" + method + "\",\"params\":["
                + String.join(",", params) + "]}").getBytes(StandardCharsets.UTF_8));
        // The whole body is returned unparsed; HttpURLConnection throws on an error status, which
        // fails the test.
        return new String(rpc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Every bridge method is looked up by its name and a list of String parameter types whose
     * length matches the arguments; a null argument passes through as null.
     */
    private static Object call(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // The cast to Object[] spreads the strings as separate arguments, and the method's return
        // value comes back as Object.
        return bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
    }
}
