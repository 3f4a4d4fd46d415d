/*
 * Declares signing for one Transaction subtype, chosen by the type parameter T.
 */
package com.samsung.android.blockchain.extensionkit

interface TransactionSigner<T : Transaction> {
    fun sign(transaction: T)

    companion object {
        fun sign(transaction: Transaction) {
        }
    }
}
