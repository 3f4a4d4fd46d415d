package com.samsung.android.blockchain.extensionkit.bitcoin

import java.math.BigInteger

/**
 * Picks the outputs to spend: the largest first, until their sum reaches the target. When all of
 * them together fall short, all are returned and the caller reports the low balance.
 */
object BitcoinUnspentTransactionDefaultSelector {
    fun select(candidate: List<BitcoinTransactionOutPoint>, target: BigInteger): List<BitcoinTransactionOutPoint> {
        val selected = ArrayList<BitcoinTransactionOutPoint>()
        var sum = BigInteger.ZERO
        for (utxo in candidate.sortedByDescending { it.value }) {
            if (sum >= target) {
                break
            }
            selected.add(utxo)
            sum = sum.add(utxo.value)
        }
        return selected
    }
}
