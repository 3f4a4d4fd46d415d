/*
 * Supplies the Context passed in at construction as a singleton binding, which AppComponent
 * exposes through context().
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
internal class ApplicationModule(private val context: Context) {
    @Provides
    @Singleton
    fun provideApplication() = context
}
