/*
 * Implements the remote client over Retrofit and OkHttp. Each public method logs its arguments,
 * makes a blocking call to the configured server and copies the Gson-parsed JSON body into the
 * library's own model objects. The OkHttpClient is rebuilt with the given interceptors appended,
 * and the Retrofit service is created once, at construction, from externalConfiguration.serverUrl.
 * A non-2xx status becomes a RemoteClientException with the HTTP code and message, and a 2xx reply
 * without a body becomes one with code -1. Each such exception is logged and rethrown, while other
 * exceptions, such as an IOException from execute, pass through uncaught.
 */
package com.samsung.android.blockchain.extensionkit

import com.google.gson.annotations.SerializedName
import com.samsung.android.blockchain.extensionkit.util.Logger
import com.samsung.android.blockchain.extensionkit.util.maskingIfNeeded
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Support Extension common features
 */
class CommonRemoteClientImp(private val externalConfiguration: ExternalConfiguration, httpClient: OkHttpClient, vararg interceptors: Interceptor) : CommonRemoteClient {
    /**
     * newBuilder shares the caller's connection pool and settings but keeps its own interceptor
     * list, so the passed client is not changed; the added interceptors run in the order given.
     */
    private var httpClient: OkHttpClient = httpClient.newBuilder().apply { interceptors.forEach { this.addInterceptor(it) } }.build()
    private val TAG = CommonRemoteClientImp::class.java.simpleName

    /**
     * Without a client, a new default OkHttpClient is used as the base.
     */
    constructor(externalConfiguration: ExternalConfiguration, vararg interceptors: Interceptor) : this(
            externalConfiguration, OkHttpClient(), *interceptors
    )

    /**
     * Retrofit requires baseUrl to be a valid URL ending in a slash, otherwise baseUrl throws
     * while the service is being built.
     */
    private fun getServiceServer(): ServiceServer {
        return Retrofit.Builder().apply {
            baseUrl(externalConfiguration.serverUrl)
            addConverterFactory(GsonConverterFactory.create())
            client(this@CommonRemoteClientImp.httpClient)
        }.build().run {
            create(ServiceServer::class.java)
        }
    }

    /**
     * Must stay below httpClient because Kotlin runs property initializers in declaration order;
     * getServiceServer reads httpClient, which would still be null if this line came first.
     */
    private val serviceServer = getServiceServer()

