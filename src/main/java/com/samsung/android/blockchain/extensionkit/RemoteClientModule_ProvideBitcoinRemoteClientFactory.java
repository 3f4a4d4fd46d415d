/*
 * Builds a BitcoinRemoteClient for a Dagger graph from an ExternalConfiguration, a
 * CommonHeaderInterceptor and an AuthenticationInterceptor. get forwards the stored module and
 * providers to provideInstance, which resolves the three providers. It passes the values to
 * proxyProvideBitcoinRemoteClient, where the module builds the client and a null result is
 * rejected. Nothing is cached here, so every get call repeats the lookups and the module call.
 */
package com.samsung.android.blockchain.extensionkit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteClientModule_ProvideBitcoinRemoteClientFactory implements Factory<BitcoinRemoteClient> {
    private final RemoteClientModule module;
    private final Provider<ExternalConfiguration> externalConfigurationProvider;
    private final Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider;
    private final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

    public RemoteClientModule_ProvideBitcoinRemoteClientFactory(RemoteClientModule module, Provider<ExternalConfiguration> externalConfigurationProvider, Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
        this.module = module;
        this.externalConfigurationProvider = externalConfigurationProvider;
        this.commonHeaderInterceptorProvider = commonHeaderInterceptorProvider;
        this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    }

    @Override
    public BitcoinRemoteClient get() {
        return provideInstance(module, externalConfigurationProvider, commonHeaderInterceptorProvider, authenticationInterceptorProvider);
    }

    public static BitcoinRemoteClient provideInstance(RemoteClientModule module, Provider<ExternalConfiguration> externalConfigurationProvider, Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
        // Arguments are resolved left to right: configuration first, then the header interceptor,
        // then the authentication interceptor. A provider that throws stops the ones after it from
        // being asked.
        return proxyProvideBitcoinRemoteClient(module, externalConfigurationProvider.get(), commonHeaderInterceptorProvider.get(), authenticationInterceptorProvider.get());
    }

    public static RemoteClientModule_ProvideBitcoinRemoteClientFactory create(RemoteClientModule module, Provider<ExternalConfiguration> externalConfigurationProvider, Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
        // create only stores the providers and resolves none of them, so building the factory
        // never triggers construction of the configuration or the interceptors.
        return new RemoteClientModule_ProvideBitcoinRemoteClientFactory(module, externalConfigurationProvider, commonHeaderInterceptorProvider, authenticationInterceptorProvider);
    }

    public static BitcoinRemoteClient proxyProvideBitcoinRemoteClient(RemoteClientModule instance, ExternalConfiguration externalConfiguration, CommonHeaderInterceptor commonHeaderInterceptor, AuthenticationInterceptor authenticationInterceptor) {
        // A null from provideBitcoinRemoteClient makes checkNotNull throw a NullPointerException
        // with this message instead of returning.
        return Preconditions.checkNotNull(instance.provideBitcoinRemoteClient(externalConfiguration, commonHeaderInterceptor, authenticationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
