/*
 * Talks to a remote blockchain service for Ethereum over HTTP. It reads fees, token metadata,
 * transaction history and details, estimates gas, forwards raw JSON-RPC calls, and builds, signs
 * and submits transactions. Most calls go through one Retrofit proxy of the private ServiceServer
 * interface, built in init over an OkHttp client that carries the given interceptors;
 * retrieveTransactions and retrieveTransaction build a fresh proxy per call, and the nonce and
 * balance lookups go through EthereumTransaction instead. Each public method runs its request
 * synchronously, turns a non-2xx status into RemoteClientException, and logs then rethrows that
 * exception; other exceptions pass through without that log.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.samsung.android.blockchain.extensionkit.AccountException
import com.samsung.android.blockchain.extensionkit.BlockChainKeyStore
import com.samsung.android.blockchain.extensionkit.EKAccount
import com.samsung.android.blockchain.extensionkit.EKAccount.Companion.maskingAddressIfNeeded
import com.samsung.android.blockchain.extensionkit.EKAccountManager
import com.samsung.android.blockchain.extensionkit.EthereumRemoteClient
import com.samsung.android.blockchain.extensionkit.ExternalConfiguration
import com.samsung.android.blockchain.extensionkit.FeeInformation
import com.samsung.android.blockchain.extensionkit.NetworkType
import com.samsung.android.blockchain.extensionkit.RemoteClientException
import com.samsung.android.blockchain.extensionkit.TokenInformation
import com.samsung.android.blockchain.extensionkit.TransactionResult
import com.samsung.android.blockchain.extensionkit.util.Logger
import com.samsung.android.blockchain.extensionkit.util.maskingIfNeeded

import java.math.BigInteger

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import org.web3j.abi.FunctionEncoder
import org.web3j.crypto.RawTransaction
import org.web3j.crypto.TransactionEncoder
import org.web3j.utils.Numeric

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The primary constructor takes a caller-supplied OkHttpClient and leaves it unchanged: init
 * derives a new client from it with newBuilder.
 */
internal class EthereumRemoteClientImp(private val context: Context, private val externalConfiguration: ExternalConfiguration, httpClient: OkHttpClient, vararg interceptors: Interceptor) : EthereumRemoteClient {
    private val TAG = EthereumRemoteClientImp::class.java.simpleName

    /**
     * Lists the only network types for which isValidNetworkType returns true.
     */
    private val validNetworkType = listOf(NetworkType.MainNet, NetworkType.EthereumRopstenTestNet)

    /**
     * Holds the derived client. It must be assigned before getServiceServer runs, because the
     * Retrofit proxy is built over whatever this field holds at that moment.
     */
    private var okHttpClient: OkHttpClient

    private val serviceServer: ServiceServer

    init {
        // The interceptors are appended after any the passed client already has, in vararg order.
        this.okHttpClient = httpClient.newBuilder().apply {
            interceptors.forEach {
                addInterceptor(it)
            }
        }.build()
        // Must stay after the okHttpClient assignment; if the order is swapped, getServiceServer
        // would read an uninitialized client.
        serviceServer = getServiceServer()
    }

    /**
     * Convenience constructor: it starts from a default OkHttpClient and forwards the interceptors
     * unchanged.
     */
    constructor(context: Context, externalConfiguration: ExternalConfiguration, vararg interceptors: Interceptor) : this(context, externalConfiguration, OkHttpClient(), *interceptors)

