/*
 * Base for typed preference holders over one named SharedPreferences file. The file is opened
 * lazily through PreferencesManager.appContext, which must be assigned before first use. The
 * delegate factories bind Preference wrappers to that file.
 */
package com.mapbox.vision.mobile.core.utils.preferences

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class PreferenceModel(
    private val name: String,
    private val mode: Int = Context.MODE_PRIVATE
) {

    /**
     * Reading this before PreferencesManager.appContext is set throws IllegalStateException from
     * its notNull delegate.
     */
    val preferencesManager: PreferencesManager by lazy {
        PreferencesManager(PreferencesManager.appContext.getSharedPreferences(name, mode))
    }

    /**
     * Default arguments are evaluated on each call, so leaving out defaultValue for any type other
     * than String throws NotImplementedError from getDefault.
     */
    private inline fun <reified T : Any> preference(
        key: String,
        defaultValue: T = preferencesManager.getDefault(),
        customAdapter: Preference.Adapter<T> = preferencesManager.provideAdapter()
    ): ReadOnlyProperty<PreferenceModel, Preference.Impl<T>> {
        return object : ReadOnlyProperty<PreferenceModel, Preference.Impl<T>> {
            /**
             * Each property read builds a new Impl over the current preferences; nothing is cached
             * here.
             */
            override fun getValue(thisRef: PreferenceModel, property: KProperty<*>): Preference.Impl<T> =
                Preference.Impl(preferencesManager.preferences, key, customAdapter, defaultValue)
        }
    }

    private inline fun <reified T : Any> nullablePreference(
        key: String,
        customAdapter: Preference.Adapter<T> = preferencesManager.provideAdapter()
    ): ReadOnlyProperty<PreferenceModel, Preference.ImplNullable<T>> {
        return object : ReadOnlyProperty<PreferenceModel, Preference.ImplNullable<T>> {
            override fun getValue(thisRef: PreferenceModel, property: KProperty<*>): Preference.ImplNullable<T> =
                Preference.ImplNullable(preferencesManager.preferences, key, customAdapter)
        }
    }
}
