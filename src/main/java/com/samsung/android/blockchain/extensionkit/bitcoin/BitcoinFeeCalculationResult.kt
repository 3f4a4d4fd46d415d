package com.samsung.android.blockchain.extensionkit.bitcoin

import java.math.BigInteger

/**
 * selectedUtxos stays null until a fee calculation completes.
 */
class BitcoinFeeCalculationResult {
    var selectedUtxos: List<BitcoinTransactionOutPoint>? = null

    /** Fee (with precision to 1 satoshi, 10^8 = 1BTC) */
    var fee: BigInteger = BigInteger.valueOf(0)

    /** Change (with precision to 1 satoshi, 10^8 = 1BTC) */
    var change: BigInteger = BigInteger.valueOf(0)

    constructor() {

    }
}
