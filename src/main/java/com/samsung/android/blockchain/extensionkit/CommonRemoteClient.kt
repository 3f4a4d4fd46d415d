package com.samsung.android.blockchain.extensionkit

import java.util.ArrayList

/**
 * Support Extension common features
 */
interface CommonRemoteClient: RemoteClient {
    /**
     * retrieveBlockchainInformation() retrieve blockchain information through network communication.
     *
     * @param chainCode blockchain code list
     * @return blockchain information list
     * @throws RemoteClientException
     */
    fun retrieveBlockchainInformation(chainCode: List<String>): List<BlockchainInformation>

    /**
     * retrieveCoinPriceInformation() retrieve Coin price information through network communication.
     *
     * @param coinCode
     * @param currencyCode The currency code like KRW/USD
     * @return Coin price information
     * @throws RemoteClientException
     */
    fun retrieveCoinPriceInformation(coinCode: String, currencyCode: String): CoinPriceInformation

    /**
     * restoreAccount() restore Accounts through network communication.
     *
     * @param rootPublicKey serialized public key
     * @param coinType
     * @param netType
     * @return Account list (address)
     * @throws RemoteClientException
     */
    fun restoreAccount(rootPublicKey: String, coinType: String, netType: String): ArrayList<Account>
}
