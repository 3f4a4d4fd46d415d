/*
 * A deprecated, mutable holder for a token's symbol, name and address, each starting as an empty
 * string.
 */
package com.samsung.android.blockchain.extensionkit

@Deprecated("it will be removed.")
class SimpleTokenInformation {
    var symbol = ""
    var name = ""
    var address = ""

    override fun toString(): String {
        return "TokenInformation(symbol='$symbol', name='$name', address='$address')"
    }
}
