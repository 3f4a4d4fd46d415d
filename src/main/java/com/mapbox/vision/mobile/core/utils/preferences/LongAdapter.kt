/*
 * Adapter that lets a Preference read and write Long values in a SharedPreferences file, by key.
 */
package com.mapbox.vision.mobile.core.utils.preferences

import android.content.SharedPreferences
import com.mapbox.vision.mobile.core.utils.extentions.getLongOrNull
import com.mapbox.vision.mobile.core.utils.extentions.inTransaction

object LongAdapter : Preference.Adapter<Long> {

    /**
     * A null from getLongOrNull gives way to defaultValue, so the result is null only when both
     * are null.
     */
    override fun get(key: String, sharedPreferences: SharedPreferences, defaultValue: Long?): Long? =
        sharedPreferences.getLongOrNull(key) ?: defaultValue

    override fun set(key: String, value: Long, sharedPreferences: SharedPreferences) {
        sharedPreferences.inTransaction { putLong(key, value) }
    }
}
