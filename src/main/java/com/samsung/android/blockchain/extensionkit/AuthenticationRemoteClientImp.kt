/*
 * Retrofit client for the authentication endpoints. It builds its OkHttpClient from a given or
 * default client plus the given interceptors, then creates the service against
 * externalConfiguration.serverUrl with a Gson converter. authorize posts the app's details and
 * returns the nonce from the reply. requestToken posts the signed nonce and copies the reply's
 * fields into an AuthenticationTokenContext. Both use execute, so they block the calling thread. A
 * non-success HTTP status becomes RemoteClientException with the status code and message, and an
 * empty body becomes RemoteClientException with code -1.
 */
package com.samsung.android.blockchain.extensionkit

import com.google.gson.annotations.SerializedName

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

internal class AuthenticationRemoteClientImp : AuthenticationRemoteClient {
    private val externalConfiguration: ExternalConfiguration
    private var okHttpClient: OkHttpClient
    private val serviceServer: ServiceServer

    /**
     * Starts from a new OkHttpClient with default settings.
     */
    constructor(externalConfiguration: ExternalConfiguration, vararg interceptors: Interceptor)
            : this(externalConfiguration, OkHttpClient(), *interceptors)

    constructor(externalConfiguration: ExternalConfiguration, httpClient : OkHttpClient, vararg interceptors: Interceptor) {
        this.externalConfiguration = externalConfiguration

        // newBuilder copies the given client's settings without changing that client. The
        // interceptors are added after any it already has, in the order passed.
        val httpClientBuilder = httpClient.newBuilder()
        interceptors.forEach { httpClientBuilder.addInterceptor(it) }
        okHttpClient = httpClientBuilder.build()
        // Must come after okHttpClient is assigned, because getServiceServer reads it.
        serviceServer = getServiceServer()
    }

    private fun getServiceServer(): ServiceServer {
        // Retrofit rejects a base URL that does not end with "/", and the relative endpoint paths
        // below are resolved against it.
        return Retrofit.Builder()
            .baseUrl(externalConfiguration.serverUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(ServiceServer::class.java)
    }

    @Throws(IOException::class)
    override fun authorize(apkSignature: String, appVersion: String, packageName: String, chain1: String, chain2: String, releaseTypeCode: String?): String {
        val response: Response<AuthorizeResponse?> = serviceServer.authorize(AuthorizeRequest().apply {
            this.apkSignature = apkSignature
            this.appVersion = appVersion
            this.packageName = packageName
            this.chain1 = chain1
            this.chain2 = chain2
            this.releaseTypeCode = releaseTypeCode
        }).execute()

        if (!response.isSuccessful) {
            throw RemoteClientException(response.code(), response.message())
        }

        // A successful status with no body is still reported as a failure, using code -1.
        return (response.body() ?: throw RemoteClientException(-1, "response body is empty")).nonce
    }

    @Throws(IOException::class)
    override fun requestToken(signedNonce: String): AuthenticationTokenContext {
        val response: Response<TokenResponse?> = serviceServer.requestToken(TokenRequest().apply {
            this.signedNonce = signedNonce
        }).execute()

        if (!response.isSuccessful) {
            throw RemoteClientException(response.code(), response.message())
        }

        // Maps the snake_case reply fields onto AuthenticationTokenContext one by one.
        val tokenResponse = response.body() ?: throw RemoteClientException(-1, "response body is empty")
        return AuthenticationTokenContext().apply {
            accessToken = tokenResponse.accessToken
            expiresIn = tokenResponse.expiresIn
            refreshToken = tokenResponse.refreshToken
            tokenType = tokenResponse.tokenType
        }
    }

    override fun refreshToken(token: String): AuthenticationTokenContext {
        TODO("not implemented")
    }

    private interface ServiceServer {
        @POST("auth/v1.0/authorize")
        fun authorize(@Body request: AuthorizeRequest): Call<AuthorizeResponse?>

        /**
         * The grant_type is fixed in the path, so each call to this method asks for client
         * credentials.
         */
        @POST("auth/v1.0/token?grant_type=client_credentials")
        fun requestToken(@Body request: TokenRequest): Call<TokenResponse?>

        /**
         * Sends the refresh token as a query parameter along with the request body.
         */
        @POST("auth/v1.0/token?grant_type=refresh_token")
        fun refreshToken(@Body request: TokenRequest, @Query("refresh_token") refreshToken: String): Call<TokenResponse?>
    }

    /**
     * It has no SerializedName annotations, so Gson uses the Kotlin property names as JSON keys.
     * releaseTypeCode is left out of the JSON when it is null, because Gson skips null fields by
     * default.
     */
    private class AuthorizeRequest {
        var apkSignature = ""
        var appVersion = ""
        var packageName = ""
        var chain1 = ""
        var chain2 = ""
        var releaseTypeCode: String? = null
    }

    private class AuthorizeResponse {
        val nonce = ""
    }

    private class TokenRequest {
        var signedNonce = ""
    }

    private class TokenResponse {
        @SerializedName("access_token")
        val accessToken = ""
        @SerializedName("expires_in")
        var expiresIn: Long = 0
            /**
             * Only Gson, through reflection, sets this value; other code can read it but not
             * assign it.
             */
            private set
        @SerializedName("token_type")
        val tokenType = ""
        @SerializedName("refresh_token")
        val refreshToken = ""
    }
}
