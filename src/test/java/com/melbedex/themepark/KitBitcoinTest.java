/*
 * Runs the extension kit's Bitcoin test-network calls end to end under Robolectric. Each test
 * builds a kit through kit(), makes an account and funds it by mining a block to its address with
 * generateTo, then quotes fees, sends, and reads balances and history. Every kit call returns a
 * future that done waits on, so a kit failure reaches the test as an ExecutionException whose
 * cause is inspected. Funding has to come before any quote or send, because until then the account
 * has nothing to spend.
 */
package com.melbedex.themepark;

import static com.melbedex.themepark.SamsungDevice.done;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.samsung.android.blockchain.extensionkit.CoinType;
import com.samsung.android.blockchain.extensionkit.ExtensionKitApisImp;
import com.samsung.android.blockchain.extensionkit.ExtensionKitException;
import com.samsung.android.blockchain.extensionkit.FeeInformation;
import com.samsung.android.blockchain.extensionkit.NetworkType;
import com.samsung.android.blockchain.extensionkit.RemoteClientException;
import com.samsung.android.blockchain.extensionkit.Transaction;
import com.samsung.android.blockchain.extensionkit.TransactionHistory;
import com.samsung.android.blockchain.extensionkit.TransactionHistoryItem;
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinAccount;
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinTransactionHistoryItem;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutionException;

