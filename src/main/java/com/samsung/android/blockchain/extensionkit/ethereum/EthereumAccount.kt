/*
 * Describes an Ethereum account, optionally tied to a token contract, whose addresses compare
 * without regard to case. The companion derives the address from a public key for new accounts.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.CoinType
import com.samsung.android.blockchain.extensionkit.EKAccount
import com.samsung.android.blockchain.extensionkit.NetworkType
import org.web3j.crypto.Keys
import org.web3j.utils.Numeric

class EthereumAccount(networkType: NetworkType, address: String, childId: Int? = null, val tokenAddress: String? = null)
    : EKAccount(networkType, address, childId) {

    override val coinType : CoinType
        get() {
            return CoinType.Ethereum
        }

    /**
     * super.equals must pass first. After that, address and tokenAddress match case-insensitively,
     * so "0xAB…" equals "0xab…". The javaClass check keeps subclasses from ever equaling this
     * class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as EthereumAccount

        if (address.lowercase() != other.address.lowercase()) return false
        if (tokenAddress?.lowercase() != other.tokenAddress?.lowercase()) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // tokenAddress is lowercased here as in equals, so case variants of the same token hash
        // alike.
        result = 31 * result + (tokenAddress?.lowercase()?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EthereumAccount(tokenAddress=${tokenAddress?.let { maskingAddressIfNeeded(it) }}) ${super.toString()}"
    }

    companion object {
        /**
         * Keys.getAddress hashes the public key to the 20-byte address, and Numeric.toHexString
         * renders it with a 0x prefix.
         */
        internal fun getAddressFromPubKey(pubKey: ByteArray): String {
            return Numeric.toHexString(Keys.getAddress(pubKey))!!
        }

        /**
         * The account is created without a tokenAddress and defaults to MainNet.
         */
        internal fun fromPublicKey(publicKey: ByteArray, networkType: NetworkType = NetworkType.MainNet, childId: Int? = null): EthereumAccount {
            return EthereumAccount(networkType, getAddressFromPubKey(publicKey), childId)
        }
    }
}
