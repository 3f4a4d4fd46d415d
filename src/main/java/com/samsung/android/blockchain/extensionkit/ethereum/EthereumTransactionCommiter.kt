/*
 * Supplies an Ethereum class for TransactionCommitter through a commit override that receives a
 * Transaction.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.Transaction
import com.samsung.android.blockchain.extensionkit.TransactionCommitter

class EthereumTransactionCommiter: TransactionCommitter {
    override fun commit(transaction: Transaction) {
        TODO("not implemented")
    }

}
