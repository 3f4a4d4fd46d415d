/*
 * Drives the extension kit's Ethereum calls under Robolectric against a local chain, which is
 * reached with chain(...) JSON-RPC calls. The tests cover deploying and using an ERC-20 token, a
 * refused over-balance send, chain-information lookup and cancellation, and accounts kept across
 * kit instances. They also cover restore and sync, and keystore version and binding failures.
 * setUp gives each test a new kit on the same application and restores the main-network accounts
 * first, so account indices carry on from those the chain has already seen used. bank and fund
 * move ether from the chain's first account, and done waits on the kit's futures.
 */
package com.melbedex.themepark;

import static com.melbedex.themepark.SamsungDevice.done;
import static com.melbedex.themepark.SamsungWalletTest.chain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;

import com.samsung.android.blockchain.extensionkit.AccountException;
import com.samsung.android.blockchain.extensionkit.BlockChainKeyStore;
import com.samsung.android.blockchain.extensionkit.BlockChainKeyStoreException;
import com.samsung.android.blockchain.extensionkit.BlockchainInformation;
import com.samsung.android.blockchain.extensionkit.CoinType;
import com.samsung.android.blockchain.extensionkit.EKAccount;
import com.samsung.android.blockchain.extensionkit.ExtensionKitApisImp;
import com.samsung.android.blockchain.extensionkit.ListenableFutureTask;
import com.samsung.android.blockchain.extensionkit.NetworkType;
import com.samsung.android.blockchain.extensionkit.TokenInformation;
import com.samsung.android.blockchain.extensionkit.TransactionResult;
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount;
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumERC20TransactionHistoryItem;
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumTransactionHistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Uint256;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Pair;

/** The kit's Ethereum token, chain-information, restore and keystore calls on a Samsung phone, against the stand-ins and the local chain. */
@RunWith(RobolectricTestRunner.class)
public class KitEthereumTest {

    /**
     * Gas limit passed for both the token transfer and the approve call.
     */
    private static final BigInteger GAS = BigInteger.valueOf(100000);
    /**
     * The single coin and network pair handed to restoreAccounts and syncAccounts.
     */
    private static final List<Pair<CoinType, NetworkType>> MAINNET = List.of(new Pair<>(CoinType.Ethereum, NetworkType.MainNet));

