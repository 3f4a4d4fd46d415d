package com.samsung.android.blockchain.extensionkit.bitcoin

import java.math.BigInteger

/**
 * One unspent output from the utxos listing; value is in satoshi, vout its index among the
 * outputs of transaction txid.
 */
class BitcoinUnspentTransactionItem : BitcoinTransactionItem() {
    val value: BigInteger = BigInteger.ZERO
    val vout: Int = 0
}
