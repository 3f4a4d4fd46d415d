package com.samsung.android.blockchain.extensionkit.bitcoin

import java.io.OutputStream

/**
 * A part of a transaction that writes itself in wire format.
 */
interface Message {
    fun serialize(outputStream: OutputStream)
}
