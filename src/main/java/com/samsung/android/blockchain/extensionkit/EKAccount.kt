/*
 * Defines the shared base for blockchain accounts. An account's identity is its subclass's coin
 * type plus its network, address and optional child index, and equals, hashCode and toString all
 * work from those four values, with toString passing the address through the masking helpers.
 */
package com.samsung.android.blockchain.extensionkit

import com.samsung.android.blockchain.extensionkit.util.masking
import com.samsung.android.blockchain.extensionkit.util.maskingIfNeeded

abstract class EKAccount(
    val networkType: NetworkType,
    val address: String,
    val childId: Int? = null,
) {
    abstract val coinType: CoinType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Accounts of different runtime classes never compare equal, even when every field
        // matches.
        if (javaClass != other?.javaClass) return false

        other as EKAccount

        if (coinType != other.coinType) return false
        if (networkType != other.networkType) return false
        if (address != other.address) return false
        if (childId != other.childId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = coinType.hashCode()
        result = 31 * result + networkType.hashCode()
        result = 31 * result + address.hashCode()
        // A null childId hashes like 0, and equals still tells the two apart.
        result = 31 * result + (childId ?: 0)
        return result
    }

    override fun toString(): String {
        return "EKAccount(coinType=$coinType, networkType=$networkType, address='${EKAccount.maskingAddressIfNeeded(address)}', childId=$childId)"
    }

    companion object {

        /**
         * For a 42-character "0x" address, head is 6 and tail is 37; without the prefix, head is
         * 4.
         */
        fun maskingAddress(address: String) = address.masking(
                head = if (address.startsWith("0x")) 6 else 4,
                tail = address.length - 5
        )

        fun maskingAddressIfNeeded(address: String) = address.maskingIfNeeded(
                head = if (address.startsWith("0x")) 6 else 4,
                tail = address.length - 5
        )

    }

}
