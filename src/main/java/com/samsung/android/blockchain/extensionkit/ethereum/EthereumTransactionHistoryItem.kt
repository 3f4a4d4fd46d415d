/*
 * Holds one Ethereum transaction record, with any ERC-20 transfers attached to it, and renders it
 * as text for logs. Every field starts as an empty string, zero or an empty list. Most fields are
 * read-only vals, and the two timestamps have private setters, so this class never changes any of
 * them after construction.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.EKAccount
import com.samsung.android.blockchain.extensionkit.TransactionHistoryItem
import com.samsung.android.blockchain.extensionkit.util.Logger
import com.samsung.android.blockchain.extensionkit.util.masking
import java.math.BigInteger

open class EthereumTransactionHistoryItem : TransactionHistoryItem() {
    val blockHash = ""
    val blockNumber = ""
    val from = ""
    val to = ""
    val value = BigInteger.ZERO
    val hash = ""
    val nonce = ""
    val gas = BigInteger.ZERO
    val gasPrice = BigInteger.ZERO
    var timestamp: Long = 0
        private set

    var requestTimestamp: Long = 0
        private set

    val usedGas = ""
    val actualTx = ""
    /**
     * ERC-20 transfer entries belonging to this transaction; the list starts empty and is printed
     * as part of toString in both logging modes.
     */
    val erc20s = arrayListOf<EthereumERC20TransactionHistoryItem>()

    override fun toString(): String {
        // When verbose logging is off, blockHash and hash are masked with masking(6), from and to
        // pass through EKAccount.maskingAddressIfNeeded, and blockNumber is left out entirely;
        // every other field prints the same in both branches.
        return if (Logger.V_ENABLE) {
            "EthereumTransactionHistoryItem(blockHash='$blockHash', blockNumber='$blockNumber', from='$from', " +
                    "to='$to', value=$value, hash='$hash', nonce='$nonce', gas=$gas, gasPrice=$gasPrice, " +
                    "timestamp=$timestamp, usedGas='$usedGas', actualTx='$actualTx', requestTimestamp=$requestTimestamp, " +
                    "erc20s=$erc20s)"
        } else {
            "EthereumTransactionHistoryItem(blockHash='${blockHash.masking(6)}', " +
                    "from='${EKAccount.maskingAddressIfNeeded(from)}', to='${EKAccount.maskingAddressIfNeeded(to)}', " +
                    "value=$value, hash='${hash.masking(6)}', nonce='$nonce', gas=$gas, gasPrice=$gasPrice, " +
                    "timestamp=$timestamp, usedGas='$usedGas', actualTx='$actualTx', requestTimestamp=$requestTimestamp, " +
                    "erc20s=$erc20s)"
        }
    }
}
