/*
 * This is the Ethereum implementation of TransactionSigner, with sign taking an
 * EthereumTransaction and returning nothing.
 */
package com.samsung.android.blockchain.extensionkit

import com.samsung.android.blockchain.extensionkit.ethereum.EthereumTransaction

internal class EthereumSigner: TransactionSigner<EthereumTransaction> {
    override fun sign(transaction: EthereumTransaction) {
        TODO("not implemented")
    }
}
