/*
 * Holds one segwit input's witness pushes, converts them to and from their byte form, and compares
 * and hashes them by content. deserialize clears the pushes before reading, so a reused witness
 * holds only the newly read data, and pushCount then tells how many were read.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import org.bitcoinj.core.VarInt
import java.io.OutputStream

/**
 * The segwit witness stack of one input. Wire form: a VarInt push count, then for each push a
 * VarInt length and its bytes.
 */
class BitcoinWitness {
    private val pushes = arrayListOf<ByteArray>()

    val pushCount: Int
        get() = pushes.size

    fun serialize(outputStream: OutputStream) {
        outputStream.write(VarInt(pushes.size.toLong()).encode())
        pushes.forEach {
            outputStream.write(VarInt(it.size.toLong()).encode())
            outputStream.write(it)
        }
    }

    /**
     * Replaces the pushes with those read at `from`; returns the bytes consumed.
     */
    fun deserialize(bytes: ByteArray, from: Int = 0): Int {
        pushes.clear()
        var pos = 0
        val count = VarInt(bytes, from + pos)
        pos += count.originalSizeInBytes
        // Each push needs at least one length byte, so a count larger than the bytes left, or
        // negative from an oversized VarInt, is rejected before the loop.
        checkLength(count.value, bytes, from + pos)
        for (i in 1..count.value) {
            val len = VarInt(bytes, from + pos)
            pos += len.originalSizeInBytes
            checkLength(len.value, bytes, from + pos)
            pushes.add(bytes.copyOfRange(from + pos, from + pos + len.value.toInt()))
            pos += len.value.toInt()
        }
        // pos counts from `from`, so e.g. a witness with one 3-byte push returns 1 + 1 + 3 = 5.
        return pos
    }

    private fun checkLength(length: Long, bytes: ByteArray, offset: Int) {
        if (length < 0 || length > bytes.size - offset)
            throw IndexOutOfBoundsException("length $length exceeds remaining ${bytes.size - offset} bytes")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BitcoinWitness

        if (pushes.size != other.pushes.size) return false
        return pushes.indices.all { pushes[it].contentEquals(other.pushes[it]) }
    }

    override fun hashCode(): Int {
        var result = 1
        pushes.forEach { result = 31 * result + it.contentHashCode() }
        return result
    }
}
