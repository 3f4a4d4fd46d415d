/*
 * Dagger component built from the application, shared-preferences and remote-client modules. Its
 * provision methods hand the account repository, context, configuration, shared preferences,
 * remote clients and HTTP interceptors to code outside the object graph.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.Context
import android.content.SharedPreferences

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class, SharedPreferencesModule::class, RemoteClientModule::class])
internal interface AppComponent {
    fun accountRepository(): AccountRepositoryHelper
    fun context(): Context
    fun externalConfiguration(): ExternalConfiguration
    fun commonSharedPreferences(): SharedPreferences
    fun bitcoinRemoteClient(): BitcoinRemoteClient
    fun ethereumRemoteClient(): EthereumRemoteClient
    fun commonRemoteClient(): CommonRemoteClient

    fun commonHeaderInterceptor(): CommonHeaderInterceptor
    fun authenticationInterceptor(): AuthenticationInterceptor
}
