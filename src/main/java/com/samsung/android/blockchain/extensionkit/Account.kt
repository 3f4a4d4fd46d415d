/*
 * Holds an account address and index, and masks the address in toString output.
 */
package com.samsung.android.blockchain.extensionkit

class Account {
    var address = ""
    var index = -1

    override fun toString(): String {
        return "Account(address='${EKAccount.maskingAddressIfNeeded(address)}', index=$index)"
    }
}
