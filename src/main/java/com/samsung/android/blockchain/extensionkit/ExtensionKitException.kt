/*
 * Open base exception for the kit. Its four constructors pass the message, cause, and suppression
 * and stack-trace flags straight to Exception.
 */
package com.samsung.android.blockchain.extensionkit

open class ExtensionKitException: Exception {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    constructor(message: String?, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean) : super(message, cause, enableSuppression, writableStackTrace)
}
