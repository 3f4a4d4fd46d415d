/*
 * Contract for fetching an authentication token context, which may throw IOException, and for
 * dropping a given context.
 */
package com.samsung.android.blockchain.extensionkit

import java.io.IOException

interface AuthenticationTokenHandler {

    @Throws(IOException::class)
    fun retrieveAuthenticationTokenContext(): AuthenticationTokenContext

    fun invalidateAuthenticationTokenContext(authenticationTokenContext: AuthenticationTokenContext)
}
