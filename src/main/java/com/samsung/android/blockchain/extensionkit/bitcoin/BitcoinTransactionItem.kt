/*
 * Base for Bitcoin history entries, adding confirmations, time and txid; confirmations and time
 * can be set only within this class.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.samsung.android.blockchain.extensionkit.TransactionHistoryItem

open class BitcoinTransactionItem: TransactionHistoryItem() {
    var confirmations: Int = 0
        private set
    var time: Long = 0
        private set
    val txid: String = ""
}
