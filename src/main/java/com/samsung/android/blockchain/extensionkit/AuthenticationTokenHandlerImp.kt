/*
 * Fetches an authentication token once and caches it until a caller invalidates it. A fetch reads
 * the device certificate chain and sends the first two certificates, with the app details, to
 * authorize. It then encrypts the returned nonce through the certificate handler and trades the
 * Base64 form for a token with requestToken. Both methods are synchronized on the instance, so a
 * fetch and an invalidation never interleave.
 */
package com.samsung.android.blockchain.extensionkit

import android.util.Base64
import com.samsung.android.blockchain.extensionkit.util.Logger
import com.samsung.android.blockchain.extensionkit.util.maskingIfNeeded
import java.io.IOException

class AuthenticationTokenHandlerImp(private val authenticationRemoteClient: AuthenticationRemoteClient,
                                    private val apkSignature: String, private val appVersion: String,
                                    private val packageName: String, private val releaseTypeCode: String? = null,
                                    private var clientCertificateHandler: ClientCertificateHandler) : AuthenticationTokenHandler {

    private val TAG = AuthenticationTokenHandlerImp::class.java.simpleName

    private var authenticationTokenContext: AuthenticationTokenContext? = null

    @Throws(IOException::class)
    @Synchronized
    override fun retrieveAuthenticationTokenContext(): AuthenticationTokenContext {
        // While a context is cached it is returned with no remote call; a failed fetch leaves the
        // cache null, so the next call tries again.
        if (authenticationTokenContext == null) {
            val certificates = clientCertificateHandler.getCertificateChains()
            // Three or more certificates are required and only indices 0 and 1 are sent; a list of
            // two or fewer throws IllegalStateException.
            if (certificates.size > 2) {
                val certChain1 = Base64.encodeToString(certificates[0].encoded, Base64.NO_WRAP)
                val certChain2 = Base64.encodeToString(certificates[1].encoded, Base64.NO_WRAP)
                Logger.d(TAG, "client certificate size: " + certificates.size)
                var debugCert1 = certChain1.maskingIfNeeded(6, maskLength = 10)
                var debugCert2 = certChain2.maskingIfNeeded(6, maskLength = 10)
                Logger.d(TAG, "client certificate chain1: $debugCert1")
                Logger.d(TAG, "client certificate chain2: $debugCert2")
                val nonce = authenticationRemoteClient.authorize(apkSignature,
                        appVersion, packageName, certChain1, certChain2, releaseTypeCode)

                val encryptedNonce = clientCertificateHandler.encrypt(nonce)

                val encryptedNonceBase64 = Base64.encodeToString(encryptedNonce, Base64.NO_WRAP)
                authenticationTokenContext = authenticationRemoteClient.requestToken(encryptedNonceBase64)
            } else {
                throw IllegalStateException("can't get a client certificate chain from device. Does this device have SAK?")
            }
        }
        return authenticationTokenContext!!
    }

    @Synchronized
    override fun invalidateAuthenticationTokenContext(authenticationTokenContext: AuthenticationTokenContext) {
        // Compares with equals, so only a context matching the cached values clears it;
        // invalidating an older token after a newer one was cached keeps the newer one.
        if (this.authenticationTokenContext == authenticationTokenContext) {
            this.authenticationTokenContext = null
        }
    }

}
