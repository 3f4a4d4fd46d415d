package com.samsung.android.blockchain.extensionkit.bitcoin

import com.google.common.primitives.Ints
import com.google.common.primitives.Longs

/**
 * Big-endian bytes of the value: 4 for an Int, 8 for a Long. Callers reverse them for the
 * little-endian wire form.
 */
fun Int.toByteArray(): ByteArray = Ints.toByteArray(this)

fun Long.toByteArray(): ByteArray = Longs.toByteArray(this)
