/*
 * Adapter that lets a Preference read and write Boolean values in a SharedPreferences file, by
 * key.
 */
package com.mapbox.vision.mobile.core.utils.preferences

import android.content.SharedPreferences
import com.mapbox.vision.mobile.core.utils.extentions.getBolleanOrNull
import com.mapbox.vision.mobile.core.utils.extentions.inTransaction

object BooleanAdapter : Preference.Adapter<Boolean> {

    /**
     * A null from getBolleanOrNull gives way to defaultValue, so the result is null only when both
     * are null.
     */
    override fun get(key: String, sharedPreferences: SharedPreferences, defaultValue: Boolean?): Boolean? =
        sharedPreferences.getBolleanOrNull(key) ?: defaultValue

    override fun set(key: String, value: Boolean, sharedPreferences: SharedPreferences) {
        sharedPreferences.inTransaction { putBoolean(key, value) }
    }
}
