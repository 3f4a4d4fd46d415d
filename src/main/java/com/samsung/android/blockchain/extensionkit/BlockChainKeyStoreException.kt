/*
 * Exception that always carries an ErrorCode. Each constructor mirrors one of Exception's
 * constructors and assigns errorCode, which every constructor must do because the val declared
 * below has no initializer.
 */
package com.samsung.android.blockchain.extensionkit

class BlockChainKeyStoreException : Exception {
    constructor(errorCode: ErrorCode, message: String?) : super(message) {
        this.errorCode = errorCode
    }

    constructor(errorCode: ErrorCode, message: String?, cause: Throwable?) : super(message, cause) {
        this.errorCode = errorCode
    }

    constructor(errorCode: ErrorCode, cause: Throwable?) : super(cause) {
        this.errorCode = errorCode
    }

    constructor(errorCode: ErrorCode, message: String?, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean) : super(message, cause, enableSuppression, writableStackTrace) {
        this.errorCode = errorCode
    }

    val errorCode: ErrorCode

    /**
     * Failure categories that callers can switch on; the enum itself attaches no behaviour to any
     * of them.
     */
    enum class ErrorCode {
        UNKNOWN, CANCEL, TIMEOUT, TNC_NOT_AGREED, AUTHENTICATION_FAILED,
        INTEGRITY_FAILED, PARTNER_VERIFICATION_FAILED, REMOVE_WALLET, NEED_TO_MANDATORY_APP_UPDATE,
        APP_UPDATE_AVAILABLE
    }
}
