/*
 * Holds a transaction hash and a nested error record, both mutable. The error defaults to code 0
 * and an empty message.
 */
package com.samsung.android.blockchain.extensionkit

import com.samsung.android.blockchain.extensionkit.util.maskingIfNeeded

class TransactionResult {
    var hash: String = ""
    var error: Error = Error()

    override fun toString(): String {
        // The hash passes through maskingIfNeeded(6) before printing, while the error prints in
        // full.
        return "TransactionResult(hash='${hash.maskingIfNeeded(6)}', error=$error)"
    }

    class Error {
        var code: Int = 0
        var message: String = ""

        override fun toString(): String {
            return "Error(code=$code, message='$message')"
        }
    }
}
