/*
 * Builds Preference wrappers over one SharedPreferences instance and picks default adapters and
 * default values by reified type. Only String has built-in defaults. The shared appContext is what
 * PreferenceModel uses to open its files.
 */
package com.mapbox.vision.mobile.core.utils.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.Delegates

class PreferencesManager(val preferences: SharedPreferences) {

    inline fun <reified T : Any> get(
        key: String,
        customAdapter: Preference.Adapter<T> = provideAdapter(),
        defaultValue: T
    ): Preference.Impl<T> {
        return Preference.Impl(this.preferences, key, customAdapter, defaultValue)
    }

    inline fun <reified T : Any> getNullable(
        key: String,
        customAdapter: Preference.Adapter<T> = provideAdapter()
    ): Preference.ImplNullable<T> {
        return Preference.ImplNullable(this.preferences, key, customAdapter)
    }

    inline fun <reified T : Any> getDefault(): T {
        return when (T::class) {
            String::class -> DEFAULT_STRING as T
            else -> TODO("${T::class} is not supported")
        }
    }

    /**
     * Any type other than String throws NotImplementedError here, so Int, Long, Float or Boolean
     * callers must pass customAdapter, for example IntAdapter.
     */
    inline fun <reified T : Any> provideAdapter(): Preference.Adapter<T> {
        return when (T::class) {
            String::class -> StringAdapter as Preference.Adapter<T>
            else -> TODO("${T::class} is not supported")
        }
    }

    companion object {
        const val DEFAULT_STRING = ""

        /**
         * Reading this before it is assigned throws IllegalStateException.
         */
        var appContext by Delegates.notNull<Context>()
    }
}