/** The kit's Bitcoin calls on a Samsung phone (SamsungDevice), against the kit's backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KitBitcoinTest {

    @Test
    public void keystoreAccountIsFundedQuotedSendsAndListsItsHistory() throws Exception {
        ExtensionKitApisImp kit = kit();
        BitcoinAccount account = (BitcoinAccount) done(kit.generateNewAccount(CoinType.Bitcoin, NetworkType.BitcoinTestNet));
        assertTrue(kit.getAccounts(CoinType.Bitcoin, NetworkType.BitcoinTestNet).contains(account));
        assertTrue(kit.isValidAddress(account.getAddress(), CoinType.Bitcoin, NetworkType.BitcoinTestNet));
        // The mined block's reward is what funds the account, so later checks compare against the
        // balance read back as funded rather than against a fixed amount.
        generateTo(account.getAddress());
        BigInteger funded = done(kit.getBalance(account));
        assertTrue(funded.signum() > 0);
        // once used, the next account is the next index under the same key
        BitcoinAccount payee = (BitcoinAccount) done(kit.generateNewAccount(CoinType.Bitcoin, NetworkType.BitcoinTestNet));
        // The cast unboxes the child index so both sides use the numeric assertEquals overload
        // instead of comparing an int with an Integer object.
        assertEquals(account.getChildId() + 1, (int) payee.getChildId());

        BigInteger value = BigInteger.valueOf(1234567);
        // Three quotes come back, each pairing a fee with a Transaction ready to send. Index 1 is
        // checked as the medium-rate quote, and index 0 must cost more.
        List<Pair<BigInteger, Transaction>> quotes = done(kit.getCalculatedFee(account, payee.getAddress(), value));
        FeeInformation rates = done(kit.getFeeInformation(CoinType.Bitcoin, NetworkType.BitcoinTestNet));
        assertEquals(3, quotes.size());
        // one input, an output and change: 180 + 2 * 34 + 10 + 1 bytes at the medium rate
        BigInteger fee = quotes.get(1).getFirst();
        // 180 + 68 + 10 + 1 = 259 bytes, so at a medium rate of r per byte the fee must be exactly
        // 259 × r.
        assertEquals(rates.getMedium().getValue().multiply(BigInteger.valueOf(259)), fee);
        assertTrue(quotes.get(0).getFirst().compareTo(fee) > 0);

        String txid = done(kit.sendBitcoinTransaction(quotes.get(1).getSecond()));
        assertTrue(txid.matches("[0-9a-f]{64}"));
        assertEquals(value, done(kit.getBalance(payee)));
        // The payer loses the amount plus the fee, and the rest comes back as change to the same
        // account: funded − 1234567 − fee.
        assertEquals(funded.subtract(value).subtract(fee), done(kit.getBalance(account)));
        TransactionHistory<TransactionHistoryItem> history = done(kit.getTransactionHistories(account, 0, 10));
        // Two entries, the mined funding and the send, with the send listed first.
        assertEquals(2, history.getTotalSize());
        assertEquals(txid, ((BitcoinTransactionHistoryItem) history.getTransactions().get(0)).getTxid());
        assertEquals(txid, ((BitcoinTransactionHistoryItem) done(kit.getTransactionHistories(payee, 0, 10)).getTransactions().get(0)).getTxid());

        // a restore finds both again: the used addresses under the keystore's account key
        assertEquals(List.of(), done(kit.restoreAccounts(List.of(new Pair<>(CoinType.Bitcoin, NetworkType.BitcoinTestNet)))));
        assertTrue(kit.getAccounts(CoinType.Bitcoin, NetworkType.BitcoinTestNet).containsAll(List.of(account, payee)));
    }

    @Test
    public void sendsAboveTheBalanceOrOfSpentOutputsAreRefused() throws Exception {
        ExtensionKitApisImp kit = kit();
        BitcoinAccount account = (BitcoinAccount) done(kit.generateNewAccount(CoinType.Bitcoin, NetworkType.BitcoinTestNet));
        generateTo(account.getAddress());
        BigInteger funded = done(kit.getBalance(account));
        String to = ((BitcoinAccount) done(kit.generateNewAccount(CoinType.Bitcoin, NetworkType.BitcoinTestNet))).getAddress();
        try {
            // Quoting the whole balance leaves nothing for the fee. The kit therefore refuses with
            // an ExtensionKitException carrying the message low balance, which the future wraps.
            done(kit.getCalculatedFee(account, to, funded));
            fail("quoted a send of the whole balance with no fee");
        } catch (ExecutionException e) {
            assertEquals(ExtensionKitException.class, e.getCause().getClass());
            assertEquals("low balance", e.getCause().getMessage());
        }

        // Index 2 is the third quote. Its fee is the one the final balance check subtracts.
        Pair<BigInteger, Transaction> quote = done(kit.getCalculatedFee(account, to, BigInteger.valueOf(50000))).get(2);
        done(kit.sendBitcoinTransaction(quote.getSecond()));
        try {
            // Sending the same built Transaction again reuses inputs the first send already spent.
            // The backend answers HTTP 400, and the kit passes that on as a RemoteClientException.
            done(kit.sendBitcoinTransaction(quote.getSecond()));
            fail("the same outputs were spent twice");
        } catch (ExecutionException e) {
            assertEquals(400, ((RemoteClientException) e.getCause()).getResponseCode());
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("not an unspent output"));
        }
        // The balance shows that only one send went through: funded − 50000 − that quote's fee.
        assertEquals(funded.subtract(BigInteger.valueOf(50000)).subtract(quote.getFirst()), done(kit.getBalance(account)));
    }

    /**
     * SamsungDevice.setUp has to run on the Robolectric application before the kit is constructed,
     * so the kit sees the prepared device.
     */
    private static ExtensionKitApisImp kit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SamsungDevice.setUp(app);
        return new ExtensionKitApisImp(app);
    }

    /** Mines a block on the backend stand-in's Bitcoin test network whose coinbase pays the address. */
    private static void generateTo(String address) throws Exception {
        // Enabling output and writing a body makes this a POST with a JSON body naming the
        // address. getResponseCode sends it and waits for the reply, and requiring 200 stops the
        // test before the balance checks if mining failed.
        HttpURLConnection mine = (HttpURLConnection) new URL("https://api.wallet.example/regtest/generatetoaddress").openConnection();
        mine.setDoOutput(true);
        mine.getOutputStream().write(("{\"address\":\"" + address + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, mine.getResponseCode());
    }

}
