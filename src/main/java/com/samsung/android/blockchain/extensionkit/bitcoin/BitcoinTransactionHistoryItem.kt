/*
 * Bitcoin history entry type that adds nothing to BitcoinTransactionItem's fields.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

class BitcoinTransactionHistoryItem : BitcoinTransactionItem()
