/*
 * Maps each network to the lowercase key it is named by.
 */
package com.samsung.android.blockchain.extensionkit

enum class NetworkType(val type: String) {

    MainNet("mainnet"),

    BitcoinTestNet("testnet"),

    EthereumRopstenTestNet("ropsten"),

    EthereumKovanTestNet("kovan"),

    EthereumRinkebyTestNet("rinkeby");

    companion object {
        /**
         * This is a linear, case-sensitive exact match: "ropsten" gives the Ropsten entry, while
         * "Ropsten" or any unknown key gives null.
         */
        fun convert(type: String): NetworkType? {
            for (item in values()) {
                if (item.type == type) {
                    return item
                }
            }
            return null
        }
    }
}
