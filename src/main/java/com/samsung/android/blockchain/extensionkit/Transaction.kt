/*
 * An empty base type that signers and committers accept as a transaction.
 */
package com.samsung.android.blockchain.extensionkit

abstract class Transaction
