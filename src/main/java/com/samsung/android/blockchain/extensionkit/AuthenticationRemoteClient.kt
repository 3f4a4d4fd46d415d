/*
 * Declares the authentication server calls: authorize returns a string, requestToken turns a
 * signed nonce into an AuthenticationTokenContext, and refreshToken takes a token string.
 */
package com.samsung.android.blockchain.extensionkit

import java.io.IOException

interface AuthenticationRemoteClient : RemoteClient {
    @Throws(IOException::class)
    fun authorize(apkSignature: String,
                  appVersion: String,
                  packageName: String,
                  chain1: String,
                  chain2: String,
                  releaseTypeCode: String? = null): String

    @Throws(IOException::class)
    fun requestToken(signedNonce: String): AuthenticationTokenContext
    fun refreshToken(token: String): AuthenticationTokenContext
}
