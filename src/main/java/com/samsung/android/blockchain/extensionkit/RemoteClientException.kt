/*
 * Defines an exception that carries an integer response code with its message and cause, across
 * four constructors that mirror Exception's. It extends Exception directly, unlike
 * NotSupportedException, which extends ExtensionKitException.
 */
package com.samsung.android.blockchain.extensionkit

class RemoteClientException : Exception {

    /**
     * Every constructor sets this once, so a code is always present.
     */
    val responseCode: Int

    constructor(responseCode: Int, message: String): super(message) {
        this.responseCode = responseCode
    }

    constructor(responseCode: Int, message: String, cause: Throwable): super(message, cause) {
        this.responseCode = responseCode
    }

    constructor(responseCode: Int, cause: Throwable): super(cause) {
        this.responseCode = responseCode
    }

    constructor(
        responseCode: Int,
        message: String,
        cause: Throwable,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ): super(message, cause, enableSuppression, writableStackTrace) {
        this.responseCode = responseCode
    }

}
