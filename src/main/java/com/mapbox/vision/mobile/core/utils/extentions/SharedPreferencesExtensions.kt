package com.mapbox.vision.mobile.core.utils.extentions

import android.content.SharedPreferences

/**
 * Each getter returns null only when the key is absent, so a stored false, 0 or 0f comes back as is.
 */
fun SharedPreferences.getBolleanOrNull(key: String): Boolean? =
    if (contains(key)) getBoolean(key, false) else null

fun SharedPreferences.getFloatOrNull(key: String): Float? =
    if (contains(key)) getFloat(key, 0f) else null

fun SharedPreferences.getIntOrNull(key: String): Int? =
    if (contains(key)) getInt(key, 0) else null

fun SharedPreferences.getLongOrNull(key: String): Long? =
    if (contains(key)) getLong(key, 0L) else null

/**
 * Runs block on one editor and applies it, so the writes land together.
 */
inline fun SharedPreferences.inTransaction(block: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.block()
    editor.apply()
}