    private Application app;
    private ExtensionKitApisImp kit;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SamsungDevice.setUp(app);
        kit = new ExtensionKitApisImp(app);
        // the kit keeps its accounts for the process (Injector): start from those the chain has seen used
        done(kit.restoreAccounts(MAINNET));
    }

    @Test
    public void erc20TokenIsDescribedAddedSentCalledAndListed() throws Exception {
        EthereumAccount owner = (EthereumAccount) done(kit.generateNewAccount(CoinType.Ethereum, NetworkType.MainNet));
        fund(owner);
        // 10^21 base units. With the 18 decimals the token reports, that is 1000 whole tokens.
        BigInteger supply = BigInteger.TEN.pow(21);
        // a served ERC-20 (npm @openzeppelin/contracts), deployed by the chain's first account, its supply to the owner
        String bytecode = Files.readString(Path.of("stubs/chain/node_modules/@openzeppelin/contracts/build/contracts/ERC20PresetFixedSupply.json"))
                .replaceAll("(?s).*\"bytecode\": \"(0x[0-9a-f]+)\".*", "$1");
        // The ABI-encoded constructor arguments are appended straight after the bytecode, which is
        // how a deployment passes them. The reply carries the transaction hash.
        String deploy = chain("eth_sendTransaction", "{\"from\":\"" + bank() + "\",\"gas\":\"0x300000\",\"data\":\"" + bytecode
                + FunctionEncoder.encodeConstructor(List.of(new Utf8String("Park Token"), new Utf8String("PARK"), new Uint256(supply),
                new Address(owner.getAddress()))) + "\"}");
        // The first regex keeps the 64-digit hash together with its quotes, so it is already a
        // JSON string parameter for the receipt lookup. The second regex pulls the new contract's
        // 40-digit address out of that receipt.
        String contract = chain("eth_getTransactionReceipt", deploy.replaceAll(".*(\"0x[0-9a-f]{64}\").*", "$1"))
                .replaceAll(".*\"contractAddress\":\"(0x[0-9a-f]{40})\".*", "$1");

        TokenInformation info = done(kit.retrieveTokenInformation(NetworkType.MainNet, contract));
        // Mixing strings and an int in one list lets a single assertion check all four fields,
        // with the decimals expected to equal 18.
        assertEquals(List.of("Park Token", "PARK", contract, 18), List.of(info.getName(), info.getSymbol(), info.getAddress(), info.getDecimals()));
        // Adding the token yields a separate EthereumAccount whose balance is read in token units
        // rather than ether.
        EthereumAccount token = done(kit.addEthereumToken(NetworkType.MainNet, owner, contract));
        assertEquals(supply, done(kit.getBalance(token)));

        // A new receiver on each run: 32 hex digits from a UUID plus 8 zeros make the 40 digits of
        // an address, so the receiver starts with no tokens.
        String to = "0x" + UUID.randomUUID().toString().replace("-", "") + "00000000";
        BigInteger gasPrice = done(kit.getFeeInformation(CoinType.Ethereum, NetworkType.MainNet)).getMedium().getValue();
        TransactionResult sent = done(kit.sendTokenTransaction(owner, to, contract, gasPrice, GAS, BigInteger.valueOf(1234)));
        // Success shows as an empty error message, not as a missing error object.
        assertEquals("", sent.getError().getMessage());
        assertEquals(supply.subtract(BigInteger.valueOf(1234)), done(kit.getBalance(token)));
        // Built directly rather than through the kit, and used only to read the receiver's token
        // balance and history.
        EthereumAccount received = new EthereumAccount(NetworkType.MainNet, to, null, contract);
        assertEquals(BigInteger.valueOf(1234), done(kit.getBalance(received)));

        // approve(to, 500) encoded by web3j as call data, which the kit sends as a contract call.
        String approve = FunctionEncoder.encode(new Function("approve", List.of(new Address(to), new Uint256(500)), Collections.emptyList()));
        TransactionResult approved = done(kit.sendSmartContractTransaction(owner, contract, gasPrice, GAS, approve));
        assertEquals("", approved.getError().getMessage());
        String allowance = FunctionEncoder.encode(new Function("allowance", List.of(new Address(owner.getAddress()), new Address(to)),
                Collections.emptyList()));
        // allowance(owner, to) is read with eth_call at the latest block. 500 is 0x1f4, so the
        // 32-byte result ends in 01f4, followed by the closing quote of the JSON string.
        assertTrue(chain("eth_call", "{\"to\":\"" + contract + "\",\"data\":\"" + allowance + "\"}", "\"latest\"").contains("01f4\""));

        // the owner's token history, newest first: the approval, then the transfer with its token movement
        List<?> history = done(kit.getTransactionHistories(token, 0, 10)).getTransactions();
        // Two entries: the approve and the transfer.
        assertEquals(2, history.size());
        assertEquals(approved.getHash(), ((EthereumTransactionHistoryItem) history.get(0)).getHash());
        EthereumTransactionHistoryItem transfer = (EthereumTransactionHistoryItem) history.get(1);
        assertEquals(sent.getHash(), transfer.getHash());
        EthereumERC20TransactionHistoryItem moved = transfer.getErc20s().get(0);
        // The ERC-20 movement carries its value as a decimal string, hence "1234" in quotes.
        assertEquals(List.of(owner.getAddress(), to, "1234"), List.of(moved.getFrom(), moved.getTo(), moved.getValue()));
        List<?> incoming = done(kit.getTransactionHistories(received, 0, 10)).getTransactions();
        // The receiver's token history shows the same transfer.
        assertEquals(sent.getHash(), ((EthereumTransactionHistoryItem) incoming.get(0)).getHash());
    }

    @Test
    public void aSendAboveTheBalanceReturnsTheChainsRefusal() throws Exception {
        EthereumAccount account = (EthereumAccount) done(kit.generateNewAccount(CoinType.Ethereum, NetworkType.MainNet));
        fund(account);
        BigInteger gasPrice = done(kit.getFeeInformation(CoinType.Ethereum, NetworkType.MainNet)).getMedium().getValue();
        // Ten ether (10^19 wei) is asked for while fund gave one, so the chain refuses. The kit
        // reports the refusal as a result, not as an exception.
        TransactionResult refused = done(kit.sendEthereumTransaction(account, gasPrice, BigInteger.valueOf(21000),
                "0x" + UUID.randomUUID().toString().replace("-", "") + "00000000", BigInteger.TEN.pow(19)));
        // A refused send has an empty hash and a non-zero error code, and the chain's own message
        // is carried through.
        assertEquals("", refused.getHash());
        assertTrue(refused.getError().getCode() != 0);
        assertTrue(refused.getError().getMessage(), refused.getError().getMessage().contains("insufficient funds"));
    }

    @Test
    public void chainInformationForTheCodesAsked() throws Exception {
        // Chains are looked up by code: asking for two returns two entries, and asking for one
        // returns only that one.
        List<BlockchainInformation> both = done(kit.retrieveBlockchainInformation(List.of("eth", "btc")));
        assertEquals(2, both.size());
        List<BlockchainInformation> eth = done(kit.retrieveBlockchainInformation(List.of("eth")));
        assertEquals(1, eth.size());
        assertEquals(List.of("eth", "Ethereum", "https://ethereum.org"), List.of(eth.get(0).getChainCode(), eth.get(0).getName(), eth.get(0).getWebsite()));

        // a call cancelled before its answer tells its callback so
        ListenableFutureTask<List<BlockchainInformation>> asked = kit.retrieveBlockchainInformation(List.of("eth"));
        ListenableFutureTask<List<BlockchainInformation>> dropped = kit.retrieveBlockchainInformation(List.of("btc"));
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        boolean[] told = {false};
        dropped.setCallback(new ListenableFutureTask.Callback<>() {
            public void onSuccess(List<BlockchainInformation> result) { }
            public void onFailure(ExecutionException e) { }
            public void onCancelled(InterruptedException e) { told[0] = true; }
        });
        // cancel(false) returns true because the task had not finished. The callback's onCancelled
        // has already run when cancel returns, which is why told is checked straight away. The
        // other call, asked, still completes with its one entry.
        assertTrue(dropped.cancel(false));
        assertTrue(told[0]);
        assertEquals(1, done(asked).size());
    }

    @Test
    public void anAccountMadeThroughAnotherKitStaysWhenThisOneAddsAToken() throws Exception {
        // The account comes from a separate kit instance on the same application. A third instance
        // must then list both it and the token account, so adding a token through one instance
        // keeps accounts another instance made.
        EthereumAccount made = (EthereumAccount) done(new ExtensionKitApisImp(app).generateNewAccount(CoinType.Ethereum, NetworkType.MainNet));
        // "12" repeated 20 times gives the 40 hex digits of an address.
        EthereumAccount token = done(kit.addEthereumToken(NetworkType.MainNet, made, "0x" + "12".repeat(20)));
        assertTrue(new ExtensionKitApisImp(app).getAccounts(CoinType.Ethereum, NetworkType.MainNet).containsAll(List.of(made, token)));
    }

    @Test
    public void restoreAndSyncListTheAccountsUsedOnTheChain() throws Exception {
        EKAccount first = done(kit.generateNewAccount(CoinType.Ethereum, NetworkType.MainNet));
        // the next account is only made once this one is used
        ExecutionException unused = assertThrows(ExecutionException.class, () -> done(kit.generateNewAccount(CoinType.Ethereum, NetworkType.MainNet)));
        // While the first account is unused, asking for another fails, and the ExecutionException
        // wraps an AccountException.
        assertTrue(unused.getCause() instanceof AccountException);
        fund(first);
        EKAccount second = done(kit.generateNewAccount(CoinType.Ethereum, NetworkType.MainNet));
        assertEquals(first.getChildId() + 1, (int) second.getChildId());

        assertEquals(List.of(), done(kit.restoreAccounts(MAINNET)));
        List<EKAccount> restored = kit.getAccounts(CoinType.Ethereum, NetworkType.MainNet);
        // After the restore, the list holds one account per index up to first's, so first sits at
        // position getChildId(). The second account is still unused and is not counted.
        assertEquals(first.getChildId() + 1, restored.size());
        assertEquals(first, restored.get(first.getChildId()));

        fund(second);
        // Once second is funded, syncAccounts extends the list the same way, up to second's index.
        assertEquals(List.of(), done(kit.syncAccounts(MAINNET)));
        List<EKAccount> synced = kit.getAccounts(CoinType.Ethereum, NetworkType.MainNet);
        assertEquals(second.getChildId() + 1, synced.size());
        assertEquals(second, synced.get(second.getChildId()));
    }

    @Test
    public void keystoreCoinsAndAppVersionCheck() throws Exception {
        assertEquals(List.of(CoinType.Bitcoin, CoinType.Ethereum), done(kit.supportedCoinTypes()));
        done(kit.checkBlockchainKeyStoreVersion());
        // Writing this version code into the keystore app's package info through Robolectric's
        // package-manager shadow makes the same check fail with the mandatory-update error code.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(SamsungDevice.KEYSTORE_PACKAGE).versionCode = 110100099;
        ExecutionException old = assertThrows(ExecutionException.class, () -> done(kit.checkBlockchainKeyStoreVersion()));
        assertEquals(BlockChainKeyStoreException.ErrorCode.NEED_TO_MANDATORY_APP_UPDATE, ((BlockChainKeyStoreException) old.getCause()).getErrorCode());
    }

    @Test
    public void aKeystoreServiceThatCannotBeBoundFailsTheCallInsteadOfHanging() throws Exception {
        // the system tells the kit the keystore's service is gone, and it can no longer be bound (disabled)
        ComponentName service = new ComponentName(SamsungDevice.KEYSTORE_PACKAGE, SamsungDevice.KEYSTORE_PACKAGE + ".core.CWWalletService");
        // The connection is a static field of BlockChainKeyStore, shared by every kit in the
        // process. Calling its onServiceDisconnected directly plays the system dropping the
        // service.
        Field connection = BlockChainKeyStore.class.getDeclaredField("serviceConnection");
        connection.setAccessible(true);
        ((ServiceConnection) connection.get(null)).onServiceDisconnected(service);
        // With the component unbindable, the kit cannot reconnect, so the version check has to end
        // in a BlockChainKeyStoreException rather than wait forever.
        shadowOf(app).declareComponentUnbindable(service);
        ExecutionException unbound = assertThrows(ExecutionException.class, () -> done(kit.checkBlockchainKeyStoreVersion()));
        assertTrue(unbound.getCause() instanceof BlockChainKeyStoreException);
    }

    private static String bank() throws Exception {
        // eth_accounts replies with a JSON array, and the lazy match keeps only its first address.
        return chain("eth_accounts").replaceAll(".*?\\[\"(0x[0-9a-f]{40}).*", "$1");
    }

    /** One ether from the chain's first account. */
    private static void fund(EKAccount account) throws Exception {
        // Giving eth_sendTransaction a from address lets the chain sign for its own account, so
        // the test needs no key. The value is a hex quantity in wei.
        chain("eth_sendTransaction", "{\"from\":\"" + bank() + "\",\"to\":\"" + account.getAddress() + "\",\"value\":\"0xde0b6b3a7640000\"}");
    }

}
