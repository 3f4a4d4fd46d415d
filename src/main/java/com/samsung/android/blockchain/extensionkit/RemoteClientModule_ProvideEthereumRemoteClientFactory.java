/*
 * Builds an EthereumRemoteClient for a Dagger graph. Unlike the Bitcoin and common client
 * factories, it also needs an Android Context besides the ExternalConfiguration,
 * CommonHeaderInterceptor and AuthenticationInterceptor. get forwards the module and four
 * providers to provideInstance, which resolves them and calls proxyProvideEthereumRemoteClient.
 * There the module's provideEthereumRemoteClient builds the client and a null result is rejected.
 * Every get call repeats the provider lookups and the module call, since nothing is kept here.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteClientModule_ProvideEthereumRemoteClientFactory implements Factory<EthereumRemoteClient> {
    private final RemoteClientModule module;
    /**
     * Extra dependency compared with the other remote client factories; it is the first argument
     * passed to the module.
     */
    private final Provider<Context> contextProvider;
    private final Provider<ExternalConfiguration> externalConfigurationProvider;
    private final Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider;
    private final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

    public RemoteClientModule_ProvideEthereumRemoteClientFactory(RemoteClientModule module, Provider<Context> contextProvider, Provider<ExternalConfiguration> externalConfigurationProvider, Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.externalConfigurationProvider = externalConfigurationProvider;
        this.commonHeaderInterceptorProvider = commonHeaderInterceptorProvider;
        this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    }

    @Override
    public EthereumRemoteClient get() {
        return provideInstance(module, contextProvider, externalConfigurationProvider, commonHeaderInterceptorProvider, authenticationInterceptorProvider);
    }

    public static EthereumRemoteClient provideInstance(RemoteClientModule module, Provider<Context> contextProvider, Provider<ExternalConfiguration> externalConfigurationProvider, Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
        // Resolution order follows the argument list: Context, configuration, header interceptor,
        // then authentication interceptor. An exception from one provider skips all the providers
        // after it.
        return proxyProvideEthereumRemoteClient(module, contextProvider.get(), externalConfigurationProvider.get(), commonHeaderInterceptorProvider.get(), authenticationInterceptorProvider.get());
    }

    public static RemoteClientModule_ProvideEthereumRemoteClientFactory create(RemoteClientModule module, Provider<Context> contextProvider, Provider<ExternalConfiguration> externalConfigurationProvider, Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
        return new RemoteClientModule_ProvideEthereumRemoteClientFactory(module, contextProvider, externalConfigurationProvider, commonHeaderInterceptorProvider, authenticationInterceptorProvider);
    }

    public static EthereumRemoteClient proxyProvideEthereumRemoteClient(RemoteClientModule instance, Context context, ExternalConfiguration externalConfiguration, CommonHeaderInterceptor commonHeaderInterceptor, AuthenticationInterceptor authenticationInterceptor) {
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so a broken provide method fails here instead of at the client's first use.
        return Preconditions.checkNotNull(instance.provideEthereumRemoteClient(context, externalConfiguration, commonHeaderInterceptor, authenticationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
