/*
 * Converts the account's transaction into a bitcoinj transaction, signs every input with the one
 * held key, and writes the signed bytes back into the caller's object. toAddress separately turns
 * a 20-byte key hash into a Base58Check string. Each spent output is rebuilt by reparsing its
 * funding transaction, and each output is copied by serializing and reparsing it, so both sides
 * must agree on the wire format.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.samsung.android.blockchain.extensionkit.BitcoinSigner
import java.io.ByteArrayOutputStream
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.NetworkParameters
import org.bitcoinj.core.Sha256Hash
import org.bitcoinj.core.Transaction
import org.bitcoinj.core.TransactionOutput
import org.bitcoinj.core.Utils
import org.bitcoinj.params.TestNet3Params
import org.bitcoinj.signers.LocalTransactionSigner
import org.bitcoinj.signers.TransactionSigner
import org.bitcoinj.wallet.Wallet

/**
 * Signs with the given key, the spending account's own.
 */
class BitcoinJSigner(private val key: ECKey) : BitcoinSigner() {

    /**
     * Only the first 20 bytes are read, and a shorter array makes arraycopy throw.
     */
    fun toAddress(publicKeyHashBytes: ByteArray): String {
        val addressBytes = ByteArray(1 + 20)
        System.arraycopy(publicKeyHashBytes, 0, addressBytes, 1, 20)
        // add version
        addressBytes[0] = 0x6f.toByte()

        // The checksum is the first 4 bytes of double SHA-256 over the version and hash, giving 25
        // bytes in the order version, hash, checksum.
        val checksum: ByteArray = Sha256Hash.hashTwice(addressBytes)
        val dest = ByteArray(1 + 20 + 4)

        System.arraycopy(addressBytes, 0, dest, 0, 1 + 20)
        System.arraycopy(checksum, 0, dest, 21, 4)

        return Base58.encode(dest)
    }

    /**
     * Throws before any work if inputs or outputs are empty or any input lacks an outpoint, and
     * each outpoint also needs a connectedOutput. On success, the passed transaction is
     * overwritten with the signed one.
     */
    override fun sign(transaction: BitcoinTransaction) {
        if (transaction.inputs.isEmpty()) {
            throw IllegalStateException("Input of transaction is empty.")
        }

        if (transaction.outputs.isEmpty()) {
            throw IllegalStateException("Output of transaction is empty.")
        }

        if (transaction.inputs.count { it.transactionOutPoint == null } > 0) {
            throw IllegalStateException("transactionOutPoint can't be null.")
        }

        val parameters = TestNet3Params()
        val bitcoinJTransaction = Transaction(TestNet3Params())

        val wallet = Wallet(parameters)
        // LocalTransactionSigner finds keys through the wallet, so the key must be imported first.
        wallet.importKey(key)

        transaction.inputs.forEach {
            if (it.transactionOutPoint == null) {
                throw IllegalStateException("transactionOutPoint can't be null")
            }

            val connectedTransaction = it.transactionOutPoint!!.connectedOutput!!.transaction
            val output = convertToTransactionOfBitcoinJ(parameters, connectedTransaction).getOutput(it.transactionOutPoint!!.index.toLong())

            val addedInput = bitcoinJTransaction.addInput(output)
            // Sets a placeholder script shaped for this key, which the signer then fills with a
            // signature.
            addedInput.scriptSig = output.scriptPubKey.createEmptyInputScript(key, null)
        }

        transaction.outputs.forEach {
            val os = ByteArrayOutputStream()
            it.serialize(os)
            bitcoinJTransaction.addOutput(TransactionOutput(parameters, bitcoinJTransaction, os.toByteArray(), 0))
        }

        val proposedTransaction = TransactionSigner.ProposedTransaction(bitcoinJTransaction)
        val signer = LocalTransactionSigner()
        signer.signInputs(proposedTransaction, wallet)

        println(Utils.HEX.encode(proposedTransaction.partialTx.bitcoinSerialize()))

        // Reads the signed bytes back, so the caller's inputs now carry their signatures.
        transaction.deserialize(proposedTransaction.partialTx.bitcoinSerialize())

        val os = ByteArrayOutputStream()
        transaction.serialize(os)

        println(Utils.HEX.encode(os.toByteArray()))
    }

    private fun convertToTransactionOfBitcoinJ(parameter: NetworkParameters, transaction: BitcoinTransaction): Transaction {
        val rawTransaction = ByteArrayOutputStream()
        transaction.serialize(rawTransaction)
        return Transaction(parameter, rawTransaction.toByteArray())
    }
}
