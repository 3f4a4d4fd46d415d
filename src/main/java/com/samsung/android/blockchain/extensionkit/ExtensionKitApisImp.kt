/*
 * Implements the ExtensionKitApis facade over a blockchain keystore, an account manager and three
 * remote clients (common, Bitcoin, Ethereum). Most calls wrap their work in a
 * ListenableFutureTask, queue it on one single-thread executor and return the task at once, so
 * queued calls run one at a time in the order they were submitted. Inside each task, nested
 * futures are awaited with get(), and an ExecutionException is rethrown as its cause, so the
 * returned task fails with the underlying error and not with a wrapper. Account lookups, address
 * checks and intent builders run on the caller's thread instead. A Bitcoin send expects a
 * transaction whose inputs carry their connected outputs, as built through getCalculatedFee, and
 * signs it in the keystore before broadcasting.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.samsung.android.blockchain.extensionkit.CoinType.Bitcoin
import com.samsung.android.blockchain.extensionkit.CoinType.Ethereum
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinAccount
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinAddressValidator
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinFeeCalculator
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinScript
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinTransaction
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinTransactionRequest
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAddressValidator
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumTransactionDetails
import com.samsung.android.blockchain.extensionkit.ethereum.PaymentSheetActivity
import com.samsung.android.blockchain.extensionkit.util.Logger
import com.samsung.android.sdk.coldwallet.ICWWallet

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

class ExtensionKitApisImp(context: Context) : ExtensionKitApis {
    private val TAG = ExtensionKitApisImp::class.java.simpleName
    /**
     * Holds the application context, not the caller's, so a passed Activity is not kept alive by
     * this object. The remote-client getters at the end read this property, so it must stay
     * declared before accountManager, or they would see it uninitialised.
     */
    private val context = context.applicationContext
    /**
     * One worker thread serves every task of this instance: no two tasks run at once, and a slow
     * keystore or network call delays every task queued after it.
     */
    private val executorService = Executors.newSingleThreadExecutor()
    /**
     * Built once at construction with the clients resolved at that moment, while the methods below
     * resolve a client through the getters on every use. The getters have no backing field, so
     * calling them here works even though they are declared later. The Injector calls on the
     * following lines receive the constructor's context argument, which shadows the property
     * inside initializers.
     */
    private val accountManager = EKAccountManager(this.context,
        commonRemoteClient,
        bitcoinRemoteClient,
        ethereumRemoteClient,
        Injector.getAppComponent(context).commonSharedPreferences(),
        Injector.getAppComponent(context).accountRepository())

    /**
     * A fixed value of 1, returned without any lookup.
     */
    override fun getVersion() = 1L

    /**
     * The task's result is Unit: it succeeds once the keystore version check completes, and
     * otherwise fails with the exception that check raised, taken out of its ExecutionException.
     */
    override fun checkBlockchainKeyStoreVersion(): ListenableFutureTask<Unit> {
        Logger.i(TAG, "ExtensionKitApisImp.checkBlockchainKeyStoreVersion()")
        val task = ListenableFutureTask<Unit> {
            try {
                BlockChainKeyStore.checkVersion(context).get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    /**
     * Three outcomes: false when the keystore reports no wallet; true when it has one and the
     * stored key matches or is missing or empty; and a RootSeedChangedException when a stored key
     * exists and differs from the keystore's key.
     */
    override fun isBlockchainKeyStoreAvailable(): ListenableFutureTask<Boolean> {
        Logger.i(TAG, "ExtensionKitApisImp.isBlockchainKeyStoreAvailable()")
        val task = ListenableFutureTask {
            try {
                if (BlockChainKeyStore.checkWallet(context).get()) {
                    Logger.d(TAG, "received true from checkWallet()")
                    val walletKey = BlockChainKeyStore.getWalletKey(context).get()
                    // Read from the private preferences file with a default, so an absent entry
                    // comes back as the default and not as null.
                    val myWalletKey = context.getSharedPreferences("AccountPreference", Context.MODE_PRIVATE)
                        .getString("WalletKey", "")
                    Logger.v(TAG, "walletKey: $walletKey, myWalletKey: $myWalletKey")
                    // A missing or empty stored key skips the comparison. Example: stored K1 with
                    // keystore key K2 throws; stored K1 with keystore key K1 returns true.
                    if (!myWalletKey.isNullOrEmpty() && walletKey != myWalletKey) {
                        throw RootSeedChangedException(ExtensionKitErrorType.EK_ERROR_ACCOUNT_NO_ROOT_SEED.msg)
                    }
                    true
                } else {
                    Logger.w(TAG, "received false from checkWallet()")
                    false
                }
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun supportedCoinTypes(): ListenableFutureTask<List<CoinType>> {
        Logger.i(TAG, "ExtensionKitApisImp.supportedCoinTypes()")
        val task = ListenableFutureTask<List<CoinType>> {
            try {
                val supportedCoins = BlockChainKeyStore.getSupportedCoin(context).get()
                val types = mutableListOf<CoinType>()
                // Values arrive as signed Int. 0x8000003C is 2147483708, which is above
                // Int.MAX_VALUE, so it reads as 2147483708 - 4294967296 = -2147483588, mapped to
                // Ethereum; 0x80000000 (Int.MIN_VALUE) is Bitcoin. Other values are skipped, so an
                // empty list is possible, and a repeated value adds its coin twice.
                supportedCoins.forEach {
                    // hardened BIP-44 coin type 60 (0x8000003C)
                    if (it == -2147483588) {
                        types.add(Ethereum)
                    } else if (it == Int.MIN_VALUE) {
                        types.add(Bitcoin)
                    }
                }
                // Coins appear in the order the keystore listed them.
                types
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    /**
     * Runs on the caller's thread, not the executor, and returns whatever list the account manager
     * produces.
     */
    override fun getAccounts(coinType: CoinType, networkType: NetworkType): List<EKAccount> {
        Logger.i(TAG, "ExtensionKitApisImp.getAccounts() coinType: $coinType, networkType: $networkType")
        return accountManager.getAccounts(coinType, networkType)
    }

    override fun generateNewAccount(coinType: CoinType, networkType: NetworkType): ListenableFutureTask<EKAccount> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG, "ExtensionKitApisImp.generateNewAccount() coinType: $coinType, networkType: $networkType")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.generateNewAccount()")
        }
        // The when is the task's result expression, so it must cover every CoinType; adding a coin
        // type means adding a branch here before this compiles.
        val task = ListenableFutureTask<EKAccount> {
            try {
                when (coinType) {
                    Bitcoin -> accountManager.generateBitcoinAccount(networkType)
                    Ethereum -> accountManager.generateEthereumAccount(networkType)
                }
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun addEthereumToken(
        networkType: NetworkType,
        ownerEthereumAccount: EthereumAccount,
        tokenAddress: String
    ): ListenableFutureTask<EthereumAccount> {
        if (Logger.V_ENABLE) {
            Logger.v(
                TAG,
                "ExtensionKitApisImp.addEthereumToken() " +
                        "networkType: $networkType, " +
                        "ownerEthereumAccount: $ownerEthereumAccount, " +
                        "tokenAddress: $tokenAddress"
            )
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.addEthereumToken()")
        }
        // Runs on the shared executor even though it reads nothing from the keystore directly, so
        // it waits behind any task queued earlier.
        val task = ListenableFutureTask {
            try {
                val tokenAccount = accountManager.generateEthereumToken(ownerEthereumAccount, tokenAddress)
                Logger.d(TAG, "ExtensionKitApisImp.addEthereumToken() is finished")
                tokenAccount
            } catch (e: ExecutionException) {
                Logger.e(TAG, e)
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun retrieveBlockchainInformation(chainCode: List<String>): ListenableFutureTask<List<BlockchainInformation>> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG, "ExtensionKitApisImp.retrieveBlockchainInformation() chainCode: $chainCode")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.retrieveBlockchainInformation()")
        }
        val task = ListenableFutureTask {
            try {
                // The chain codes go to the client unchanged; an empty list is forwarded as is.
                commonRemoteClient.retrieveBlockchainInformation(chainCode)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun retrieveTokenInformation(networkType: NetworkType, tokenAddress: String): ListenableFutureTask<TokenInformation> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG, "ExtensionKitApisImp.retrieveTokenInformation() networkType: $networkType, tokenAddress: $tokenAddress")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.retrieveTokenInformation()")
        }
        val task = ListenableFutureTask {
            try {
                ethereumRemoteClient.retrieveTokenInformation(networkType, tokenAddress)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun restoreAccounts(restoreTarget: List<Pair<CoinType, NetworkType>>?): ListenableFutureTask<List<Pair<CoinType, NetworkType>>> {
        Logger.i(TAG, "ExtensionKitApisImp.restoreAccounts() restoreTarget: $restoreTarget")
        // restoreAccounts and syncAccounts differ only in the flag given to
        // EKAccountManager.syncAccounts (true here, false in syncAccounts). A null target is
        // forwarded as null, and the task's result is the list of coin/network pairs the manager
        // returns.
        val task = ListenableFutureTask {
            try {
                accountManager.syncAccounts(restoreTarget, true)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun syncAccounts(syncTarget: List<Pair<CoinType, NetworkType>>?): ListenableFutureTask<List<Pair<CoinType, NetworkType>>> {
        Logger.i(TAG, "ExtensionKitApisImp.syncAccounts() syncTarget: $syncTarget")
        val task = ListenableFutureTask {
            try {
                accountManager.syncAccounts(syncTarget, false)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun isValidAddress(address: String, coinType: CoinType, networkType: NetworkType): Boolean {
        if (Logger.V_ENABLE) {
            Logger.v(TAG, "ExtensionKitApisImp.isValidAddress() address: $address, coinType: $coinType, networkType: $networkType")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.isValidAddress()")
        }

        // Synchronous: a new validator is created on each call and its verdict is returned
        // directly.
        return when (coinType) {
            Bitcoin -> BitcoinAddressValidator().validation(address, networkType)
            Ethereum -> EthereumAddressValidator().validation(address, networkType)
        }
    }

    override fun getBalance(account: EKAccount): ListenableFutureTask<BigInteger> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG, "ExtensionKitApisImp.getBalance() account: $account")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.getBalance()")
        }
        val task = ListenableFutureTask<BigInteger> {
            try {
                when (account.coinType) {
                    Bitcoin -> bitcoinRemoteClient.retrieveBalance(account.address)
                    Ethereum -> {
                        (account as EthereumAccount).run {
                            if (tokenAddress != null) ethereumRemoteClient.retrieveTokenBalance(this)
                            else ethereumRemoteClient.retrieveBalance(this)
                        }
                    }
                }
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun sendBitcoinTransaction(transaction: Transaction): ListenableFutureTask<String> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG, "ExtensionKitApisImp.sendBitcoinTransaction() transaction: $transaction")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.sendBitcoinTransaction()")
        }
        val task = ListenableFutureTask {
            try {
                val unsigned = transaction as BitcoinTransaction
                // Each input spends an output of a stored account (its connected output, from
                // getCalculatedFee), signed by the keystore with that account's key; outputs back
                // to a stored account are change.
                val accounts = (accountManager.getAccounts(Bitcoin, NetworkType.MainNet) +
                        accountManager.getAccounts(Bitcoin, NetworkType.BitcoinTestNet)).map { it as BitcoinAccount }
                // The first stored account whose built output script equals the given script wins;
                // a script paying any other address yields null.
                val accountOf = { script: BitcoinScript -> accounts.firstOrNull { BitcoinScript.createOutputScript(it) == script } }
                // Example: a MainNet account with childId 3 gives makeHDPath(EK_HD_PURPOSE, 0, 0,
                // 0, 3), and a BitcoinTestNet account with childId 3 gives the same with 1 in the
                // fourth place. A null childId makes !! throw NullPointerException inside the
                // task.
                val hdPathOf = { account: BitcoinAccount -> EKAccountManager.HDPublicKey.makeHDPath(EKConstants.Constants.EK_HD_PURPOSE, 0, 0,
                        if (account.networkType == NetworkType.MainNet) 0 else 1, account.childId!!) }
                // One payer per input, in input order. Every input needs an outpoint with a
                // connected output, or !! throws NullPointerException, and that output's script
                // must belong to a stored account, or an AccountException is thrown.
                val payers = unsigned.inputs.map { input ->
                    accountOf(input.transactionOutPoint!!.connectedOutput!!.scriptPubKey) ?: throw AccountException("no account holds an input")
                }
                // Serialized spent outputs in the same input order as payers, so index i here and
                // index i of the payers' paths both describe input i.
                val spentOutputs = unsigned.inputs.map { input ->
                    ByteArrayOutputStream().apply { input.transactionOutPoint!!.connectedOutput!!.serialize(this) }.toByteArray()
                }
                // Outputs whose script maps to a stored account become change paths, in output
                // order. An output back to a paying account counts too, and with no such output an
                // empty list is sent.
                val changeHdPaths = unsigned.outputs.mapNotNull { accountOf(it.scriptPubKey) }.map(hdPathOf)
                // The first payer's network is used for the whole transaction, and an unsigned
                // transaction with no inputs makes payers[0] throw IndexOutOfBoundsException. The
                // keystore future's failure is unwrapped by the catch below.
                val signed = BlockChainKeyStore.signBtcTransaction(context,
                        ByteArrayOutputStream().apply { unsigned.serialize(this) }.toByteArray(),
                        payers.map(hdPathOf), spentOutputs, payers[0].networkType, changeHdPaths).get()
                // The signed bytes are parsed into a fresh BitcoinTransaction before broadcasting,
                // and the client's String result becomes the task's result.
                bitcoinRemoteClient.sendTransaction(BitcoinTransaction().apply { deserialize(signed) })
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun sendEthereumTransaction(
        fromAccount: EthereumAccount,
        gasPrice: BigInteger,
        gasLimit: BigInteger,
        toAddress: String,
        value: BigInteger
    ): ListenableFutureTask<TransactionResult> {
        // Logged at info level with toAddress passed through EKAccount.maskingAddressIfNeeded, so
        // this line appears even when verbose logging is off.
        Logger.i(TAG,
            "ExtensionKitApisImp.sendEthereumTransaction() " +
                    "fromAccount: $fromAccount, " +
                    "gasPrice: $gasPrice, " +
                    "gasLimit: $gasLimit, " +
                    "toAddress: ${EKAccount.maskingAddressIfNeeded(toAddress)}, " +
                    "value: $value")

        val task = ListenableFutureTask {
            try {
                // A null nonce leaves the nonce to the client; the overload below passes the
                // caller's nonce instead.
                ethereumRemoteClient.sendTransaction(context, fromAccount, toAddress, gasPrice, gasLimit, value, nonce = null)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun sendEthereumTransaction(
        fromAccount: EthereumAccount,
        gasPrice: BigInteger,
        gasLimit: BigInteger,
        toAddress: String,
        value: BigInteger,
        nonce: BigInteger
    ): ListenableFutureTask<TransactionResult> {
        Logger.i(TAG,
            "ExtensionKitApisImp.sendEthereumTransaction() " +
                    "fromAccount: $fromAccount, " +
                    "gasPrice: $gasPrice, " +
                    "gasLimit: $gasLimit, " +
                    "toAddress: ${EKAccount.maskingAddressIfNeeded(toAddress)}, " +
                    "value: $value, " +
                    "nonce: $nonce")

        val task = ListenableFutureTask {
            try {
                ethereumRemoteClient.sendTransaction(context, fromAccount, toAddress, gasPrice, gasLimit, value, nonce = nonce)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun sendTokenTransaction(
        fromAccount: EthereumAccount,
        toAddress: String,
        toContractAddress: String,
        gasPrice: BigInteger,
        gasLimit: BigInteger,
        value: BigInteger
    ): ListenableFutureTask<TransactionResult> {
        if (Logger.V_ENABLE) {
            // This verbose log prints toAddress without masking and leaves out toContractAddress.
            Logger.v(TAG,
                "ExtensionKitApisImp.sendTokenTransaction() " +
                        "fromAccount: $fromAccount, " +
                        "gasPrice: $gasPrice, " +
                        "gasLimit: $gasLimit, " +
                        "toAddress: $toAddress, " +
                        "value: $value")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.sendTokenTransaction()")
        }
        val task = ListenableFutureTask {
            try {
                // Same call as a plain Ether send, with toContractAddress as the extra positional
                // argument before the named nonce.
                ethereumRemoteClient.sendTransaction(
                    context,
                    fromAccount,
                    toAddress,
                    gasPrice,
                    gasLimit,
                    value,
                    toContractAddress,
                    nonce = null)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun sendTokenTransaction(
        fromAccount: EthereumAccount,
        toAddress: String,
        toContractAddress: String,
        gasPrice: BigInteger,
        gasLimit: BigInteger,
        value: BigInteger,
        nonce: BigInteger
    ): ListenableFutureTask<TransactionResult> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG,
                "ExtensionKitApisImp.sendTokenTransaction() " +
                        "fromAccount: $fromAccount, " +
                        "gasPrice: $gasPrice, " +
                        "gasLimit: $gasLimit, " +
                        "toAddress: $toAddress, " +
                        "value: $value, " +
                        "nonce: $nonce")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.sendTokenTransaction()")
        }
        val task = ListenableFutureTask {
            try {
                // Differs from the overload above only in passing the caller's nonce in place of
                // null.
                ethereumRemoteClient.sendTransaction(
                    context,
                    fromAccount,
                    toAddress,
                    gasPrice,
                    gasLimit,
                    value,
                    toContractAddress,
                    nonce = nonce)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun sendSmartContractTransaction(
        fromAccount: EthereumAccount,
        toContractAddress: String,
        gasPrice: BigInteger,
        gasLimit: BigInteger,
        encodedFunction: String
    ): ListenableFutureTask<TransactionResult> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG,
                "ExtensionKitApisImp.sendSmartContractTransaction() " +
                        "fromAccount: $fromAccount, " +
                        "gasPrice: $gasPrice, " +
                        "gasLimit: $gasLimit, " +
                        "encodedFunction: $encodedFunction")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.sendSmartContractTransaction()")
        }
        val task = ListenableFutureTask {
            try {
                // The arguments are positional and must follow the sendTransaction parameter
                // order. The recipient address is null and the value zero because a contract call
                // carries its target in toContractAddress and its payload in encodedFunction.
                ethereumRemoteClient.sendTransaction(
                    context,
                    fromAccount,
                    null,
                    gasPrice,
                    gasLimit,
                    BigInteger.ZERO,
                    toContractAddress,
                    encodedFunction,
                    null)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun sendSmartContractTransaction(
        fromAccount: EthereumAccount,
        toContractAddress: String,
        gasPrice: BigInteger,
        gasLimit: BigInteger,
        encodedFunction: String,
        nonce: BigInteger
    ): ListenableFutureTask<TransactionResult> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG,
                "ExtensionKitApisImp.sendSmartContractTransaction() " +
                        "fromAccount: $fromAccount, " +
                        "gasPrice: $gasPrice, " +
                        "gasLimit: $gasLimit, " +
                        "encodedFunction: $encodedFunction, " +
                        "nonce: $nonce")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.sendSmartContractTransaction()")
        }
        val task = ListenableFutureTask {
            try {
                // Identical to the overload above except that the caller's nonce replaces the
                // trailing null.
                ethereumRemoteClient.sendTransaction(
                    context,
                    fromAccount,
                    null,
                    gasPrice,
                    gasLimit,
                    BigInteger.ZERO,
                    toContractAddress,
                    encodedFunction,
                    nonce)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun buildIntentForPaymentActivity(
        context: Context,
        fromAccount: EthereumAccount,
        toAddress: String,
        amount: BigInteger?,
        gas: BigInteger?,
        gasPrice: BigInteger?,
        data: String?,
        nonce: BigInteger?,
        currencyCode: String?
    ): Intent {
        if (Logger.V_ENABLE) {
            Logger.v(TAG,
                "ExtensionKitApisImp.buildIntentForPaymentActivity() " +
                        "fromAccount: $fromAccount, " +
                        "toAddress: $toAddress, " +
                        "amount: $amount, " +
                        "gas: $gas, " +
                        "gasPrice: $gasPrice, " +
                        "data: $data, " +
                        "nonce: $nonce, " +
                        "currencyCode: $currencyCode")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.buildIntentForPaymentActivity()")
        }
        // Uses the context parameter, which shadows the stored application context, to target
        // PaymentSheetActivity explicitly. Null optional arguments are left out of the extras
        // rather than stored as null, so the activity sees them as absent.
        return Intent(context, PaymentSheetActivity::class.java).apply {
            putExtra("networkType", fromAccount.networkType.type)
            putExtra("from", fromAccount.address)
            putExtra("to", toAddress)
            // BigInteger has no dedicated putExtra overload, so amount, gas, gasPrice and nonce
            // are stored as Serializable and must be read back with getSerializableExtra.
            amount?.let { putExtra("value", it) }
            gas?.let { putExtra("gas", it) }
            gasPrice?.let { putExtra("gasPrice", it) }
            data?.let { putExtra("data", it) }
            nonce?.let { putExtra("nonce", it) }
            currencyCode?.let { putExtra("currencyCode", it) }
        }
    }

    override fun buildIntentForBlockchainKeyStoreSettingActivity(context: Context): Intent {
        Logger.i(TAG, "ExtensionKitApisImp.buildIntentForBlockchainKeyStoreSettingActivity()")
        // Targets a component in another package by explicit package and class name, with the
        // ICWWallet interface name as the action; starting it throws ActivityNotFoundException
        // when that package is not installed.
        return Intent().apply {
            setClassName("com.samsung.android.coldwalletservice", "com.samsung.android.coldwalletservice.ui.CWHomeActivity")
            action = ICWWallet::class.java.name
        }
    }

    override fun buildIntentForBlockchainKeyStoreResetActivity(context: Context): Intent {
        Logger.i(TAG, "ExtensionKitApisImp.buildIntentForBlockchainKeyStoreResetActivity()")
        // Only a data URI is set, with no action or component, so which activity opens depends on
        // the intent filters other apps declare for that scheme.
        return Intent().apply {
            data = Uri.parse("coldwallet://launch?action=reset")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getTransactionHistories(
        account: EKAccount,
        page: Int,
        pageSize: Int
    ): ListenableFutureTask<TransactionHistory<TransactionHistoryItem>> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG,
                "ExtensionKitApisImp.getTransactionHistories() " +
                        "account: $account, " +
                        "page: $page, " +
                        "pageSize: $pageSize")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.getTransactionHistories()")
        }
        val task = ListenableFutureTask<TransactionHistory<TransactionHistoryItem>> {
            try {
                // Each client returns its own history type, cast unchecked to the shared item
                // type. Type erasure means the cast does not check the items, so a mismatch would
                // only surface where an item is used.
                when (account.coinType) {
                    Bitcoin -> bitcoinRemoteClient.retrieveTransactions(account.address, page, pageSize) as TransactionHistory<TransactionHistoryItem>
                    Ethereum -> ethereumRemoteClient.retrieveTransactions(account as EthereumAccount, page, pageSize) as TransactionHistory<TransactionHistoryItem>
                }
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun getTransactionDetails(
        coinCode: String,
        networkType: NetworkType,
        txid: String
    ): ListenableFutureTask<EthereumTransactionDetails> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG,
                "ExtensionKitApisImp.getTransactionDetails() " +
                        "coinCode: $coinCode, " +
                        "networkType: $networkType, " +
                        "txid: $txid")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.getTransactionDetails()")
        }
        val task = ListenableFutureTask {
            try {
                // Only the Ethereum coin code is served; any other code makes the task fail with
                // NotSupportedException. That exception is not an ExecutionException, so it passes
                // through the catch untouched, and because the check runs inside the task, the
                // call itself does not throw.
                if (coinCode != Ethereum.code) {
                    throw NotSupportedException(ExtensionKitErrorType.EK_ERROR_NOT_SUPPORTED.msg)
                }
                ethereumRemoteClient.retrieveTransaction(networkType, txid)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    @Suppress("UNCHECKED_CAST")
    override fun getTransactionHistories(
        account: EKAccount,
        page: Int,
        pageSize: Int,
        dateFrom: String,
        dateTo: String
    ): ListenableFutureTask<TransactionHistory<TransactionHistoryItem>> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG,
                "ExtensionKitApisImp.getTransactionHistories() " +
                        "account: $account, " +
                        "page: $page, " +
                        "pageSize: $pageSize, " +
                        "dateFrom: $dateFrom, " +
                        "dateTo: $dateTo")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.getTransactionHistories()")
        }
        val task = ListenableFutureTask<TransactionHistory<TransactionHistoryItem>> {
            try {
                // Same dispatch as the paged overload above, with dateFrom and dateTo forwarded
                // unchanged as strings; no format is checked here.
                when (account.coinType) {
                    Bitcoin -> bitcoinRemoteClient.retrieveTransactions(account.address, page, pageSize, dateFrom, dateTo) as TransactionHistory<TransactionHistoryItem>
                    Ethereum -> ethereumRemoteClient.retrieveTransactions(account as EthereumAccount, page, pageSize, dateFrom, dateTo) as TransactionHistory<TransactionHistoryItem>
                }
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun getFeeInformation(coinType: CoinType, networkType: NetworkType): ListenableFutureTask<FeeInformation> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG, "ExtensionKitApisImp.getFeeInformation() coinType: $coinType, networkType: $networkType")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.getFeeInformation()")
        }
        val task = ListenableFutureTask<FeeInformation> {
            try {
                // Only the Ethereum branch passes networkType on to its client.
                when (coinType) {
                    Bitcoin -> bitcoinRemoteClient.retrieveFeeInformation()
                    Ethereum -> ethereumRemoteClient.retrieveFeeInformation(networkType)
                }
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun estimateGasLimit(
        account: EthereumAccount,
        toAddress: String,
        value: BigInteger?,
        data: String?
    ): ListenableFutureTask<BigInteger> {
        val task = ListenableFutureTask {
            try {
                // value and data may be null and are forwarded as null to the gas estimate.
                ethereumRemoteClient.retrieveEstimatedGas(account, toAddress, value, data)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun getCalculatedFee(
        account: BitcoinAccount,
        toAddress: String,
        value: BigInteger
    ): ListenableFutureTask<List<Pair<BigInteger, Transaction>>> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG, "ExtensionKitApisImp.getCalculatedFee() account: $account, toAddress: $toAddress, value: $value")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.getCalculatedFee()")
        }
        val task = ListenableFutureTask {
            try {
                with(bitcoinRemoteClient) {
                    // Every unspent output of the account's address is fetched before the fee
                    // rates; both lookups must succeed before any fee is calculated.
                    val unspentOutputs = retrieveUnspentOutputs(account.address)
                    val feeInfo = retrieveFeeInformation()
                    // Three fee rates in a fixed order: welldone, medium, rare. Each must be
                    // present, or !! throws NullPointerException inside the task.
                    val feePerBytes = mutableListOf<BigInteger>()
                    feePerBytes.add(feeInfo.welldone!!.value)
                    feePerBytes.add(feeInfo.medium!!.value)
                    feePerBytes.add(feeInfo.rare!!.value)
                    val transactionRequest = BitcoinTransactionRequest(account, unspentOutputs, toAddress, value, feePerBytes)
                    // The calculator's list of fee/transaction pairs becomes the task's result,
                    // and each transaction in it can be handed to sendBitcoinTransaction.
                    BitcoinFeeCalculator.calculateFee(transactionRequest)
                }
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    override fun getCoinPriceInformation(
        coinCode: String,
        networkType: NetworkType,
        currencyCode: String
    ): ListenableFutureTask<CoinPriceInformation> {
        if (Logger.V_ENABLE) {
            Logger.v(TAG,
                "ExtensionKitApisImp.getCoinPriceInformation() " +
                        "coinCode: $coinCode, " +
                        "networkType: $networkType, " +
                        "currencyCode: $currencyCode")
        } else {
            Logger.i(TAG, "ExtensionKitApisImp.getCoinPriceInformation()")
        }
        val task = ListenableFutureTask {
            try {
                // The price comes from the common client, looked up by coin code and currency
                // code.
                commonRemoteClient.retrieveCoinPriceInformation(coinCode, currencyCode)
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }
        executorService.execute(task)
        return task
    }

    /**
     * Resolved through Injector on every access, with no backing field; whether the same instance
     * comes back each time is up to the app component.
     */
    private val commonRemoteClient get() = Injector.getAppComponent(context).commonRemoteClient()

    private val bitcoinRemoteClient get() = Injector.getAppComponent(context).bitcoinRemoteClient()

    private val ethereumRemoteClient get() = Injector.getAppComponent(context).ethereumRemoteClient()
}
