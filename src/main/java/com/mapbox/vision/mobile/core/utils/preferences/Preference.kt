package com.mapbox.vision.mobile.core.utils.preferences

import android.content.SharedPreferences
import com.mapbox.vision.mobile.core.utils.extentions.inTransaction

/**
 * A value kept under key in preferences, read and written through an Adapter. Public, since the
 * public inline functions of PreferencesManager build Impl and ImplNullable.
 */
interface Preference<T> {

    fun get(): T

    fun set(value: T)

    interface Adapter<T> {
        fun get(key: String, sharedPreferences: SharedPreferences, defaultValue: T?): T?

        fun set(key: String, value: T, sharedPreferences: SharedPreferences)
    }

    class Impl<T : Any>(
        private val preferences: SharedPreferences,
        private val key: String,
        private val adapter: Adapter<T>,
        private val defaultValue: T
    ) : Preference<T> {

        override fun get(): T = adapter.get(key, preferences, defaultValue) ?: defaultValue

        override fun set(value: T) = adapter.set(key, value, preferences)
    }

    /**
     * Reads null while the key is absent; setting null removes the key.
     */
    class ImplNullable<T : Any>(
        private val preferences: SharedPreferences,
        private val key: String,
        private val adapter: Adapter<T>
    ) : Preference<T?> {

        override fun get(): T? = adapter.get(key, preferences, null)

        override fun set(value: T?) {
            if (value == null) {
                preferences.inTransaction { remove(key) }
            } else {
                adapter.set(key, value, preferences)
            }
        }
    }
}
