/*
 * Signer base type fixed to BitcoinTransaction, adding no members of its own.
 */
package com.samsung.android.blockchain.extensionkit

import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinTransaction

abstract class BitcoinSigner : TransactionSigner<BitcoinTransaction>
