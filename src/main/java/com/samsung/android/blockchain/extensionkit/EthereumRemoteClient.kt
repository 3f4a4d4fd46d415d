package com.samsung.android.blockchain.extensionkit

import android.content.Context

import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumTransactionDetails
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumTransactionHistory
import com.samsung.android.blockchain.extensionkit.ethereum.JsonRpcRequest
import com.samsung.android.blockchain.extensionkit.ethereum.JsonRpcResponse

import java.math.BigInteger

interface EthereumRemoteClient: RemoteClient {
    /**
     * Send raw json rpc request (or transaction) to extension server network.
     * @param jsonRpcRequest JsonRpcRequest to be executed on the Extension server
     */
    fun sendRawJsonRpcRequest(context: Context, networkType: NetworkType, jsonRpcRequest: JsonRpcRequest): JsonRpcResponse

    /**
     * Retrieve account balance in wei unit.
     * @param account ethereum account to check balance
     * @return BigInteger balance of the account in wei unit
     */
    fun retrieveBalance(account: EthereumAccount): BigInteger

    /**
     * Retrieve account nonce for the next transaction.
     * @param account ethereum account to check nonce
     * @return BigInteger nonce of the account
     */
    fun retrieveNonce(account: EthereumAccount): BigInteger

    /**
     * Retrieve ERC20 token balance in token's exsiting unit.
     * @param account ethereum account to check balance
     * @return BigInteger token balance of the account in token's minimun unit
     */
    fun retrieveTokenBalance(account: EthereumAccount): BigInteger

    /**
     * Retrieve transactions from blockchain for the given address.
     * @param account ethereum account to retrieve transactions
     * @param page pagination page number
     * @param pageSize pagination size number
     * @param dateFrom transactions we need to retrieve after this date (typically in YYYY-MM-DDTHH:mm:ss.sssZ format)
     * @param dateTo transactions we need to retrieve before this date (typically in YYYY-MM-DDTHH:mm:ss.sssZ format)
     * @return EthereumTransactionHistory transaction history
     */
    fun retrieveTransactions(account: EthereumAccount, page: Int, pageSize: Int, dateFrom: String? = null, dateTo: String? = null): EthereumTransactionHistory

    /**
     * Retrieve specific transaction information from blockchain for the given address.
     * @param txid transaction id
     * @return EthereumTransactionDetails transaction details for the given txid.
     */
    fun retrieveTransaction(networkType: NetworkType, txid: String): EthereumTransactionDetails

    /**
     * Send transaction to blockchain.
     * @param context android context
     * @param from from address
     * @param to to address
     * @param gasPrice gas price of the transaction
     * @param gasLimit gas limit of the transaction
     * @param value ether value of the transaction
     * @param toContractAddress contract address if transaction goes to smart contract
     * @param encodedFunction encoded function in 0x-hex string (e.g. for smart contract execution or ERC20 token transfer)
     * @return TransactionResult result of the sent transaction
     */
    fun sendTransaction(context: Context, from: EKAccount, to: String?, gasPrice: BigInteger, gasLimit: BigInteger, value: BigInteger? = BigInteger.ZERO, toContractAddress: String? = null, encodedFunction: String? = null, nonce: BigInteger? = null): TransactionResult

    /**
     * Retrieve estimated gas for the given transaction information.
     * @param fromAddress from address
     * @param toAddress to address
     * @param value ether value of the transaction
     * @param data Hex encoded bytes to send (e.g. for smart contract execution or ERC20 token transfer)
     * @return BigInteger estimated gas limit from JSON-RPC node
     */
    fun retrieveEstimatedGas(fromAddress: EthereumAccount, toAddress: String, value: BigInteger?, data: String?): BigInteger

    /**
     * Retrieve token information for the given token address.
     * @param networkType network type
     * @param tokenAddress smart contract token address for which to get information
     * @return TokenInformation token information
     */
    fun retrieveTokenInformation(networkType: NetworkType, tokenAddress: String): TokenInformation

    /**
     * Retrieve fee information for ethereum.
     * @param networkType network type
     * @return FeeInformation fee information
     */
    fun retrieveFeeInformation(networkType: NetworkType): FeeInformation
}
