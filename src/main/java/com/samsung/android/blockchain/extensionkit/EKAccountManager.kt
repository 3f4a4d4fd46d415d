/*
 * Creates, restores and lists blockchain accounts by deriving HD public keys from the device key
 * store and recording the resulting accounts in an account repository. Before generating or
 * syncing, the manager records the key store's wallet key in shared preferences under a lock that
 * all instances share. Sync then compares that stored key with the current one and refuses to
 * restore if they differ. The child index for a new account is the number of accounts the remote
 * service restores for the account-level extended key, so the path depends on remote state. Key
 * store futures are awaited with blocking get calls.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.content.SharedPreferences

import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinAccount
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount
import com.samsung.android.blockchain.extensionkit.util.Logger

import java.util.concurrent.ExecutionException

import org.bitcoinj.core.ECKey
import org.web3j.utils.Numeric

class EKAccountManager internal constructor(
    private val context: Context,
    private val commonRemoteClient: CommonRemoteClient,
    private val bitcoinRemoteClient: BitcoinRemoteClient,
    private val ethereumRemoteClient: EthereumRemoteClient,
    private val sharedPreferences: SharedPreferences,
    private val accountRepositoryHelper: AccountRepositoryHelper,
) {

    private val TAG: String = EKAccountManager::class.java.simpleName

    /**
     * Account-level path prefixes. The generators append 0/ for MainNet or 1/ for any other
     * network, then the child index.
     */
    private val HD_PATH_BTC = "m/44'/0'/0'/"
    private val HD_PATH_ETH = "m/44'/60'/0'/"

    /**
     * Adds the next Bitcoin account. It throws when any stored account for this network has no
     * transactions, so one unused account blocks another; with no stored accounts the check
     * passes. Example: 2 accounts restored remotely on MainNet give index 2 and path
     * m/44'/0'/0'/0/2.
     */
    fun generateBitcoinAccount(networkType: NetworkType): BitcoinAccount {
        initializeWalletKey()

        // a new account is only created when every existing account has transactions
        val accounts = accountRepositoryHelper.get(CoinType.Bitcoin, networkType)
        accounts.forEach { account ->
            val transactionList = bitcoinRemoteClient.retrieveTransactions(account.address, 0, 1)
            // Only one transaction is requested, since totalSize alone tells whether the address
            // was ever used.
            if (transactionList.totalSize == 0) {
                throw AccountException(ExtensionKitErrorType.EK_ERROR_ACCOUNT_CREATE.msg)
            }
        }

        // Account-level extended key, sent in hex to the remote restore call.
        val xPubKey = HDPublicKey.deriveXPubKey(context, "m/44'/0'/0'")
        val restoredAccounts = commonRemoteClient.restoreAccount(
            Numeric.toHexString(xPubKey),
            CoinType.Bitcoin.code,
            networkType.type)
        // The count of restored accounts becomes the next child index.
        val baseAccountId = restoredAccounts.size

        val hdPath = HD_PATH_BTC + (if (networkType == NetworkType.MainNet) "0/" else "1/") + "$baseAccountId"
        // the compressed key, which the keystore signs for (pay to its hash)
        val hdPubKeyB = HDPublicKey.deriveXPubKey(context, hdPath).copyOfRange(0, 33)

        // Only BitcoinTestNet selects the test network; every other network type is built as main
        // network.
        val newBitcoinAccount = BitcoinAccount.fromPublicKey(hdPubKeyB, networkType == NetworkType.BitcoinTestNet, baseAccountId)
        // Refuses an account the repository already holds for this network.
        if (accounts.contains(newBitcoinAccount)) {
            throw AccountException(ExtensionKitErrorType.EK_ERROR_ACCOUNT_CREATE.msg)
        }

        accountRepositoryHelper.add(newBitcoinAccount)
        return newBitcoinAccount
    }

    /**
     * Stores the current wallet key if no wallet key has been saved yet.
     */
    private fun initializeWalletKey() {
        // Checking and storing under one lock means concurrent callers fetch and store the key
        // only once. An empty stored value counts as absent.
        synchronized(Companion.locker) {
            if (sharedPreferences.getString("WalletKey", "") == "") {
                @Suppress("BlockingMethodInNonBlockingContext")
                val currentWalletKey = BlockChainKeyStore.getWalletKey(context).get()
                sharedPreferences.edit().putString("WalletKey", currentWalletKey).apply()
            }
        }
    }

    /**
     * Same derivation as the Bitcoin path but without the unused-account check. Example: Ropsten
     * with no restored accounts gives m/44'/60'/0'/1/0.
     */
    fun generateEthereumAccount(networkType: NetworkType): EthereumAccount {
        initializeWalletKey()

        val accounts = accountRepositoryHelper.get(CoinType.Ethereum, networkType)

        val xPubKey = HDPublicKey.deriveXPubKey(context, "m/44'/60'/0'")
        val restoredAccounts = commonRemoteClient.restoreAccount(
            Numeric.toHexString(xPubKey),
            CoinType.Ethereum.code,
            networkType.type)
        val baseChildId = restoredAccounts.size

        val hdPath = HD_PATH_ETH + (if (networkType == NetworkType.MainNet) "0/" else "1/") + "$baseChildId"
        // Yields the 64-byte x followed by y with no prefix byte, unlike the 33-byte compressed
        // key used for Bitcoin.
        val hdPubKeyB = HDPublicKey.derivePublicKey(context, hdPath)

        val newEthereumAccount = EthereumAccount.fromPublicKey(hdPubKeyB, networkType, baseChildId)
        if (accounts.contains(newEthereumAccount)) {
            throw AccountException(ExtensionKitErrorType.EK_ERROR_ACCOUNT_CREATE.msg)
        }

        accountRepositoryHelper.add(newEthereumAccount)
        return newEthereumAccount
    }

    /**
     * Records a token as an Ethereum account that copies the owner's network, address and child
     * index and adds the token address. The duplicate check covers Ethereum accounts on every
     * network. On a match, all of them are logged with the match marked (*), and then it throws.
     */
    fun generateEthereumToken(ownerEthereumAccount: EthereumAccount, tokenAddress: String): EthereumAccount {
        Logger.d(TAG, "generateEthereumToken() $ownerEthereumAccount, $tokenAddress")

        initializeWalletKey()

        val accounts = accountRepositoryHelper.get(CoinType.Ethereum)
        val ethereumTokenAccount = EthereumAccount(
            ownerEthereumAccount.networkType,
            ownerEthereumAccount.address,
            ownerEthereumAccount.childId,
            tokenAddress)

        if (accounts.contains(ethereumTokenAccount)) {
            Logger.w(TAG, "there is duplicated account (or token).")
            accounts.forEach { account ->
                if (account == ethereumTokenAccount) {
                    Logger.w(TAG, " (*) $account")
                } else {
                    Logger.w(TAG, " $account")
                }
            }
            throw AccountException(ExtensionKitErrorType.EK_ERROR_ACCOUNT_TOKEN_CREATE.msg)
        }

        Logger.d(TAG, "new ethereum token will be saved to account repository. $ethereumTokenAccount")
        accountRepositoryHelper.add(ethereumTokenAccount)
        return ethereumTokenAccount
    }

    fun getAccounts(coinType: CoinType, networkType: NetworkType): List<EKAccount> {
        return accountRepositoryHelper.get(coinType, networkType)
    }

    /**
     * Returns the targets that failed to restore; an empty list means every target succeeded.
     */
    fun syncAccounts(syncTarget: List<Pair<CoinType, NetworkType>>?, clearPreviousAccounts: Boolean):
            List<Pair<CoinType, NetworkType>> {
        Logger.d(TAG, "Enter syncAccounts() syncTarget: $syncTarget, clearPreviousAccounts: $clearPreviousAccounts")

        if (clearPreviousAccounts) {
            Logger.d(TAG, "clear previous accounts information")

            // delete wallet key
            sharedPreferences.edit().remove(Companion.WALLET_KEY).apply()

            // clear Repository
            accountRepositoryHelper.clear()
        }

        // After a clear, this stores the current key afresh, so the comparison below passes unless
        // the key store reports a different key between the two calls.
        initializeWalletKey()

        // checking if seed is changed or not
        @Suppress("BlockingMethodInNonBlockingContext")
        val currentWalletKey = BlockChainKeyStore.getWalletKey(context).get()
        val previousWalletKey = sharedPreferences.getString(Companion.WALLET_KEY, "")
        // A stored key that differs from the current one means the root seed changed since it was
        // recorded, and nothing is restored.
        if (previousWalletKey != currentWalletKey) {
            throw RootSeedChangedException(ExtensionKitErrorType.EK_ERROR_ACCOUNT_NO_ROOT_SEED.msg)
        }

        // restore account
        return this.restoreAccounts(syncTarget)
    }

    private fun restoreAccounts(restoreTarget: List<Pair<CoinType, NetworkType>>?): List<Pair<CoinType, NetworkType>> {
        val totalTarget = mutableListOf<Pair<CoinType, NetworkType>>()

        // A null or empty target list falls back to every coin the key store supports: two
        // networks for Bitcoin and four for Ethereum. Any other coin identifier adds nothing.
        restoreTarget?.takeIf { it.isNotEmpty() }?.let {
            it.forEach { totalTarget.add(it) }
        } ?: let {
            // restore all
            @Suppress("BlockingMethodInNonBlockingContext")
            val supportedCoins = BlockChainKeyStore.getSupportedCoin(context).get()
            supportedCoins.forEach { coin ->
                if (coin == Bitcoin) {
                    totalTarget.add(Pair(CoinType.Bitcoin, NetworkType.MainNet))
                    totalTarget.add(Pair(CoinType.Bitcoin, NetworkType.BitcoinTestNet))
                } else if (coin == Ethereum) {
                    totalTarget.add(Pair(CoinType.Ethereum, NetworkType.MainNet))
                    totalTarget.add(Pair(CoinType.Ethereum, NetworkType.EthereumRopstenTestNet))
                    totalTarget.add(Pair(CoinType.Ethereum, NetworkType.EthereumKovanTestNet))
                    totalTarget.add(Pair(CoinType.Ethereum, NetworkType.EthereumRinkebyTestNet))
                }
            }
        }

        // process
        val restoreFailedList = mutableListOf<Pair<CoinType, NetworkType>>()
        for (v in totalTarget) {
            // Each target is tried on its own; any throwable is logged and recorded so later
            // targets still run.
            try {
                this.restoreAccountsByCoinType(context, v.first, v.second)
            } catch (throwable: Throwable) {
                Logger.e(TAG, "restoreAccounts: fail $v", throwable)
                restoreFailedList.add(Pair(v.first, v.second))
            }
        }

        return restoreFailedList
    }

    /**
     * Derives the account-level extended key (m/44'/0'/0' or m/44'/60'/0') and asks the remote
     * service for its accounts. Each account is added to the repository with its list position as
     * child index.
     */
    private fun restoreAccountsByCoinType(context: Context, coinType: CoinType, networkType: NetworkType) {
        Logger.d(TAG, "restoreAccountsByCoinType() $coinType $networkType")

        val coinTypeCode = when (coinType) {
            CoinType.Bitcoin -> "0'/"
            CoinType.Ethereum -> "60'/"
        }

        val hdPath = "m/44'/$coinTypeCode" + "0'"
        val xPubKey = HDPublicKey.deriveXPubKey(context, hdPath)
        val restoredAccounts = commonRemoteClient.restoreAccount(Numeric.toHexString(xPubKey),
            coinType.code, networkType.type)

        restoredAccounts.forEachIndexed { index, item ->
            val account = when (coinType) {
                CoinType.Bitcoin -> BitcoinAccount(networkType, item.address, index)
                CoinType.Ethereum -> EthereumAccount(networkType, item.address, index)
            }
            accountRepositoryHelper.add(account)
        }
    }

    /**
     * Mutable path components consumed by derivePublicKey(context, hdInfo).
     */
    class HDPublicKeyInfo(var purpose: Int, var coinType: Int, var account: Int, var change: Int, var index: Int)

    object HDPublicKey {

        private val TAG: String = HDPublicKey::class.java.simpleName

        fun derivePublicKey(context: Context, hdPath: String): ByteArray {
            Logger.d(TAG, "derivePublicKey() hdPath=$hdPath")
            val future = BlockChainKeyStore.getXPublicKey(context, hdPath)
            // Unwraps ExecutionException so callers see the key store's own exception instead of
            // the wrapper.
            val xPubKeyAndCc = try {
                future.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }

            // PubKey + CC(32bytes)
            // PubKey : 33bytes(compressed pub Key)
            val pubKey = xPubKeyAndCc.copyOfRange(0, 33)
            return decompressCompressedPubKey(pubKey)
        }

        /**
         * Returns the key store's bytes unchanged; callers slice off the first 33 bytes when they
         * need only the key.
         */
        fun deriveXPubKey(context: Context, hdPath: String): ByteArray {
            val future = BlockChainKeyStore.getXPublicKey(context, hdPath)
            return try {
                future.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }

        fun derivePublicKey(context: Context, hdInfo: HDPublicKeyInfo): ByteArray {
            // Indexes at or above the hardened threshold are rejected. Only the index is checked;
            // the other components go into the path as given.
            return if ((EKConstants.Constants.EK_ACCOUNT_HARDENED <= hdInfo.index)) {
                throw AccountException(ExtensionKitErrorType.EK_ERROR_ACCOUNT_HARDENED.msg)
            } else {
                derivePublicKey(context,
                    makeHDPath(hdInfo.purpose,
                        hdInfo.coinType,
                        hdInfo.account,
                        hdInfo.change,
                        hdInfo.index))
            }
        }

        internal fun decompressCompressedPubKey(compressedKey : ByteArray) : ByteArray {
            val curve = ECKey.CURVE.curve
            // decodePoint rejects bytes that are not a valid encoded point on the curve.
            val ecPoint = curve.decodePoint(compressedKey)
            val keyBytes = ByteArray(64)   // 32+32 bytes = PubKey(x+y) (byte)
            // skip the leading format byte of the uncompressed encoding
            System.arraycopy(ecPoint.getEncoded(false), 1, keyBytes, 0 , keyBytes.size)
            return keyBytes
        }

        /**
         * Purpose, coin type and account are marked hardened with an apostrophe, while change and
         * index are not. Example: (44, 60, 0, 0, 3) gives m/44'/60'/0'/0/3.
         */
        fun makeHDPath(purpose: Int, coinType: Int, account: Int, change: Int, index: Int) : String {
            Logger.d(TAG, "makeHDPath() - data : m/$purpose'/$coinType'/$account'/$change/$index")
            return "m/$purpose'/$coinType'/$account'/$change/$index"
        }
    }

    companion object {
        // supported coin identifiers reported by BlockChainKeyStore
        private const val Bitcoin = Int.MIN_VALUE
        private const val Ethereum = Int.MIN_VALUE + 60

        /**
         * Same preference key that initializeWalletKey reads and writes as a literal.
         */
        private const val WALLET_KEY = "WalletKey"

        /**
         * Held in the companion so the wallet-key check-then-store is serialised across every
         * manager instance.
         */
        private val locker = Any()
    }
}
