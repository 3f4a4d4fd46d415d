package com.samsung.android.blockchain.extensionkit.util

/**
 * Replaces the characters from head (inclusive) to tail (exclusive) with '*', so "0x12345678"
 * with head 4 and tail 8 gives "0x12****78". Both ends are clamped to the string, and nothing is
 * masked when tail is not past head. maskLength, when given, caps the number of '*' written for
 * long values.
 */
fun String.masking(head: Int, tail: Int = length, maskLength: Int? = null): String {
    val start = head.coerceIn(0, length)
    val end = tail.coerceIn(0, length)
    if (end <= start) {
        return this
    }
    val stars = maskLength?.coerceAtMost(end - start) ?: (end - start)
    return substring(0, start) + "*".repeat(stars) + substring(end)
}

/**
 * Masks as [masking] does, unless verbose logging is on, when the value is returned as it is.
 */
fun String.maskingIfNeeded(head: Int, tail: Int = length, maskLength: Int? = null): String {
    return if (Logger.V_ENABLE) this else masking(head, tail, maskLength)
}
