/*
 * Identifies the earlier transaction output that an input spends, by a 32-byte transaction id and
 * an output index, and reads or writes these 36 bytes. confirmations, value and connectedOutput
 * are carried alongside, but they are neither serialized nor part of equality or hashing.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.google.common.primitives.Ints
import java.io.OutputStream
import java.math.BigInteger

class BitcoinTransactionOutPoint(var transactionId: ByteArray): Message {
    var index = 0
    var confirmations = 0
    var value: BigInteger = BigInteger.valueOf(0)
    var connectedOutput: BitcoinTransactionOutput?  = null

    /**
     * Consumes exactly 36 bytes starting at from and always returns 36; if fewer remain,
     * copyOfRange throws.
     */
    fun deserialize(bytes: ByteArray, from: Int = 0): Int {
        var pos = 0
        // The id is stored byte-reversed from its wire order, and serialize reverses it back.
        transactionId = bytes.copyOfRange(from + pos, from + pos + 32).reversedArray()
        pos += 32
        index = Ints.fromByteArray(bytes.copyOfRange(from + pos, from + pos + 4).reversedArray())
        pos += 4
        return pos
    }

    override fun serialize(outputStream: OutputStream) {
        outputStream.write(transactionId.reversedArray())
        outputStream.write(index.toByteArray().reversedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BitcoinTransactionOutPoint

        // Ids are compared by content, not by array identity, matching contentHashCode in
        // hashCode.
        if (!transactionId.contentEquals(other.transactionId)) return false
        if (index != other.index) return false

        return true
    }

    override fun hashCode(): Int {
        var result = transactionId.contentHashCode()
        result = 31 * result + index
        return result
    }

    override fun toString(): String {
        return "BitcoinTransactionOutPoint(transactionId=${transactionId.contentToString()}, index=$index, confirmations=$confirmations, value=$value, connectedOutput=$connectedOutput)"
    }
}
