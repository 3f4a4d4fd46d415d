/*
 * Represents one transaction input: the outpoint it spends, its unlocking script and its sequence
 * number. It also carries a witness, which the owning BitcoinTransaction writes and reads
 * separately after all outputs. This class's deserialize and serialize therefore cover only the
 * non-witness part, in the order outpoint, script length, script and sequence.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.google.common.primitives.Ints
import java.io.OutputStream

class BitcoinTransactionInput(var transaction: BitcoinTransaction): Message {
    var sequence = 0
    var transactionOutPoint: BitcoinTransactionOutPoint? = null
    var witness = BitcoinWitness()
    var scriptSig: BitcoinScript = BitcoinScript(ByteArray(0))
        set(value) {field = value}
        get() = field
    val scriptSigBytes: ByteArray
        get() = scriptSig.bytes

    /**
     * Parses one input starting at from and returns the number of bytes consumed, which the caller
     * adds to its own offset; pos stays relative to from. For example, a 107-byte script with a
     * one-byte length prefix gives 36 + 1 + 107 + 4 = 148.
     */
    fun deserialize(bytes: ByteArray, from: Int = 0): Int {
        var pos = 0
        transactionOutPoint = BitcoinTransactionOutPoint(ByteArray(0))
        pos += transactionOutPoint!!.deserialize(bytes, from + pos)
        val len = org.bitcoinj.core.VarInt(bytes, from + pos)
        pos += len.originalSizeInBytes
        // Rejects a declared script length that is negative or runs past the end of the array,
        // before any bytes are copied.
        checkLength(len.value, bytes, from + pos)
        scriptSig = BitcoinScript(bytes.copyOfRange(from + pos, from + pos + len.value.toInt()))
        pos += len.value.toInt()
        // The sequence is four bytes read as little-endian, by reversing them before Guava's
        // big-endian decode.
        sequence = Ints.fromByteArray(bytes.copyOfRange(from + pos, from + pos + 4).reversedArray())
        pos += 4
        return pos
    }

    private fun checkLength(length: Long, bytes: ByteArray, offset: Int) {
        if (length < 0 || length > bytes.size - offset)
            throw IndexOutOfBoundsException("length $length exceeds remaining ${bytes.size - offset} bytes")
    }

    override fun serialize(outputStream: OutputStream) {
        // An input without an outpoint cannot be written; this check throws before any byte
        // reaches the stream.
        if (transactionOutPoint == null)
            throw IllegalStateException("transactionOutPoint is null")
        transactionOutPoint!!.serialize(outputStream)
        outputStream.write(org.bitcoinj.core.VarInt(scriptSigBytes.size.toLong()).encode())
        outputStream.write(scriptSigBytes)
        outputStream.write(sequence.toByteArray().reversedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BitcoinTransactionInput

        if (transaction != other.transaction) return false
        if (transactionOutPoint != other.transactionOutPoint) return false
        if (scriptSig != other.scriptSig) return false
        if (witness != other.witness) return false
        if (sequence != other.sequence) return false

        return true
    }

    /**
     * Combines the same five fields that equals compares, so equal inputs get equal hashes.
     */
    override fun hashCode(): Int {
        var result = transaction.hashCode()
        result = 31 * result + (transactionOutPoint?.hashCode() ?: 0)
        result = 31 * result + scriptSig.hashCode()
        result = 31 * result + witness.hashCode()
        result = 31 * result + sequence
        return result
    }
}
