package com.samsung.android.blockchain.extensionkit.util

import android.util.Log

/**
 * The kit's log calls, written through android.util.Log. V_ENABLE turns on verbose output: raw
 * values are logged and nothing is masked. It follows the log level of the "ExtensionKit" tag,
 * e.g. `adb shell setprop log.tag.ExtensionKit VERBOSE` before the app starts.
 */
object Logger {
    private const val LEVEL_TAG = "ExtensionKit"

    val V_ENABLE: Boolean = Log.isLoggable(LEVEL_TAG, Log.VERBOSE)

    fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(tag: String, msg: String, tr: Throwable) {
        Log.e(tag, msg, tr)
    }

    fun e(tag: String, tr: Throwable) {
        Log.e(tag, tr.toString(), tr)
    }
}
