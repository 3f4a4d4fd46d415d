/*
 * OkHttp interceptor that adds a bearer Authorization header to each request, using the access
 * token from AuthenticationTokenHandler. The token context is fetched before the request is sent.
 * If the server answers 401, that same context is handed back for invalidation. The 401 response
 * is still returned to the caller and the request is not retried.
 */
package com.samsung.android.blockchain.extensionkit

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.Response

internal class AuthenticationInterceptor @Inject constructor() : Interceptor {
    @Inject
    internal lateinit var authenticationTokenHandler: AuthenticationTokenHandler

    override fun intercept(chain: Interceptor.Chain): Response {
        val authenticationTokenContext = authenticationTokenHandler.retrieveAuthenticationTokenContext()
        val response = chain.proceed(
                chain.request()
                        .newBuilder()
                        .addHeader("Authorization", "Bearer ${authenticationTokenContext.accessToken}")
                        .build()
        )

        if (response.code == 401) {
            // Invalidate authentication token
            authenticationTokenHandler.invalidateAuthenticationTokenContext(authenticationTokenContext)
        }
        return response
    }
}
