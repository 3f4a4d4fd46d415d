package com.melbedex.themepark;

import static com.melbedex.themepark.SamsungDevice.done;

import android.app.Application;

import com.samsung.android.blockchain.extensionkit.CoinType;
import com.samsung.android.blockchain.extensionkit.EKAccount;
import com.samsung.android.blockchain.extensionkit.ExtensionKitApisImp;
import com.samsung.android.blockchain.extensionkit.FeeInformation;
import com.samsung.android.blockchain.extensionkit.NetworkType;
import com.samsung.android.blockchain.extensionkit.TransactionResult;
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.UUID;

/**
 * The README's example of the blockchain extension kit (not a test of the suite): on a Samsung
 * phone (SamsungDevice), an Ethereum account from the keystore, its balance, a send of -Dwei
 * (default 0.1 ether) to a new address and the balances after, all through the kit's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class KitExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SamsungDevice.setUp(app);
        ExtensionKitApisImp kit = new ExtensionKitApisImp(app);
        EKAccount account = kit.getAccounts(CoinType.Ethereum, NetworkType.MainNet).isEmpty()
                ? done(kit.generateNewAccount(CoinType.Ethereum, NetworkType.MainNet))
                : kit.getAccounts(CoinType.Ethereum, NetworkType.MainNet).get(0);
        // a new account holds nothing: the local chain's first account gives it one ether
        String bank = SamsungWalletTest.chain("eth_accounts").replaceAll(".*?\\[\"(0x[0-9a-f]{40}).*", "$1");
        SamsungWalletTest.chain("eth_sendTransaction", "{\"from\":\"" + bank + "\",\"to\":\"" + account.getAddress()
                + "\",\"value\":\"0xde0b6b3a7640000\"}");
        EthereumAccount to = new EthereumAccount(NetworkType.MainNet, "0x" + UUID.randomUUID().toString().replace("-", "") + "00000000", null, null);
        BigInteger value = new BigInteger(System.getProperty("wei", "100000000000000000"));
        System.out.println("== account " + account.getAddress() + " balance " + done(kit.getBalance(account)) + " wei");
        System.out.println("== to      " + to.getAddress() + " balance " + done(kit.getBalance(to)) + " wei");

        BigInteger gas = done(kit.estimateGasLimit((EthereumAccount) account, to.getAddress(), value, null));
        FeeInformation fees = done(kit.getFeeInformation(CoinType.Ethereum, NetworkType.MainNet));
        TransactionResult sent = done(kit.sendEthereumTransaction((EthereumAccount) account, fees.getMedium().getValue(), gas,
                to.getAddress(), value));
        System.out.println("== sent " + value + " wei, gas " + gas + " at " + fees.getMedium().getValue() + " wei: " + sent.getHash()
                + " " + sent.getError().getMessage());

        System.out.println("== account " + account.getAddress() + " balance " + done(kit.getBalance(account)) + " wei");
        System.out.println("== to      " + to.getAddress() + " balance " + done(kit.getBalance(to)) + " wei");
    }
}