    override fun restoreAccount(rootPublicKey: String, coinType: String, netType: String): ArrayList<Account> {
        try {
            Logger.d(TAG, "called restoreAccount() rootPublicKey=${rootPublicKey.maskingIfNeeded(6)}, coinType=$coinType, netType=$netType")
            val restoreAccountRequest = RestoreAccountsRequest(rootPublicKey)
            // execute() blocks the calling thread until the response arrives, so these methods
            // must not run on the Android main thread.
            val response = serviceServer.restoreAccounts(coinType, netType, restoreAccountRequest).execute()
            if (response.isSuccessful) {
                val restoreAccountResponse = response.body()
                if (restoreAccountResponse == null) {
                    throw RemoteClientException(-1, "response body is empty")
                } else {
                    // Each server account is copied into the public Account type; an empty
                    // accounts list gives an empty ArrayList, not an error.
                    val result = restoreAccountResponse.accounts.map {
                        com.samsung.android.blockchain.extensionkit.Account().apply {
                            address = it.address
                            index = it.index
                        }
                    }
                    Logger.d(TAG, "restoreAccount() result = $result")
                    return ArrayList(result)
                }
            } else {
                // A non-2xx status, e.g. 404, becomes RemoteClientException(404, message), which
                // the catch below logs and rethrows.
                throw RemoteClientException(response.code(), response.message())
            }
        } catch (e: com.samsung.android.blockchain.extensionkit.RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    /**
     * The override narrows the interface's List return type to ArrayList, which Kotlin allows.
     */
    override fun retrieveBlockchainInformation(chainCode: List<String>): ArrayList<BlockchainInformation> {
        try {
            Logger.d(TAG, "called retrieveBlockchainInformation() chainCode=$chainCode")
            // Retrofit repeats the query for each list item, e.g. ["btc","eth"] becomes
            // ?chainCode=btc&chainCode=eth; an empty list sends no chainCode parameter.
            val response = serviceServer.retrieveBlockchainInformation(chainCode).execute()
            if (response.isSuccessful) {
                val serviceChainInfo = response.body()
                if (serviceChainInfo == null) {
                    throw RemoteClientException(-1, "response body is empty")
                } else {
                    val result = serviceChainInfo.map {
                        BlockchainInformation().apply {
                            this.chainCode = it.chainCode
                            name = it.name
                            website = it.website
                            logoUrl = it.logoUrl
                        }
                    }
                    Logger.d(TAG, "retrieveBlockchainInformation() result = $result")
                    return ArrayList(result)
                }
            } else {
                throw RemoteClientException(response.code(), response.message())
            }
        } catch (e: com.samsung.android.blockchain.extensionkit.RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    override fun retrieveCoinPriceInformation(coinCode: String, currencyCode: String): CoinPriceInformation {
        try {
            Logger.d(TAG, "called retrieveCoinPriceInformation() coinCode=$coinCode, currencyCode=$currencyCode")
            val response = serviceServer.retrieveCoinPriceInformation(coinCode, currencyCode).execute()
            if (response.isSuccessful) {
                val coinInfo = response.body()
                if (coinInfo == null) {
                    throw RemoteClientException(-1, "response body is empty")
                } else {
                    // Only these four fields are copied: vwap becomes average and updated is
                    // passed through with no unit conversion.
                    val result = CoinPriceInformation().apply {
                        this.coinType = coinInfo.coinCode
                        this.average = coinInfo.averagePrice
                        this.currencyCode = coinInfo.currencyCode
                        this.updated = coinInfo.updatedTimestamp
                    }
                    Logger.d(TAG, "retrieveCoinPriceInformation() result = $result")
                    return result
                }
            } else {
                throw RemoteClientException(response.code(), response.message())
            }
        } catch (e: com.samsung.android.blockchain.extensionkit.RemoteClientException) {
            Logger.e(TAG, "e = ${e.responseCode}, ${e.message}", e)
            throw e
        }
    }

    //------------------------------------------  Define Service Server Data Class ------------------------------------------//

    private interface ServiceServer {
        /**
         * All endpoint paths are relative and are resolved against the base URL.
         */
        @GET(value = "bcs/v1.0/blockchains")
        fun retrieveBlockchainInformation(@Query("chainCode") chainCode: List<String>): Call<List<RetrieveBlockchainResponse.BlockchainInfo>>

        @GET(value = "bcs/v1.0/cpas")
        fun retrieveCoinPriceInformation(@Query("coinCode") coinCode: String, @Query("currencyCode") currencyCode: String): Call<RetrieveCoinPriceInformationResponse>

        /**
         * The path segments come from the arguments, e.g. type eth and network x give
         * bcs/v1.0/eth/x/accounts, with the pubKey JSON as the POST body.
         */
        @POST(value = "bcs/v1.0/{type}/{network}/accounts")
        fun restoreAccounts(
            @Path("type") type: String,
            @Path("network") network: String,
            @Body restoreAccountRequest: RestoreAccountsRequest
        ): Call<RestoreAccountResponse>
    }

    /**
     * Holds only the item type, because this endpoint replies with a bare JSON array of these
     * items.
     */
    private class RetrieveBlockchainResponse {
        class BlockchainInfo {
            /**
             * Gson sets these vals by reflection after the no-arg constructor has run, so a field
             * missing from the JSON keeps its empty default.
             */
            val chainCode: String = ""
            val name: String = ""
            val website: String = ""
            val logoUrl: String = ""
        }
    }

    private class RetrieveCoinPriceInformationResponse {
        val coinCode: String = ""
        val currencyCode: String = ""

        /**
         * Maps the JSON key vwap to this property; without the annotation Gson would look for a
         * key named averagePrice.
         */
        @SerializedName("vwap")
        val averagePrice: Double = 0.0

        @SerializedName("updated")
        val updatedTimestamp: Long = 0
    }

    /**
     * The property is read only by Gson when the body is serialized, giving
     * {"pubKey":"<rootPublicKey>"}.
     */
    @Suppress("unused")
    private class RestoreAccountsRequest(@SerializedName("pubKey") var pubKey: String)

    @Suppress("MemberVisibilityCanBePrivate")
    private class RestoreAccountResponse {
        /**
         * Starts empty, so a reply without an accounts key gives an empty result list.
         */
        val accounts: MutableList<Account> = mutableListOf()

        class Account {
            @SerializedName("address")
            val address: String = ""

            // The setter is private to this class, but Gson still writes the field by reflection.
            @SerializedName("index")
            var index: Int = 0
                private set
        }
    }
}
