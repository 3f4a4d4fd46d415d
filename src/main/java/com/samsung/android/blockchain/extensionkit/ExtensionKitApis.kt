/*
 * Declares the kit's public API for accounts, balances, transaction history, Ethereum, token and
 * Bitcoin sends, fees, prices, token and chain lookups, and activity intents. Most calls return a
 * ListenableFutureTask that carries the eventual result. Only getAccounts, getVersion,
 * isValidAddress and the three intent builders return their value directly. Each Ethereum,
 * smart-contract and token send comes as a pair of overloads, where the second adds an explicit
 * nonce.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.content.Intent

import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinAccount
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumTransactionDetails

import java.math.BigInteger

interface ExtensionKitApis {
    // account related functions
    fun supportedCoinTypes(): ListenableFutureTask<List<CoinType>>

    /**
     * Takes both a coin type and a network type, so the same coin on mainnet and testnet counts as
     * a separate target.
     */
    fun generateNewAccount(coinType: CoinType, networkType: NetworkType): ListenableFutureTask<EKAccount>

    fun checkBlockchainKeyStoreVersion(): ListenableFutureTask<Unit>

    /**
     * Returns the account list directly rather than as a future.
     */
    fun getAccounts(coinType: CoinType, networkType: NetworkType): List<EKAccount>

    /**
     * restoreTarget is nullable, and the future yields a list of coin and network pairs.
     */
    fun restoreAccounts(restoreTarget: List<Pair<CoinType, NetworkType>>?): ListenableFutureTask<List<Pair<CoinType, NetworkType>>>

    /**
     * Has the same shape as restoreAccounts: an optional list of coin and network pairs in, and a
     * list of pairs out.
     */
    fun syncAccounts(syncTarget: List<Pair<CoinType, NetworkType>>?): ListenableFutureTask<List<Pair<CoinType, NetworkType>>>

    fun isBlockchainKeyStoreAvailable(): ListenableFutureTask<Boolean>

    // balance related functions
    fun getBalance(account: EKAccount): ListenableFutureTask<BigInteger>

    // transactions related functions
    fun getTransactionHistories(account: EKAccount, page: Int, pageSize: Int): ListenableFutureTask<TransactionHistory<TransactionHistoryItem>>

    /**
     * Returns the version synchronously as a Long.
     */
    fun getVersion(): Long

    /**
     * The result type is EthereumTransactionDetails whatever coinCode is passed.
     */
    fun getTransactionDetails(coinCode: String, networkType: NetworkType, txid: String): ListenableFutureTask<EthereumTransactionDetails>

    /**
     * This overload adds dateFrom and dateTo, both non-null. EthereumRemoteClient describes such
     * bounds as timestamp strings.
     */
    fun getTransactionHistories(account: EKAccount, page: Int, pageSize: Int, dateFrom: String, dateTo: String): ListenableFutureTask<TransactionHistory<TransactionHistoryItem>>

    /**
     * Sends without a nonce. The next overload is identical except that it adds one.
     */
    fun sendEthereumTransaction(fromAccount: EthereumAccount, gasPrice: BigInteger, gasLimit: BigInteger, toAddress: String, value: BigInteger): ListenableFutureTask<TransactionResult>

    fun sendEthereumTransaction(fromAccount: EthereumAccount, gasPrice: BigInteger, gasLimit: BigInteger, toAddress: String, value: BigInteger, nonce: BigInteger): ListenableFutureTask<TransactionResult>

    /**
     * Takes a ready Transaction, the same type that getCalculatedFee pairs with a BigInteger, and
     * yields a String instead of a TransactionResult.
     */
    fun sendBitcoinTransaction(transaction: Transaction): ListenableFutureTask<String>

    /**
     * Takes a contract address and encodedFunction where the Ethereum send takes a recipient
     * address and value.
     */
    fun sendSmartContractTransaction(fromAccount: EthereumAccount, toContractAddress: String, gasPrice: BigInteger, gasLimit: BigInteger, encodedFunction: String): ListenableFutureTask<TransactionResult>

    fun sendSmartContractTransaction(fromAccount: EthereumAccount, toContractAddress: String, gasPrice: BigInteger, gasLimit: BigInteger, encodedFunction: String, nonce: BigInteger): ListenableFutureTask<TransactionResult>

    /**
     * value and data are nullable, so a plain transfer or a data-only call can both be estimated.
     */
    fun estimateGasLimit(account: EthereumAccount, toAddress: String, value: BigInteger?, data: String?): ListenableFutureTask<BigInteger>

    // smart contract & erc20 token related functions
    fun addEthereumToken(networkType: NetworkType, ownerEthereumAccount: EthereumAccount, tokenAddress: String): ListenableFutureTask<EthereumAccount>

    /**
     * Needs both the recipient address and the token's contract address, along with the amount in
     * value.
     */
    fun sendTokenTransaction(fromAccount: EthereumAccount, toAddress: String, toContractAddress: String, gasPrice: BigInteger, gasLimit: BigInteger, value: BigInteger): ListenableFutureTask<TransactionResult>

    fun sendTokenTransaction(fromAccount: EthereumAccount, toAddress: String, toContractAddress: String, gasPrice: BigInteger, gasLimit: BigInteger, value: BigInteger, nonce: BigInteger): ListenableFutureTask<TransactionResult>

    // activities related functions
    fun buildIntentForPaymentActivity(context: Context, fromAccount: EthereumAccount, toAddress: String, amount: BigInteger? = null, gas: BigInteger? = null, gasPrice: BigInteger? = null, data: String? = null, nonce: BigInteger? = null, currencyCode: String? = null): Intent

    /**
     * Only builds the Intent; the caller is responsible for starting it.
     */
    fun buildIntentForBlockchainKeyStoreSettingActivity(context: Context): Intent

    fun buildIntentForBlockchainKeyStoreResetActivity(context: Context): Intent

    fun retrieveTokenInformation(networkType: NetworkType, tokenAddress: String): ListenableFutureTask<TokenInformation>

    /**
     * Accepts several chain codes and returns one list of results.
     */
    fun retrieveBlockchainInformation(chainCode: List<String>): ListenableFutureTask<List<BlockchainInformation>>

    fun getFeeInformation(coinType: CoinType, networkType: NetworkType): ListenableFutureTask<FeeInformation>

    /**
     * Takes currencyCode as a plain String for the price lookup.
     */
    fun getCoinPriceInformation(coinCode: String, networkType: NetworkType, currencyCode: String): ListenableFutureTask<CoinPriceInformation>

    /**
     * Bitcoin only. The future yields a list of pairs, each holding a BigInteger and a
     * Transaction.
     */
    fun getCalculatedFee(account: BitcoinAccount, toAddress: String, value: BigInteger): ListenableFutureTask<List<Pair<BigInteger, Transaction>>>

    /**
     * Validates synchronously, returning a Boolean without a future.
     */
    fun isValidAddress(address: String, coinType: CoinType, networkType: NetworkType): Boolean
}
