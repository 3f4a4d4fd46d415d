/*
 * Builds one app component lazily, using the application context that getAppComponent stores
 * before it first reads the singleton.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context

class Injector {

    companion object {

        internal lateinit var applicationContext: Context

        internal fun getAppComponent(context: Context) = context.applicationContext.let {
            applicationContext = it
            singleton
        }

        /**
         * This is built only once, so a context passed on later calls never reaches it.
         */
        private val singleton: AppComponent by lazy {
            DaggerAppComponent.builder()
                .applicationModule(ApplicationModule(applicationContext))
                .build()
        }

    }
}
