package com.samsung.android.blockchain.extensionkit.bitcoin

import java.math.BigInteger

/**
 * One unspent output from the utxos listing; value is in satoshi.
 */
class BitcoinUnspentTransactionItem : BitcoinTransactionItem() {
    val value: BigInteger = BigInteger.ZERO
}
