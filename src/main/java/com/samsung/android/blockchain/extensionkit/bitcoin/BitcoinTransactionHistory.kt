/*
 * Bitcoin transaction history of BitcoinTransactionHistoryItem entries, with a mutable
 * confirmation count.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.samsung.android.blockchain.extensionkit.TransactionHistory

class BitcoinTransactionHistory: TransactionHistory<BitcoinTransactionHistoryItem>() {
    var confirmation: Int = 0
}
