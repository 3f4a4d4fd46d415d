/*
 * Maps a currency code to its display symbol with a case-insensitive scan of six fixed pairs,
 * which are filled once when the object initializes.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import kotlin.text.equals

object CurrencyUtil {

    private val currencyPair = ArrayList<Pair<String, String>>()

    init {
        currencyPair.add(Pair("KRW", "₩"))
        currencyPair.add(Pair("CAD", "$"))
        currencyPair.add(Pair("EUR", "€"))
        currencyPair.add(Pair("GBP", "£"))
        currencyPair.add(Pair("JPY", "¥"))
        currencyPair.add(Pair("USD", "$"))
    }

    /**
     * For example, "krw" matches KRW and returns "₩", while "CHF" matches nothing and falls back
     * to "$", the same symbol CAD and USD return.
     */
    fun getCurrencySimbol(currencyCode: String): String {
        for (it in currencyPair) {
            if (it.first.equals(currencyCode, true)) {
                return it.second
            }
        }
        return "$"
    }
}
