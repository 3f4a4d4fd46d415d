/*
 * Maps short coin codes to coin types; convert returns the first entry whose code matches exactly,
 * case-sensitive, or null.
 */
package com.samsung.android.blockchain.extensionkit

enum class CoinType(val code: String) {
    Bitcoin("btc"), Ethereum("eth");

    companion object {
        fun convert(code: String): CoinType? {
            values().let {
                for (type in it) {
                    if (type.code == code)
                        return type
                }
            }
            return null
        }
    }

}
