/*
 * Specializes TransactionHistory to hold EthereumTransactionHistoryItem entries and adds no
 * members.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.TransactionHistory

class EthereumTransactionHistory: TransactionHistory<EthereumTransactionHistoryItem>()
