/*
 * Remote operations a Bitcoin client provides on top of RemoteClient: unspent outputs and balance
 * for an address, fee information, sending a transaction, and a paged transaction history.
 */
package com.samsung.android.blockchain.extensionkit

import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinTransaction
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinTransactionHistory
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinTransactionOutPoint
import java.math.BigInteger

interface BitcoinRemoteClient : RemoteClient {

    fun retrieveUnspentOutputs(address: String) : List<BitcoinTransactionOutPoint>

    fun retrieveFeeInformation() : FeeInformation

    fun sendTransaction(transaction: BitcoinTransaction) : String

    fun retrieveBalance(address: String) : BigInteger

    /**
     * Both date bounds default to null, so callers may page without a range.
     */
    fun retrieveTransactions(address: String,
                             page: Int, pageSize: Int, dateFrom: String? = null, dateTo: String? = null): BitcoinTransactionHistory
}
