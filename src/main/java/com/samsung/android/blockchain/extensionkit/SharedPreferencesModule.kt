/*
 * Gives every injected SharedPreferences the same private preferences file, AccountPreference,
 * created once per Dagger component.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.content.SharedPreferences

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class SharedPreferencesModule {
    @Provides
    @Singleton
    fun provideCommonSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("AccountPreference", Context.MODE_PRIVATE)
    }
}
