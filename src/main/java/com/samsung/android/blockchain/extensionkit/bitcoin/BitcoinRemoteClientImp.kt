/*
 * Queries a Bitcoin service over HTTP for fee rates, address history and unspent outputs, and
 * broadcasts signed transactions; balance is the sum of all unspent outputs. Requests go through
 * Retrofit on an OkHttp client that carries the given interceptors, under bcs/v1.0 with type btc
 * and the network's type string. Every call blocks the calling thread. A non-success status
 * becomes a RemoteClientException with the HTTP code and error body, and in most calls a missing
 * body becomes code -1.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.google.gson.annotations.SerializedName
import com.samsung.android.blockchain.extensionkit.BitcoinRemoteClient
import com.samsung.android.blockchain.extensionkit.ExtensionKitException
import com.samsung.android.blockchain.extensionkit.ExternalConfiguration
import com.samsung.android.blockchain.extensionkit.FeeInformation
import com.samsung.android.blockchain.extensionkit.NetworkType
import com.samsung.android.blockchain.extensionkit.RemoteClientException
import com.samsung.android.blockchain.extensionkit.util.Logger
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.bitcoinj.core.Utils
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

class BitcoinRemoteClientImp : BitcoinRemoteClient {

    private val TAG: String = BitcoinRemoteClientImp::class.java.simpleName
    private val externalConfiguration: ExternalConfiguration
    private val networkType: NetworkType
    private var okHttpClient: OkHttpClient

    private val serviceServer: ServiceServer
    private val validNetworkType = listOf(NetworkType.MainNet, NetworkType.BitcoinTestNet)

    /**
     * Delegates with a fresh default OkHttpClient, so only the given interceptors change its
     * behaviour.
     */
    constructor(externalConfiguration: ExternalConfiguration, networkType: NetworkType = NetworkType.MainNet, vararg interceptors: Interceptor) :
            this(externalConfiguration, networkType, OkHttpClient(), interceptors = *interceptors)

    /**
     * Only MainNet and BitcoinTestNet pass, and any other type throws ExtensionKitException.
     * newBuilder copies the given client's settings, so adding interceptors leaves the caller's
     * client unchanged.
     */
    constructor(externalConfiguration: ExternalConfiguration, networkType: NetworkType = NetworkType.MainNet, okHttpClient: OkHttpClient, vararg interceptors: Interceptor) {
        this.externalConfiguration = externalConfiguration
        this.networkType = networkType
        if (!isValidNetworkType(networkType)) throw ExtensionKitException("Invalid network type")
        val okHttpClientBuilder = okHttpClient.newBuilder()
        interceptors.forEach {
            okHttpClientBuilder.addInterceptor(it)
        }
        this.okHttpClient = okHttpClientBuilder.build()

        // Must follow the okHttpClient assignment, since the service is built on it. Retrofit's
        // builder throws unless serverUrl ends in a slash.
        serviceServer = getServiceServer()
    }

    private fun getServiceServer(): ServiceServer {
        return Retrofit.Builder()
                .baseUrl(externalConfiguration.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(ServiceServer::class.java)
    }

    /**
     * Sums every unspent output across all pages: outputs of 1500 and 2500 give 4000, and none
     * gives 0. A failed page throws instead of returning a partial sum.
     */
    override fun retrieveBalance(address: String): BigInteger {
        var balance = BigInteger.valueOf(0);
        retrieveUnspentOutputs(address).forEach {
            balance = balance.add(it.value)
        }
        return balance
    }

    override fun retrieveFeeInformation(): FeeInformation {
        val call = serviceServer.retrieveFeeInformation("btc", networkType.type)
        val response = call.execute()

        if (!response.isSuccessful) {
            val message = response.errorBody()?.string() ?: ""
            Logger.d(TAG, "response has a error. response code: ${response.code()}, response message: $message")
            throw RemoteClientException(response.code(), message)
        }

        // Rates are rounded half up to whole numbers and raised to at least 1: 2.5 becomes 3, and
        // 0.4 becomes 0 and then 1. Unknown types are ignored, and a repeated type keeps the last
        // value. A type missing from the list leaves that field at its FeeInformation default.
        response.body()?.let { result ->
            return FeeInformation().apply {
                result.fees.forEach { fee ->
                    val feeObject = FeeInformation.Fee().apply {
                        value = BigDecimal.valueOf(fee.feeRate).setScale(0, RoundingMode.HALF_UP).toBigInteger()
                        if (value <= BigInteger.ZERO) {
                            value = BigInteger.ONE
                        }
                    }
                    when (fee.type) {
                        "RARE" -> this.rare = feeObject
                        "MEDIUM" -> this.medium = feeObject
                        "WELLDONE" -> this.welldone = feeObject
                    }
                }
            }
        }

        throw RemoteClientException(-1, "response body is empty")
    }

    override fun retrieveTransactions(address: String, page: Int, pageSize: Int, dateFrom: String?, dateTo: String?): BitcoinTransactionHistory {
        // Retrofit leaves a null dateFrom or dateTo out of the query. This call builds a new
        // service with the same settings as serviceServer.
        val call = getServiceServer().retrieveTransactions(
                "btc", networkType.type, address, page, pageSize, dateFrom, dateTo)
        val response = call.execute()

        if (!response.isSuccessful) {
            val message = response.errorBody()?.string() ?: ""
            Logger.d(TAG, "response has a error. response code: ${response.code()}, response message: $message")
            throw RemoteClientException(response.code(), message)
        }

        return BitcoinTransactionHistory().apply {
            // The body is asserted non-null, so an empty success response throws
            // NullPointerException here rather than RemoteClientException.
            with(response.body()!!) {
                this@apply.transactions = this.transactions
                this@apply.totalSize = this.totalSize
                this@apply.activeSize = this.activeSize
            }
        }
    }

    /**
     * Commits a signed transaction: its serialized hex goes to rawTransactions, and the id the
     * server gives it comes back. A refusal throws RemoteClientException with the server's message.
     */
    override fun sendTransaction(transaction: BitcoinTransaction): String {
        val rawTransaction = ByteArrayOutputStream()
        transaction.serialize(rawTransaction)
        // Utils.HEX gives lowercase hex, which is sent in the JSON field rawtx.
        val request = SendTransactionRequest().apply { transactionHex = Utils.HEX.encode(rawTransaction.toByteArray()) }
        val response = serviceServer.sendTransaction("btc", networkType.type, request).execute()

        if (!response.isSuccessful) {
            val message = response.errorBody()?.string() ?: ""
            Logger.d(TAG, "response has a error. response code: ${response.code()}, response message: $message")
            throw RemoteClientException(response.code(), message)
        }
        return response.body()?.transactionId ?: throw RemoteClientException(-1, "response body is empty")
    }

    /**
     * Requests pages from 0 with size 100, and the post-increment moves each request to the next
     * page. The loop ends only when a page reports activeSize 0, and that page's items are not
     * read. A failed page throws and discards everything collected.
     */
    override fun retrieveUnspentOutputs(address: String): List<BitcoinTransactionOutPoint> {
        var page = 0
        val limitSize = 100

        val result = ArrayList<BitcoinTransactionOutPoint>()

        while (true) {
            val serviceServer = getServiceServer()
            val response = serviceServer.retrieveUnspentOutputs(
                    "btc",
                    networkType.type, address, page++, limitSize).execute()

            if (!response.isSuccessful) {
                val message = response.errorBody()?.string() ?: ""
                Logger.d(TAG, "response has a error. response code: ${response.code()}, response message: $message")
                throw RemoteClientException(response.code(), message)
            }

            val receivedValue = response.body() ?: throw RemoteClientException(-1, "response body is empty")

            if (receivedValue.activeSize == 0) {
                break
            } else {
                receivedValue.transactions.forEach {
                    // The txid hex is decoded to raw bytes for the outpoint, and a malformed
                    // string makes the decode throw.
                    val transactionOutPoint = BitcoinTransactionOutPoint(Utils.HEX.decode(it.txid)).apply {
                        value = it.value
                        confirmations = it.confirmations
                        index = it.vout
                        // The output spent, as the keystore reads it when signing: its value and
                        // the address's script.
                        connectedOutput = BitcoinTransactionOutput(BitcoinTransaction()).apply {
                            value = it.value
                            // The script is built from this address and network rather than taken
                            // from the server, so every listed output gets the address's own
                            // script.
                            scriptPubKey = BitcoinScript.createOutputScript(BitcoinAccount(networkType, address))
                        }
                    }
                    result.add(transactionOutPoint)
                }
            }
        }
        return result
    }

    private fun isValidNetworkType(networkType: NetworkType): Boolean {
        validNetworkType.forEach {
            if (networkType == it) return true
        }
        return false
    }

    /**
     * Retrofit generates this interface's implementation. The unspent-output call names its page
     * size "size", while the history call uses "pageSize".
     */
    private interface ServiceServer {
        @GET("bcs/v1.0/{type}/{network}/address/{address}/transactions")
        fun retrieveTransactions(@Path("type") type: String,
                                 @Path("network") network: String,
                                 @Path("address") address: String,
                                 @Query("page") page: Int,
                                 @Query("pageSize") pageSize: Int,
                                 @Query("dateFrom") dateFrom: String?,
                                 @Query("dateTo") dateTo: String?): Call<RetrieveTransactionsResponse>

        @GET("bcs/v1.0/{type}/{network}/fees/recommended")
        fun retrieveFeeInformation(@Path("type") type: String,
                                   @Path("network") network: String): Call<RetrieveFeeInformationResponse>

        @GET("bcs/v1.0/{type}/{network}/address/{address}/utxos")
        fun retrieveUnspentOutputs(@Path("type") type: String,
                                   @Path("network") network: String,
                                   @Path("address") address: String,
                                   @Query("page") page: Int,
                                   @Query("size") size: Int): Call<RetrieveUnspentOutputsResponse>

        @POST("bcs/v1.0/{type}/{network}/rawTransactions")
        fun sendTransaction(@Path("type") type: String,
                            @Path("network") network: String,
                            @Body body: SendTransactionRequest): Call<SendTransactionResponse>
    }

    /**
     * Gson fills these fields by reflection despite the private setters. Fields absent from the
     * JSON keep their defaults of 0 and an empty list.
     */
    private class RetrieveTransactionsResponse {
        var totalSize: Int = 0
            private set
        var activeSize: Int = 0
            private set
        val transactions = ArrayList<BitcoinTransactionHistoryItem>()

    }

    private class RetrieveUnspentOutputsResponse {
        var totalSize: Int = 0
            private set
        var activeSize: Int = 0
            private set
        val transactions = ArrayList<BitcoinUnspentTransactionItem>()
    }

    private class SendTransactionRequest {
        @SerializedName("rawtx")
        @Suppress("PropertyName")
        var transactionHex: String = ""
    }

    /**
     * If the server omits txId, the empty default is returned as the transaction id.
     */
    private class SendTransactionResponse {

        @SerializedName("txId")
        @Suppress("PropertyName")
        val transactionId: String = ""
    }

    /**
     * In retrieveFeeInformation, each type selects rare, medium or welldone, and feeRate is the
     * raw rate before rounding.
     */
    private class RetrieveFeeInformationResponse {
        val fees: MutableList<Fee> = ArrayList()

        class Fee {
            val type: String = ""
            val feeRate: Double = 0.0
        }
    }
}
