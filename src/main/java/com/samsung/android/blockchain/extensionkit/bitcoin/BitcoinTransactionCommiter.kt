/*
 * Bitcoin implementation of the TransactionCommitter contract, which receives a generic
 * Transaction through its single commit method.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.samsung.android.blockchain.extensionkit.Transaction
import com.samsung.android.blockchain.extensionkit.TransactionCommitter

class BitcoinTransactionCommiter: TransactionCommitter {
    override fun commit(transaction: Transaction) {
        TODO("not implemented")
    }
}
