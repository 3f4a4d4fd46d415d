package com.samsung.android.blockchain.extensionkit

/**
 * Account generation or token registration failed, e.g. an unused account exists already.
 */
class AccountException(message: String?) : ExtensionKitException(message)
