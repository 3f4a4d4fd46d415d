/*
 * Plain mutable description of a blockchain, with every field defaulting to an empty string, plus
 * a readable toString.
 */
package com.samsung.android.blockchain.extensionkit

class BlockchainInformation {
    var chainCode: String = ""
    var name: String = ""
    var website: String = ""
    var logoUrl: String = ""

    override fun toString(): String {
        return "BlockchainInformation(chainCode='$chainCode', name='$name', website='$website', logoUrl='$logoUrl')"
    }
}
