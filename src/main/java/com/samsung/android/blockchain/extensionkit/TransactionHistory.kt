/*
 * A mutable history of items of type T. totalSize and activeSize are set independently and are
 * never derived from the transactions list.
 */
package com.samsung.android.blockchain.extensionkit

abstract class TransactionHistory<T : TransactionHistoryItem> {
    var totalSize: Int = 0
    var activeSize: Int = 0
    var transactions: ArrayList<T> = arrayListOf()
    var timestamp: Long = 0

    override fun toString(): String {
        return "TransactionHistory(totalSize=$totalSize, activeSize=$activeSize, transactions=$transactions, timestamp=$timestamp)"
    }
}
