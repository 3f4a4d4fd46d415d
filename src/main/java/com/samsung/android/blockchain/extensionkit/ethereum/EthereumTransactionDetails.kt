/*
 * Extends a history item with the transaction's input data, which is masked in toString.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.util.maskingIfNeeded

class EthereumTransactionDetails: EthereumTransactionHistoryItem() {
    val input: String = ""

    override fun toString(): String {
        // maskingIfNeeded receives 6 and a mask length of 10 for input, and the parent's fields
        // follow.
        return "EthereumTransactionDetails(input='${input.maskingIfNeeded(6, maskLength = 10)}') ${super.toString()}"
    }

}