    /**
     * Builds a new Retrofit proxy on each call, over the current okHttpClient and
     * externalConfiguration.serverUrl, with Gson converting bodies. Retrofit rejects a base URL
     * that does not end in "/".
     */
    private fun getServiceServer(): ServiceServer {
        val retrofit = Retrofit.Builder()
                .baseUrl(externalConfiguration.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()

        return retrofit.create(ServiceServer::class.java)
    }

    /**
     * Maps the service's list of fee entries onto FeeInformation's three slots: "SLOW" goes to
     * rare, "FAST" to medium and "FASTEST" to welldone. Any other rate is ignored, and a slot with
     * no matching entry keeps FeeInformation's default.
     */
    override fun retrieveFeeInformation(networkType: NetworkType): FeeInformation {
        Logger.d(TAG, "called retrieveFeeInformation() networkType=$networkType")

        // TODO - response value을 받아서 처리하는 부분은 하나의 함수로 작성해서 코드 중복을 줄일 수 있을 것 같다.
        try {
            val response = serviceServer.retrieveFeeInformation(networkType.type).execute()

            if (!response.isSuccessful) {
                throw RemoteClientException(response.code(), response.message())
            }

            // A 2xx response with no body is reported as RemoteClientException with code -1 rather
            // than as a null result.
            val body = response.body() ?: throw RemoteClientException(-1, "response body is empty")

            val result = FeeInformation()
            // When two entries share a rate, the later one overwrites the earlier in the same
            // slot. Example: an entry with weifee 20000000000 and rate "FAST" sets medium.value to
            // 20000000000.
            for (fee in body) {
                val item = FeeInformation.Fee()
                item.value = BigInteger.valueOf(fee.weifee)
                item.time = fee.time

                if (fee.rate == "SLOW") {
                    result.rare = item
                } else if (fee.rate == "FAST") {
                    result.medium = item
                } else if (fee.rate == "FASTEST") {
                    result.welldone = item
                }
            }

            Logger.d(TAG, "retrieveFeeInformation() result = " + result)

            return result
        } catch (e: RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * Fetches token metadata for the contract at tokenAddress and copies symbol, name, address and
     * decimals into TokenInformation; the deprecated fields of TokenInfo are not copied.
     */
    override fun retrieveTokenInformation(networkType: NetworkType, tokenAddress : String): TokenInformation {
        try {
            Logger.d(TAG, "called retrieveTokenInformation() networkType=$networkType, tokenAddress=$tokenAddress")

            val response = serviceServer.retrieveTokenInformation(networkType.type, tokenAddress).execute()

            if (!response.isSuccessful) {
                throw RemoteClientException(response.code(), response.message())
            }

            val body = response.body() ?: throw RemoteClientException(-1, "response body is empty")

            val result = TokenInformation()
            result.symbol = body.symbol
            result.name = body.name
            result.address = body.address
            result.decimals = body.decimals

            Logger.d(TAG, "retrieveTokenInformation() result = " + result)

            return result
        } catch (e: RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * The nonce comes from EthereumTransaction.getNonce, not from ServiceServer. Only
     * RemoteClientException is logged here before being rethrown.
     */
    override fun retrieveNonce(account: EthereumAccount): BigInteger {
        Logger.d(TAG, "called retrieveNonce() account=" + account)

        try {
            val result = EthereumTransaction.getNonce(context, externalConfiguration, account)
            Logger.d(TAG, "retrieveNonce() result = " + result)

            return result
        } catch (e: RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * Pages through an account's history. When account.tokenAddress is set, it is passed as the
     * contract query; null dateFrom, dateTo or contract values are left out of the URL by
     * Retrofit.
     */
    override fun retrieveTransactions(account: EthereumAccount, page: Int, pageSize: Int, dateFrom: String?, dateTo: String?): EthereumTransactionHistory {
        try {
            Logger.d(TAG, "called retrieveTransactions() account=$account, page=$page, pageSize=$pageSize, dateFrom=$dateFrom, dateTo=$dateTo")

            // This local proxy shadows the serviceServer field and is rebuilt for every call.
            val serviceServer: ServiceServer = getServiceServer()
            val response = serviceServer.retrieveTransactions(account.networkType.type, account.address, page, pageSize, dateFrom, dateTo, account.tokenAddress).execute()

            if (!response.isSuccessful) {
                throw RemoteClientException(response.code(), response.message())
            }

            val result : EthereumTransactionHistory = EthereumTransactionHistory()
            // A 2xx response with no body throws NullPointerException here, not
            // RemoteClientException, so the catch below does not log it.
            result.transactions = response.body()!!.transactions
            result.totalSize = response.body()!!.totalSize
            result.activeSize = response.body()!!.activeSize

            Logger.d(TAG, "retrieveTransactions() result")
            Logger.d(TAG, "totalSize=${result.totalSize}, activeSize=${result.activeSize}")
            // Each history item is written to the log only when verbose logging is on.
            if (Logger.V_ENABLE) {
                result.transactions.forEach {
                    Logger.d(TAG, it.toString())
                }
            }
            return result
        } catch (e: RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * Linear scan equivalent to validNetworkType.contains(networkType).
     */
    private fun isValidNetworkType(networkType : NetworkType) : Boolean {
        validNetworkType.forEach {
            if (networkType == it)
                return true
        }
        return false
    }

    /**
     * Returns the service's EthereumTransactionDetails as parsed by Gson, with no copying. As in
     * retrieveTransactions, a null body on success throws NullPointerException.
     */
    override fun retrieveTransaction(networkType: NetworkType, txid: String): EthereumTransactionDetails {
        try {
            Logger.d(TAG, "called retrieveTransaction() networkType=$networkType, txid=${txid.maskingIfNeeded(6)}")

            val serviceServer: ServiceServer = getServiceServer()
            val response = serviceServer.retrieveTransactionDetails(networkType.type, txid).execute()

            if (!response.isSuccessful) {
                throw RemoteClientException(response.code(), response.message())
            }

            val result = response.body()!!
            Logger.d(TAG, "retrieveTransaction() result = $result")

            return result
        } catch (e: RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * Builds and signs a transaction for from and submits it. It takes one of three shapes: a
     * contract call when encodedFunction is given, a token transfer when only toContractAddress is
     * given, or a plain ether transfer otherwise. It returns the service's TransactionResult.
     */
    override fun sendTransaction(
            context: Context, from: EKAccount, to: String?, gasPrice: BigInteger,
            gasLimit: BigInteger, value : BigInteger?,
            toContractAddress : String?, encodedFunction : String?,
            nonce : BigInteger?
                                 ) : TransactionResult {
        try {
            Logger.d(TAG, "called sendTransaction() "
                    + "from=" + from + ", "
                    + "to=" + maskingAddressIfNeeded(to ?: "") + ", "
                    + "gasPrice=" + gasPrice + ", "
                    + "gasLimit=" + gasLimit + ", "
                    + "value=" + value + ", "
                    + "toContractAddress=" + maskingAddressIfNeeded(toContractAddress ?: "") + ", "
                    + "nonce=" + nonce)
            // A caller-supplied nonce is used as is. Only when nonce is null is from cast to
            // EthereumAccount and the nonce fetched remotely; that fetch happens before the
            // address check below, so a mismatched key still costs one network call.
            val nonceValue = nonce ?: EthereumTransaction.getNonce(context, externalConfiguration, from as EthereumAccount)

            val childId = from.childId
            val networkType = from.networkType
            // The fourth path segment is "0" only for MainNet and "1" for every other network
            // type.
            val publicFlag = when (networkType) {
                NetworkType.MainNet -> "0"
                else -> "1"
            }
            // Example: a MainNet account with childId 3 gives "m/44'/60'/0'/0/3"; the same childId
            // on any other network gives "m/44'/60'/0'/1/3". The address check and the signing
            // below both use this same path.
            val hdPath = "m/44'/60'/0'/$publicFlag/$childId"
            var pubKey = EKAccountManager.HDPublicKey.derivePublicKey(context, hdPath)
            var newAddress = EthereumAccount.getAddressFromPubKey(pubKey)
            // The address derived from hdPath is compared with from.address. On a mismatch both
            // are logged and nothing is signed: the key at hdPath is another account's.
            if (!newAddress.equals(from.address, true)) {
                Logger.e(TAG, "Something wrong!!!")
                Logger.e(TAG, "nonce=${nonceValue}, hdPath=${hdPath}, newAddress=${maskingAddressIfNeeded(newAddress)}")
                throw AccountException("The key at $hdPath is not the account's.")
            }

            val transaction : RawTransaction
            // encodedFunction takes priority. When it is set, to is ignored, and value and the
            // pre-encoded data are sent to toContractAddress.
            if (encodedFunction != null) {
                transaction = RawTransaction.createTransaction(
                        nonceValue, gasPrice, gasLimit, toContractAddress, value, encodedFunction)
            } else if (toContractAddress != null){
                val smartContractFunction = SmartContractFunctions()
                transaction = RawTransaction.createTransaction(
                        nonceValue, gasPrice, gasLimit, toContractAddress,
                        FunctionEncoder.encode(smartContractFunction.createTransferFunction(to!!, value!!)))
            } else {
                // Plain ether transfer to `to` carrying `value` wei.
                Logger.d(TAG, "from ${from} send ${value} ether, ${value} wei")
                transaction = RawTransaction.createEtherTransaction(nonceValue, gasPrice, gasLimit,
                                                                    to, value)
            }
            // The encoding produced here is unsigned; signing happens in the next step with the
            // key at hdPath.
            val signedMessage = TransactionEncoder.encode(transaction)
            // Numeric.toHexString renders the signed bytes as 0x-prefixed hex, which is the form
            // posted to rawTransactions.
            val txRaw = Numeric.toHexString(
                    BlockChainKeyStore.signEthTransaction(context, signedMessage, hdPath).get())

            Logger.d(TAG, "sendEtherTransaction() signedTx=${txRaw.maskingIfNeeded(6, maskLength = 10)}")
            // Submits through the private overload, keyed by the account's own network type rather
            // than a parameter.
            return sendTransaction(from.networkType.type, txRaw)
        } catch (e : RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * Posts the signed hex as the request body and copies hash and error code and message from the
     * response into a new TransactionResult. A non-2xx status becomes RemoteClientException; a
     * null body on success throws NullPointerException.
     */
    private fun sendTransaction(networkType: String, txRaw: String) : TransactionResult {
        try {
            Logger.d(TAG, "called sendTransaction() networkType=${networkType}," +
                    " txRaw=${txRaw.maskingIfNeeded(6, maskLength = 10)}")
            val result = TransactionResult()

            val response = serviceServer.sendTransaction(networkType, txRaw).execute()
            // A 2xx status can still carry an error code and message in the body; they are passed
            // through in result.error and are not turned into an exception.
            if (response.isSuccessful) {
                result.hash = response.body()!!.hash
                result.error.code = response.body()!!.error.code
                result.error.message = response.body()!!.error.message
                Logger.d(TAG, "sendTransaction() result = $result")
                return result
            } else {
                Logger.d(TAG, "failure code = ${response.code()}, ${response.message()}")
                throw RemoteClientException(response.code(), response.message())
            }
        } catch (e : RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * Asks the service for a gas limit for a call from fromAddress to toAddress. The decimal
     * string it returns is parsed into a BigInteger, so "21000" yields 21000, while a value Gson
     * cannot fit or BigInteger cannot parse raises an exception that is not caught here.
     */
    override fun retrieveEstimatedGas(fromAddress: EthereumAccount,
                                      toAddress: String, value: BigInteger?,
                                      data: String?): BigInteger {
        try {
            Logger.d(TAG, "called retrieveEstimatedGas() fromAddress=$fromAddress, " +
                    "toAddress=${maskingAddressIfNeeded(toAddress)}, value=$value, data=$data")
            val address = fromAddress.address
            // A null value is sent as zero. A null data field is left out of the JSON, because
            // Gson skips null fields by default.
            val _value = value ?: BigInteger.ZERO
            val estimate = EstimateGasRequest(address, toAddress, _value, data)
            val response = serviceServer.estimateGas(fromAddress.networkType.type, estimate).execute()
            return if (response.isSuccessful) {
                val gasLimit = response.body()!!.gasLimit
                val result = BigInteger(gasLimit)
                Logger.d(TAG, "retrieveEstimatedGas result = ${result}")
                result
            } else {
                Logger.d(TAG, "failure code = ${response.code()}, ${response.message()}")
                throw RemoteClientException(response.code(), response.message())
            }
        } catch (e : RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * The balance amount reaches the log only when verbose logging is on; otherwise only a success
     * line is written.
     */
    override fun retrieveBalance(account: EthereumAccount): BigInteger {
        try {
            Logger.d(TAG, "called retrieveBalance() account=" + account)
            val balance = EthereumTransaction.getEtherBalance(context, externalConfiguration, account)
            if (Logger.V_ENABLE) {
                Logger.v(TAG, "retrieveBalance() result = ${balance}")
            } else {
                Logger.d(TAG, "retrieveBalance() success.")
            }

            return balance
        } catch (e : RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    override fun retrieveTokenBalance(account: EthereumAccount): BigInteger {
        try {
            Logger.d(TAG, "called retrieveTokenBalance() account=" + account)
            val balance = EthereumTransaction.getTokenBalance(context, externalConfiguration, account)
            if (Logger.V_ENABLE) {
                Logger.v(TAG, "retrieveTokenBalance() result = ${balance}")
            } else {
                Logger.d(TAG, "retrieveBalance() success.")
            }
            return balance
        } catch (e : RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * Forwards a caller-built JSON-RPC request to the service for the given network and returns
     * the parsed response body unchanged. Only the HTTP status is checked here; the body is not
     * inspected for errors.
     */
    override fun sendRawJsonRpcRequest(
            context: Context,
            networkType: NetworkType,
            jsonRpcRequest: JsonRpcRequest
                                      ) : JsonRpcResponse {
        try {
            val response = (serviceServer.sendRawJsonRpc(networkType.type,
                                                           jsonRpcRequest).execute())
            return if (response.isSuccessful) {
                Logger.d(TAG, "success code = ${response.code()}, ${response.message()}")
                // Gson re-serializes the body only for verbose logs, so that cost is paid only
                // when V_ENABLE is true.
                if (Logger.V_ENABLE) {
                    Logger.v(TAG, "body = ${Gson().toJson(response.body()!!)}")
                }
                response.body()!!
            } else {
                Logger.d(TAG, "failure code = ${response.code()}, ${response.message()}")
                throw RemoteClientException(response.code(), response.message())
            }
        } catch (e : RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * Retrofit endpoints, relative to externalConfiguration.serverUrl. Each {network} segment
     * receives NetworkType.type. estimateGas uses v1.1 and JSON-RPC has its own prefix; the rest
     * use bcs/v1.0.
     */
    private interface ServiceServer {
        @GET("bcs/v1.0/eth/{network}/fees/recommended")
        fun retrieveFeeInformation(@Path("network") networkType: String): Call<List<RetrieveFeeInformationResponse.Fee>>

        @GET("bcs/v1.0/eth/{network}/tokens/{contract}")
        fun retrieveTokenInformation(@Path("network") networkType: String, @Path("contract") contract : String): Call<RetrieveTokenInformationResponse.TokenInfo>

        @GET("bcs/v1.0/eth/{network}/address/{address}/transactions")
        fun retrieveTransactions(@Path("network") networkType: String,
                                 @Path("address") address: String,
                                 @Query("page") page: Int,
                                 @Query("pageSize") pageSize: Int,
                                 @Query("dateFrom") dateFrom: String?,
                                 @Query("dateTo") dateTo: String?,
                                 @Query("contract") contract: String?
                                ): Call<RetrieveTransactionsResponse>

        @GET("bcs/v1.0/eth/{network}/transaction")
        fun retrieveTransactionDetails(@Path("network") networkType: String, @Query("txid") txid: String): Call<EthereumTransactionDetails>

        /**
         * The String body passes through GsonConverterFactory, so the hex goes out as a JSON
         * string literal.
         */
        @POST("bcs/v1.0/eth/{network}/rawTransactions")
        fun sendTransaction(@Path("network") networkType: String,
                            @Body txRaw: String
                           ): Call<SendTransactionResponse>

        @POST("bcs/v1.1/eth/{network}/estimateGas")
        fun estimateGas(@Path("network") networkType: String,
                        @Body request: EstimateGasRequest
                       ): Call<EstimateGasResponse>

        /**
         * The explicit header sets the request's content type to application/json.
         */
        @POST("jsonrpc/v1.0/eth/{network}")
        @Headers("Content-Type: application/json")
        fun sendRawJsonRpc(@Path("network") networkType: String,
                           @Body json: JsonRpcRequest
                          ): Call<JsonRpcResponse>
    }

    /**
     * Gson target for each fee entry. Gson fills fields by reflection, so val and private set do
     * not block it, and a field absent from the JSON keeps the default shown.
     */
    private class RetrieveFeeInformationResponse {
        internal class Fee {
            val rate : String = ""
            var weifee : Long = 0L
                private set
            var time : Int = 0
                private set
        }
    }

    /**
     * Gson target for one page of history. totalSize and activeSize are copied as given into
     * EthereumTransactionHistory.
     */
    private class RetrieveTransactionsResponse {
        val transactions : ArrayList<EthereumTransactionHistoryItem> = ArrayList()
        var totalSize : Int = 0
            private set
        var activeSize : Int = 0
            private set

        constructor() {}
    }

    /**
     * Wraps a raw transaction so that Gson writes it under the JSON key "txRaw".
     */
    private class SendTransactionRequest(txRaw: String) {
        @SerializedName("txRaw")
        var txRaw: String = ""

        init {
            this.txRaw = txRaw
        }
    }

    /**
     * Gson target for a submission: the transaction hash plus an error object whose code and
     * message are copied out.
     */
    private class SendTransactionResponse {
        internal class Error {
            var code: Int = 0
            var message = ""
        }

        @SerializedName("hash")
        val hash = ""

        var error = Error()
    }

    /**
     * Serialized by Gson as the estimateGas request body with keys from, to, value and data.
     */
    private class EstimateGasRequest(val from: String, val to: String, val value: BigInteger,
                                     val data : String? = null)

    /**
     * gasLimit arrives as a string and is parsed with BigInteger(String) in retrieveEstimatedGas.
     */
    private class EstimateGasResponse {
        val gasLimit = ""
    }

    /**
     * Gson target for token metadata. Only symbol, name, address and decimals are read back by
     * retrieveTokenInformation.
     */
    private class RetrieveTokenInformationResponse{
        internal class TokenInfo{
            var symbol : String = ""
            var name : String = ""
            var address : String = ""
            var decimals : Int = 0
            /**
             * The deprecated fields are still parsed when present but are not exposed through
             * TokenInformation.
             */
            @Deprecated(message ="it will be removed")
            var type : String = "ERC20"
            @Deprecated(message ="it will be removed")
            var website : String = ""
            @Deprecated(message ="it will be removed")
            var logo : String = ""
        }
    }
}
