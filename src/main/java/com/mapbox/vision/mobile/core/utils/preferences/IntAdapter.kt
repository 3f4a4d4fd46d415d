/*
 * Adapter that lets a Preference read and write Int values in a SharedPreferences file, by key.
 */
package com.mapbox.vision.mobile.core.utils.preferences

import android.content.SharedPreferences
import com.mapbox.vision.mobile.core.utils.extentions.getIntOrNull
import com.mapbox.vision.mobile.core.utils.extentions.inTransaction

object IntAdapter : Preference.Adapter<Int> {

    /**
     * A null from getIntOrNull gives way to defaultValue, so the result is null only when both are
     * null.
     */
    override fun get(key: String, sharedPreferences: SharedPreferences, defaultValue: Int?): Int? =
        sharedPreferences.getIntOrNull(key) ?: defaultValue

    override fun set(key: String, value: Int, sharedPreferences: SharedPreferences) {
        sharedPreferences.inTransaction { putInt(key, value) }
    }
}
