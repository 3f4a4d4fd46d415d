/*
 * An exception type whose four constructors forward unchanged to ExtensionKitException's matching
 * constructors, including the suppression and writable-stack-trace flags.
 */
package com.samsung.android.blockchain.extensionkit

class RootSeedChangedException : ExtensionKitException {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
