/*
 * Represents a Bitcoin account by its Base58Check address string, passed to EKAccount together
 * with the network and an optional child id. The type getter classifies the address by its first
 * character, and the hash getter runs decodeChecked on every read. fromPublicKey builds a
 * pay-to-public-key-hash address: SHA-256 and then RIPEMD-160 of the key give 20 bytes, which are
 * prefixed with version 0x00 for main net or 0x6F for test net, checksummed and Base58-encoded.
 */
package com.samsung.android.blockchain.extensionkit.bitcoin

import com.samsung.android.blockchain.extensionkit.CoinType
import com.samsung.android.blockchain.extensionkit.EKAccount
import com.samsung.android.blockchain.extensionkit.NetworkType
import org.spongycastle.crypto.digests.RIPEMD160Digest
import org.spongycastle.crypto.digests.SHA256Digest

class BitcoinAccount(
    netType: NetworkType,
    address : String,
    childId: Int? = null
) :
    EKAccount(netType, address, childId)
{
    enum class AccountType {
        PublicKeyHash,
        ScriptHash,
        Unknown
    }

    override val coinType: CoinType
        get() = CoinType.Bitcoin

    val type : AccountType
        get() {
            // Only the first character is read, so the length and checksum are not verified here;
            // for example, an address starting with '3' is reported as ScriptHash.
            return when(address[0]) {
                'm', 'n', '1' -> AccountType.PublicKeyHash
                '2', '3' -> AccountType.ScriptHash
                else -> AccountType.Unknown
            }
        }

    // Address payload without the leading version byte.
    val hash  : ByteArray
        get() {
            // decodeChecked throws AddressFormatException on a bad character, input shorter than 4
            // bytes, or a checksum mismatch, and it returns the bytes with the checksum already
            // removed.
            val addressBytes = Base58.decodeChecked(address)

            // Dropping byte 0, the version, leaves 20 hash bytes for a standard 25-byte address.
            return addressBytes.copyOfRange(
                1,
                addressBytes.size
            )
        }

    companion object {
        fun fromPublicKey(publicKey: ByteArray, forTestNet : Boolean = false, childId: Int? = null) : BitcoinAccount {
            val sha256 = SHA256Digest()
            sha256.update(publicKey, 0, publicKey.size)

            val sha256Bytes = ByteArray(32)
            sha256.doFinal(sha256Bytes, 0)

            val ripemd160 = RIPEMD160Digest()
            ripemd160.update(sha256Bytes, 0, sha256Bytes.size)

            val addrBytes = ByteArray(20)
            ripemd160.doFinal(addrBytes, 0)

            val networkType = if (forTestNet) {
                NetworkType.BitcoinTestNet
            }
            else {
                NetworkType.MainNet
            }

            val version : Int = if (forTestNet) {
                0x6F
            }
            else {
                0x00
            }

            return BitcoinAccount(
                networkType,
                Base58.encodeChecked(version, addrBytes),
                childId
            )
        }
    }
}
