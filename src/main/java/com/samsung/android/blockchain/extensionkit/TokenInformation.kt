/*
 * A mutable token description. Symbol, name and address start empty, decimals starts at 0, and the
 * deprecated type field defaults to ERC20 while website and logo start empty.
 */
package com.samsung.android.blockchain.extensionkit

class TokenInformation {
    var symbol = ""
    var name = ""
    var address = ""
    var decimals: Int = 0

    @Deprecated("it will be removed")
    var type = "ERC20"

    @Deprecated("it will be removed")
    var website = ""

    @Deprecated("it will be removed")
    var logo = ""

    override fun toString(): String {
        return "TokenInformation(symbol='$symbol', name='$name', address='$address', decimals=$decimals, type='$type', website='$website', logo='$logo')"
    }
}
