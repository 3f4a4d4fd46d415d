package com.samsung.android.blockchain.extensionkit.bitcoin

import java.math.BigInteger

/**
 * Input of BitcoinFeeCalculator: send destValue satoshi from account to toAddress, paid from
 * candidateUtxos, priced at each of the satoshi-per-byte rates in satPerByte.
 */
class BitcoinTransactionRequest(
    val account: BitcoinAccount,
    val candidateUtxos: List<BitcoinTransactionOutPoint>,
    val toAddress: String,
    val destValue: BigInteger,
    val satPerByte: List<BigInteger>
)
