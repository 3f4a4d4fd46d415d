/*
 * Checks whether an address is valid for a given network type.
 */
package com.samsung.android.blockchain.extensionkit

interface AddressValidator {
    fun validation(address: String, networkType: NetworkType): Boolean
}
