/*
 * Describes one transaction output: an amount in satoshis and the locking script. It is serialized
 * as an 8-byte amount, a compact-size length and the script bytes. deserialize returns the number
 * of bytes it consumed, so BitcoinTransaction can advance its offset to the next output. Each
 * output keeps a reference to its owning transaction.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.google.common.primitives.Longs
import java.io.OutputStream
import java.math.BigInteger

class BitcoinTransactionOutput(val transaction: BitcoinTransaction): Message {
    // in Satoshi 1sat = 1uBTC/100 = 1/10^8btc
    var value: BigInteger = BigInteger.valueOf(0)
    var scriptPubKey: BitcoinScript = BitcoinScript(ByteArray(0))
    val scriptPubKeyBytes: ByteArray
    get() = scriptPubKey.bytes



    override fun serialize(outputStream: OutputStream) {
        outputStream.write(value.toLong().toByteArray().reversedArray())
        outputStream.write(org.bitcoinj.core.VarInt(scriptPubKeyBytes.size.toLong()).encode())
        outputStream.write(scriptPubKeyBytes)
    }

    /**
     * Parses from the offset from and returns the byte count; for example, a 25-byte script has a
     * one-byte length prefix, so 8 + 1 + 25 = 34 bytes are consumed and returned.
     */
    fun deserialize(bytes: ByteArray, from: Int = 0): Int {
        var pos = 0
        // The eight amount bytes are reversed before Guava's big-endian decode, so they are read
        // as little-endian.
        value = BigInteger.valueOf(Longs.fromByteArray(bytes.copyOfRange(from + pos, from + pos + 8).reversedArray()))
        pos += 8
        val len = org.bitcoinj.core.VarInt(bytes, from + pos)
        pos += len.originalSizeInBytes
        // Guards the script copy against a negative length or one that runs past the end of the
        // array.
        checkLength(len.value, bytes, from + pos)
        scriptPubKey = BitcoinScript(bytes.copyOfRange(from + pos, from + pos + len.value.toInt()))
        pos += len.value.toInt()
        return pos
    }

    private fun checkLength(length: Long, bytes: ByteArray, offset: Int) {
        if (length < 0 || length > bytes.size - offset)
            throw IndexOutOfBoundsException("length $length exceeds remaining ${bytes.size - offset} bytes")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BitcoinTransactionOutput

        // Equality also requires the owning transactions to be equal under their own equals, in
        // addition to matching amount and script.
        if (transaction != other.transaction) return false
        if (value != other.value) return false
        if (scriptPubKey != other.scriptPubKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = transaction.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + scriptPubKey.hashCode()
        return result
    }
}
