/*
 * Accepts an Ethereum address only if it carries a 0x prefix and web3j's WalletUtils judges it
 * valid.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import com.samsung.android.blockchain.extensionkit.AddressValidator
import com.samsung.android.blockchain.extensionkit.NetworkType
import org.web3j.crypto.WalletUtils
import org.web3j.utils.Numeric

class EthereumAddressValidator: AddressValidator {
    override fun validation(address: String, networkType: NetworkType): Boolean {
        // An address with valid hex digits but no 0x prefix is rejected here, before WalletUtils
        // sees it.
        if(!Numeric.containsHexPrefix(address)) {
            return false
        }

        return WalletUtils.isValidAddress(address)
    }
}
