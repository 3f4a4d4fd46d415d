/*
 * Adapter that lets a Preference read and write Float values in a SharedPreferences file, by key.
 */
package com.mapbox.vision.mobile.core.utils.preferences

import android.content.SharedPreferences
import com.mapbox.vision.mobile.core.utils.extentions.getFloatOrNull
import com.mapbox.vision.mobile.core.utils.extentions.inTransaction

object FloatAdapter : Preference.Adapter<Float> {

    /**
     * A null from getFloatOrNull gives way to defaultValue, so the result is null only when both
     * are null.
     */
    override fun get(key: String, sharedPreferences: SharedPreferences, defaultValue: Float?): Float? =
        sharedPreferences.getFloatOrNull(key) ?: defaultValue

    override fun set(key: String, value: Float, sharedPreferences: SharedPreferences) {
        sharedPreferences.inTransaction { putFloat(key, value) }
    }
}
