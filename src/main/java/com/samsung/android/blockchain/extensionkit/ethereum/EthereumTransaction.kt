/*
 * Queries Ethereum nodes over JSON-RPC through one lazily built Web3j client per supported
 * network. Each client is built on an OkHttp client carrying common-header, authentication and
 * logging interceptors. Balance, token-balance and nonce lookups all go through getWeb3J.
 * getEtherBalance and getTokenBalance log failures and rethrow them as ExtensionKitException.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import android.content.Context
import com.samsung.android.blockchain.extensionkit.AuthenticationInterceptor
import com.samsung.android.blockchain.extensionkit.CommonHeaderInterceptor
import com.samsung.android.blockchain.extensionkit.ExtensionKitErrorType
import com.samsung.android.blockchain.extensionkit.ExtensionKitException
import com.samsung.android.blockchain.extensionkit.ExternalConfiguration
import com.samsung.android.blockchain.extensionkit.Injector
import com.samsung.android.blockchain.extensionkit.NetworkType
import com.samsung.android.blockchain.extensionkit.Transaction
import com.samsung.android.blockchain.extensionkit.util.Logger
import java.math.BigInteger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.FunctionReturnDecoder
import org.web3j.abi.datatypes.Type
import org.web3j.protocol.Web3j
import org.web3j.protocol.Web3jFactory
import org.web3j.protocol.core.DefaultBlockParameter
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.http.HttpService

object EthereumTransaction: Transaction() {
    private val TAG = EthereumTransaction::class.java.simpleName
    /**
     * Each path is appended to externalConfiguration.serverUrl to form the endpoint URL.
     */
    private const val URL_MAINNET = "/jsonrpc/v1.0/eth/mainnet"
    private const val URL_ROPSTEN = "/jsonrpc/v1.0/eth/ropsten"
    /**
     * Each client stays null until the first request for its network. Later calls reuse it and
     * ignore the context and configuration they pass, so serverUrl is read only once per network.
     */
    private var mWeb3j: Web3j? = null
    private var mRopstenWeb3j: Web3j? = null

    private fun getWeb3J(context: Context, externalConfiguration: ExternalConfiguration, networkType: NetworkType): Web3j {

        // MainNet and EthereumRopstenTestNet each build their own client the same way. Any other
        // network type throws IllegalArgumentException.
        when (networkType) {
            NetworkType.MainNet -> {
                if (mWeb3j == null) {
                    val logging = HttpLoggingInterceptor()
                    // Request and response bodies are logged only when Logger.V_ENABLE is set.
                    logging.level = (if (Logger.V_ENABLE) HttpLoggingInterceptor.Level.BODY
                    else HttpLoggingInterceptor.Level.NONE)

                    // Interceptors run in the order added, so the logger sees the headers the
                    // first two have already attached.
                    val client = OkHttpClient.Builder()
                            .addInterceptor(makeCommonHeaderInterceptor(context))
                            .addInterceptor(makeAuthenticationInterceptor(context))
                            .addInterceptor(logging)
                            .build()

                    mWeb3j = Web3jFactory.build(HttpService("${externalConfiguration.serverUrl}$URL_MAINNET", client, false))
                }

                return mWeb3j!!
            }
            NetworkType.EthereumRopstenTestNet -> {
                if (mRopstenWeb3j == null) {
                    val logging = HttpLoggingInterceptor()
                    logging.level = (if (Logger.V_ENABLE) HttpLoggingInterceptor.Level.BODY
                    else HttpLoggingInterceptor.Level.NONE)

                    val client = OkHttpClient.Builder()
                            .addInterceptor(makeCommonHeaderInterceptor(context))
                            .addInterceptor(makeAuthenticationInterceptor(context))
                            .addInterceptor(logging)
                            .build()

                    mRopstenWeb3j = Web3jFactory.build(HttpService("${externalConfiguration.serverUrl}$URL_ROPSTEN", client, false))
                }

                return mRopstenWeb3j!!
            }
            else -> {
                throw IllegalArgumentException("Not supported network type. $networkType")
            }
        }
    }

    fun getEtherBalance(context: Context, externalConfiguration: ExternalConfiguration, account: EthereumAccount): BigInteger {
        try {
            // This block parameter returns "latest", so the balance comes from the newest block.
            // sendAsync().get() blocks the caller until the node answers.
            val ethGetBalance = getWeb3J(context, externalConfiguration, account.networkType).ethGetBalance(account.address, object : DefaultBlockParameter {
                override fun getValue(): String {
                    return "latest"
                }
            }).sendAsync().get()

            Logger.v(TAG, "getEtherBalance() : ${ethGetBalance.balance}")

            return ethGetBalance.balance
        } catch (e: Exception) {
            Logger.e(TAG, e.toString())

            // Every failure, including an unsupported network type, becomes
            // EK_ERROR_TRANSACTION_RPC. The original exception is only logged.
            throw ExtensionKitException(ExtensionKitErrorType.EK_ERROR_TRANSACTION_RPC.msg)
        }
    }

    fun getTokenBalance(context: Context, externalConfiguration: ExternalConfiguration, account: EthereumAccount): BigInteger {
        Logger.d(TAG, "getTokenBalance() : account = $account")

        try {
            // Builds and ABI-encodes a balanceOf call for the account's own address.
            val function = SmartContractFunctions().createBalanceOfFunction(account.address)
            val encodedFunction = FunctionEncoder.encode(function)

            // eth_call runs the call against tokenAddress without sending a transaction, so no
            // state changes and no gas is spent.
            val functionCall = org.web3j.protocol.core.methods.request.Transaction.createEthCallTransaction(
                    account.address,
                    account.tokenAddress,
                    encodedFunction)

            val functionResponse = getWeb3J(context, externalConfiguration, account.networkType).ethCall(functionCall, DefaultBlockParameterName.LATEST).send()

            // If the target has no contract code, the node returns empty data and decode yields an
            // empty list. output[0] then throws IndexOutOfBoundsException.
            val output= FunctionReturnDecoder.decode(functionResponse.value, function.outputParameters)

            val balance = output[0] as Type<BigInteger>

            if (Logger.V_ENABLE) {
                Logger.v(TAG, "getTokenBalance = ${balance.value}")
            }

            return balance.value
        } catch (e: IndexOutOfBoundsException) {
            Logger.e(TAG, e.toString())

            throw ExtensionKitException(ExtensionKitErrorType.EK_ERROR_NOT_ERC20_CONTRACT.msg)
        } catch (e: Exception) {
            Logger.e(TAG, e.toString())

            throw ExtensionKitException(ExtensionKitErrorType.EK_ERROR_TRANSACTION_RPC.msg)
        }
    }

    fun getTransactionCount(context: Context, externalConfiguration: ExternalConfiguration, account: EthereumAccount): BigInteger {
        // PENDING counts transactions still in the pool, so 5 mined plus 1 pending gives 6, the
        // next usable nonce. Exceptions from get() propagate without wrapping.
        val ethGetTransactionCount = getWeb3J(context, externalConfiguration, account.networkType).ethGetTransactionCount(account.address, DefaultBlockParameterName.PENDING)
                .sendAsync().get()

        Logger.d(TAG, "EthGetTransactionCount : " + ethGetTransactionCount.transactionCount)
        return ethGetTransactionCount.transactionCount
    }

    /**
     * The lock is on the object, so concurrent getNonce calls run one at a time. Direct calls to
     * getTransactionCount bypass it.
     */
    @Synchronized internal fun getNonce(context: Context, externalConfiguration: ExternalConfiguration, account: EthereumAccount): BigInteger {
        Logger.d(TAG, "getNonce()")

        val nonce = getTransactionCount(context, externalConfiguration, account)
        Logger.d(TAG, "nonce=" + nonce.toString())

        return nonce
    }

    private fun signEthRawTransaction(hdPath: String, tx: ByteArray): ByteArray {
        Logger.d(TAG, "signEthRawTransaction()")

        return ByteArray(0)
    }

    /**
     * The interceptor comes from the app component resolved through Injector and is fetched once
     * per client build.
     */
    private fun makeAuthenticationInterceptor(context: Context): AuthenticationInterceptor {
        return Injector.getAppComponent(context).authenticationInterceptor()
    }

    private fun makeCommonHeaderInterceptor(context: Context): CommonHeaderInterceptor {
        return Injector.getAppComponent(context).commonHeaderInterceptor()
    }

}
