package com.samsung.android.blockchain.extensionkit.bitcoin

import com.samsung.android.blockchain.extensionkit.AddressValidator
import com.samsung.android.blockchain.extensionkit.NetworkType
import org.bitcoinj.core.AddressFormatException

/**
 * E.g. Bitcoin addresses are Base 58 encoded strings with the following property.
 * If decoded into bytes, the bytes will be:
 * 1 byte, network type: main Bitcoin network (0) or Bitcoin testnet (111)
 * 20 bytes, address hash
 * 4 bytes, checksum
 *
 * Normal addresses (beginning with a 1) are calculated from a public key through a series of hashing operations. In contrast, P2SH addresses (beginning with a 3) are calculated from a script.
 */
class BitcoinAddressValidator : AddressValidator {

    /**
     * A valid address decodes to 25 bytes: version, 20-byte hash and 4-byte checksum. Mainnet
     * accepts versions 0 and 5, and testnet accepts 111 and 196.
     */
    override fun validation(address: String, networkType : NetworkType) : Boolean {
        val rawAddr = try {
            Base58.decode(address)
        } catch (e: AddressFormatException) {
            return false
        }

        if (rawAddr.size != 25) {
            return false;
        }

        when(networkType) {
            NetworkType.MainNet -> {
                if (rawAddr[0] != 0.toByte() && rawAddr[0] != 5.toByte()) {
                    return false
                }
            }
            NetworkType.BitcoinTestNet -> {
                if (rawAddr[0] != 111.toByte() && rawAddr[0] != 196.toByte()) {
                    return false;
                }
            }
            else -> {
                // Unsupported network types throw instead of returning false.
                throw IllegalArgumentException("Unknown networkType. passed networkType is $networkType")
            }
        }

        // The checksum is checked last, which decodes the string a second time.
        try {
            Base58.decodeChecked(address)
        } catch (e: AddressFormatException) {
            return false;
        }

        return true;
    }
}
