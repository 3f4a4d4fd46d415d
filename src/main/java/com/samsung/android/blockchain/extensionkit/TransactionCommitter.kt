/*
 * Declares commit for any Transaction, the same base type the signers use.
 */
package com.samsung.android.blockchain.extensionkit

interface TransactionCommitter {
    fun commit(transaction: Transaction)

    companion object {
        fun commit(transaction: Transaction) {
        }
    }
}
