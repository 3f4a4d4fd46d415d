/*
 * Holds the from, to and value of a token transfer and prints both addresses masked.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.EKAccount

class EthereumERC20TransactionHistoryItem {
    val to: String = ""
    val from: String = ""
    val value: String = ""

    override fun toString(): String {
        // value is printed unmasked. Only the two addresses go through maskingAddressIfNeeded.
        return "EthereumERC20TransactionHistoryItem(from='${EKAccount.maskingAddressIfNeeded(from)}', to='${EKAccount.maskingAddressIfNeeded(to)}', value='$value')"
    }

}
