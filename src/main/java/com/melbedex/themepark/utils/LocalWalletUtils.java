package com.melbedex.themepark.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melbedex.themepark.model.LocalWallet;

import org.bitcoinj.crypto.MnemonicCode;
import org.web3j.crypto.WalletUtils;

import java.security.SecureRandom;

/**
 * Creates wallets kept on the device.
 */
public class LocalWalletUtils {

    /**
     * A new 12-word BIP-39 wallet. credentials are those WalletUtils.loadBip39Credentials("", key)
     * restores, so the saved mnemonic logs back into the same address.
     */
    public static LocalWallet createNewWallet(Context context) throws Exception {
        byte[] initialEntropy = new byte[16];
        new SecureRandom().nextBytes(initialEntropy);
        // bitcoinj reads the BIP-39 English word list from its own resources; web3j's
        // generateMnemonic cannot open its list from inside a packaged jar.
        String mnemonic = TextUtils.join(" ", MnemonicCode.INSTANCE.toMnemonic(initialEntropy));

        LocalWallet wallet = new LocalWallet();
        wallet.key = mnemonic;
        wallet.credentials = WalletUtils.loadBip39Credentials("", mnemonic);
        return wallet;
    }
}
