package com.mapbox.vision.mobile.core.utils.preferences

import android.content.SharedPreferences
import com.mapbox.vision.mobile.core.utils.extentions.inTransaction

object StringAdapter : Preference.Adapter<String> {

    /**
     * defaultValue is used only when the key is absent, so a stored "" is returned as is.
     */
    override fun get(key: String, sharedPreferences: SharedPreferences, defaultValue: String?): String? =
        sharedPreferences.getString(key, defaultValue)

    override fun set(key: String, value: String, sharedPreferences: SharedPreferences) {
        sharedPreferences.inTransaction { putString(key, value) }
    }
}
