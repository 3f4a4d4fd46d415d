/*
 * An empty base type that bounds the items a TransactionHistory may hold.
 */
package com.samsung.android.blockchain.extensionkit

abstract class TransactionHistoryItem
