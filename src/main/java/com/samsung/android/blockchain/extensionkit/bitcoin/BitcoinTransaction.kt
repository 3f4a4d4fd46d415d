/*
 * Holds a Bitcoin transaction (version, inputs, outputs, lockTime) and converts it to and from the
 * raw wire layout. serialize writes the fields in wire order and hands each input and output to
 * its own serialize. It adds the segregated witness marker and the per-input witnesses only when
 * hasWitness finds a non-empty witness. deserialize walks a byte array with a running offset,
 * clearing both lists and adding each parsed input and output, each of which reports how many
 * bytes it consumed. Witness data follows all outputs and is matched to inputs by position, so
 * both directions depend on input order.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.google.common.primitives.Ints
import com.samsung.android.blockchain.extensionkit.Transaction
import java.io.OutputStream
import java.util.Collections
import org.bitcoinj.core.VarInt

class BitcoinTransaction: Transaction(), Message {
    var version = 1
    var lockTime = 0

    private val _inputs = arrayListOf<BitcoinTransactionInput>()
    /**
     * Read-only view over _inputs; inputs are added through addInput, and deserialize clears and
     * refills the backing list.
     */
    val inputs: MutableList<BitcoinTransactionInput> get() = Collections.unmodifiableList(_inputs)
    private val _outputs = arrayListOf<BitcoinTransactionOutput>()
    val outputs: MutableList<BitcoinTransactionOutput> get() = Collections.unmodifiableList(_outputs)

    fun addInput(input: BitcoinTransactionInput) {
        _inputs.add(input)
    }
    fun addOutput(output: BitcoinTransactionOutput) {
        _outputs.add(output)
    }
    override fun serialize(outputStream: OutputStream) {
        val isWitness = hasWitness()
        outputStream.write(version.toByteArray().reversedArray())
        // The marker 0x00 and flag 0x01 right after the version tell a parser that witness data
        // comes after the outputs.
        if (isWitness) {
            //Segregated witness transaction
            outputStream.write(0x00)
            outputStream.write(0x01)
        }
        outputStream.write(VarInt(_inputs.size.toLong()).encode())
        _inputs.forEach {
            it.serialize(outputStream)
        }
        outputStream.write(VarInt(_outputs.size.toLong()).encode())
        _outputs.forEach {
            it.serialize(outputStream)
        }
        if (isWitness) {
            // One witness per input, in the same order as the inputs were written, since
            // deserialize assigns witnesses to inputs by index.
            _inputs.forEach {
                it.witness.serialize(outputStream)
            }
        }
        outputStream.write(lockTime.toByteArray().reversedArray())
    }
    /**
     * True when at least one input's witness has a push; a transaction whose witnesses are all
     * empty is written in the legacy layout, without marker, flag or witnesses.
     */
    fun hasWitness() = inputs.count {  it.witness.pushCount > 0 } > 0

    fun deserialize(bytes: ByteArray) {
        var pos: Int
        _inputs.clear()
        _outputs.clear()
        // Guava decodes big-endian, so reversing the four bytes first reads the version as
        // little-endian, e.g. 01 00 00 00 gives 1.
        version = Ints.fromByteArray(bytes.copyOfRange(0, 4).reversedArray())
        pos = 4

        // A zero byte where the input count would sit is taken as the witness marker, and the flag
        // byte is skipped by jumping straight to offset 6.
        val hasWitness = bytes[pos] == 0x00.toByte()
        if (hasWitness)
            pos = 6

        val numInputs = VarInt(bytes, pos)
        pos += numInputs.originalSizeInBytes
        // A count larger than the bytes left cannot fit, because each entry takes at least one
        // byte; e.g. a count of 300 with 120 bytes left throws before any input is parsed.
        if (numInputs.value < 0 || numInputs.value > bytes.size - pos)
            throw IndexOutOfBoundsException("input count ${numInputs.value} exceeds remaining ${bytes.size - pos} bytes")
        for (i in 1..numInputs.value) {
            val input = BitcoinTransactionInput(this)
            pos += input.deserialize(bytes, pos)
            addInput(input)
        }
        val numOutputs = VarInt(bytes, pos)
        pos += numOutputs.originalSizeInBytes
        if (numOutputs.value < 0 || numOutputs.value > bytes.size - pos)
            throw IndexOutOfBoundsException("output count ${numOutputs.value} exceeds remaining ${bytes.size - pos} bytes")
        for (i in 1..numOutputs.value) {
            val output = BitcoinTransactionOutput(this)
            pos += output.deserialize(bytes, pos)
            addOutput(output)
        }
        if (hasWitness) {
            (0 until inputs.size).forEach {
                pos += _inputs[it].witness.deserialize(bytes, pos)
            }
        }
        // Only four bytes are read here, so anything after lockTime is ignored; if fewer than four
        // bytes remain, copyOfRange throws.
        lockTime = Ints.fromByteArray(bytes.copyOfRange(pos, pos+4).reversedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BitcoinTransaction

        if (version != other.version) return false
        if (lockTime != other.lockTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version
        result = 31 * result + lockTime
        return result
    }
    class Builder {
        fun build(): BitcoinTransaction {
            TODO("not implemented")
        }

    }

}
