/*
 * Builds one candidate Bitcoin transaction per fee rate in a request and pairs each with its fee
 * in satoshi. After the request is validated, the private calculateFee picks UTXOs repeatedly
 * until the size-based fee estimate stops growing. The chosen UTXOs become inputs, followed by an
 * output paying destValue to toAddress and, when change is left, an output back to req.account.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.samsung.android.blockchain.extensionkit.AddressValidator
import com.samsung.android.blockchain.extensionkit.ExtensionKitException
import com.samsung.android.blockchain.extensionkit.NetworkType
import com.samsung.android.blockchain.extensionkit.Transaction
import java.math.BigInteger

object BitcoinFeeCalculator {
    /**
     * Estimated byte sizes of one input and one output, plus a fixed per-transaction overhead, all
     * multiplied by the fee rate.
     */
    private var FEE_SIZE_INPUT = 180L
    private var FEE_SIZE_OUTPUT = 34L
    private var FEE_SIZE_MEASURE = 10L

    // Dust threshold for P2PKH output.
    private val MINIMUM_OUTPUT_SIZE_FOR_P2PKH = BigInteger("546")

    fun calculateFee(req: BitcoinTransactionRequest) : List<Pair<BigInteger, Transaction>> {
        val txs = ArrayList<Pair<BigInteger, Transaction>>()


        if (!isValidReqeust(req)) {
            throw ExtensionKitException("Invalid transaction request")
        }

        // Results follow the order of satPerByte, one pair per rate.
        for (satoshiPerByte in req.satPerByte) {
            val result = calculateFee(req.candidateUtxos, req.destValue, satoshiPerByte)

            val tx = BitcoinTransaction()
            // The private calculateFee sets selectedUtxos before it leaves its loop, so this value
            // is non-null.
            val srcTxs = result.selectedUtxos!!

            for (srcTx in srcTxs) {
                val input = BitcoinTransactionInput(tx)
                input.transactionOutPoint = srcTx
                tx.addInput(input)
            }

            val output = BitcoinTransactionOutput(tx)
            output.scriptPubKey = BitcoinScript.createOutputScript(
                BitcoinAccount(NetworkType.MainNet, req.toAddress)
            )
            output.value = req.destValue

            tx.addOutput(output)

            // The change value is either above the dust limit or zero, so the change output is
            // added only when real change exists.
            val outputChange = BitcoinTransactionOutput(tx)
            outputChange.scriptPubKey = BitcoinScript.createOutputScript(req.account)
            outputChange.value = result.change

            // Without change, all that is left over is fee.
            if (result.change > BigInteger.ZERO) tx.addOutput(outputChange)

            txs.add(Pair(result.fee, tx))
        }

        return txs
    }

    /**
     * Worked example: value 10000 at 10 sat/byte, with the selector returning one 50000 UTXO. In
     * pass 1 the target is 10000, so change is needed and the fee is (180+68+10+1)*10 = 2590. In
     * pass 2 the target is 12590, the fee is again 2590, and the loop stops with change 37410.
     */
    private fun calculateFee(candidate: List<BitcoinTransactionOutPoint>, value: BigInteger, satoshiPerByte: BigInteger) : BitcoinFeeCalculationResult {
        val result = BitcoinFeeCalculationResult()
        var nEstimated = BigInteger.valueOf(0)

        do {
            val target = value.add(nEstimated)
            val selectedUtxos = BitcoinUnspentTransactionDefaultSelector.select(candidate, target)

            var totalValue = BigInteger.valueOf(0)

            for (utxo in selectedUtxos) {
                totalValue = totalValue.add(utxo.value)
            }

            if (target > totalValue) {
                throw ExtensionKitException("low balance")
            }

            val remaining = totalValue.subtract(target)

            val needChange = (remaining.compareTo(BigInteger.valueOf(0)) > 0)

            val newEstimated: BigInteger = calculateFee(
                selectedUtxos.size,
                if (needChange) 2 else 1,
                satoshiPerByte.toLong()
            )

            // A fee that is no larger than the fee already included in the target means the
            // selection covers it, which ends the search.
            if (nEstimated.compareTo(newEstimated) >= 0) {
                /**
                 * If estimated fee is same or lower than fee estimated previously,
                 * use estimated fee and break the loop.
                 */
                val leftover = totalValue.subtract(value)
                // This is never negative, because the total is at least value plus nEstimated,
                // which is at least value plus newEstimated.
                val change = leftover.subtract(newEstimated)

                result.fee = newEstimated
                result.selectedUtxos = selectedUtxos

                // Change at or below 546 satoshi is added to the fee instead of creating an
                // output.
                if (change > MINIMUM_OUTPUT_SIZE_FOR_P2PKH) {
                    /* Have change, write to output */
                    result.change = change
                }
                else {
                    /* No change, add remain to fee */
                    result.change = BigInteger.ZERO
                    result.fee = result.fee.add(change)
                }

                break
            }
            else {
                nEstimated = newEstimated
            }

        } while (true)

        return result;
    }

    /**
     * BitcoinAddressValidator throws IllegalArgumentException for networks other than MainNet and
     * BitcoinTestNet.
     */
    private fun isValidReqeust(req: BitcoinTransactionRequest) : Boolean {
        if (req.candidateUtxos.count() == 0) {
            return false;
        }

        val validator : AddressValidator = BitcoinAddressValidator()

        if (!validator.validation(req.toAddress, req.account.networkType)) {
            return false;
        }

        // Check fee per byte is valid.
        if (req.satPerByte.count() == 0) {
            return false;
        }

        // Check destination value is valid.
        if (req.destValue <= BigInteger.valueOf(0)) {
            return false;
        }

        return true;
    }

    /**
     * Example: 2 inputs, 1 output and 5 sat/byte give (360+34+10+2)*5 = 2030 satoshi.
     */
    private fun calculateFee(nIn : Int, nOut : Int, satoshiPerByte : Long) : BigInteger {
        return BigInteger.valueOf((FEE_SIZE_INPUT * nIn + FEE_SIZE_OUTPUT * nOut + FEE_SIZE_MEASURE + nIn) * satoshiPerByte)
    }
}
