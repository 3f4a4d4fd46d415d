package com.samsung.android.blockchain.extensionkit

/**
 * Coin price information data class
 */
class CoinPriceInformation() {
    /**
     * The coin type identifier
     */
    var coinType: String = CoinType.Bitcoin.code

    /**
     * The currency code like KRW/USD
     */
    var currencyCode: String = ""

    /**
     * Average price for coin
     */
    var average: Double = 0.0

    /**
     * Updated timestamp
     */
    var updated: Long = 0

    /**
     * Used in the debug log of retrieveCoinPriceInformation, so every field is listed.
     */
    override fun toString(): String {
        return "CoinPriceInformation(coinType='$coinType', currencyCode='$currencyCode', average=$average, updated=$updated)"
    }
}
