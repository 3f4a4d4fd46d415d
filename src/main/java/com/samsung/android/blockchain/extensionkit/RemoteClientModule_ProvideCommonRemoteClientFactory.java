/*
 * Builds a CommonRemoteClient for a Dagger graph from the same three dependencies the Bitcoin
 * client factory uses: an ExternalConfiguration, a CommonHeaderInterceptor and an
 * AuthenticationInterceptor. get passes the stored module and providers to provideInstance, which
 * resolves them and calls proxyProvideCommonRemoteClient. There the module's
 * provideCommonRemoteClient does the building and a null result is rejected. The factory keeps no
 * built client, so each get call asks the providers and the module again.
 */
package com.samsung.android.blockchain.extensionkit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteClientModule_ProvideCommonRemoteClientFactory implements Factory<CommonRemoteClient> {
    private final RemoteClientModule module;
    private final Provider<ExternalConfiguration> externalConfigurationProvider;
    private final Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider;
    /**
     * Held as a Provider rather than a value, so the interceptor is only looked up when a client
     * is actually built.
     */
    private final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

    public RemoteClientModule_ProvideCommonRemoteClientFactory(RemoteClientModule module, Provider<ExternalConfiguration> externalConfigurationProvider, Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
        this.module = module;
        this.externalConfigurationProvider = externalConfigurationProvider;
        this.commonHeaderInterceptorProvider = commonHeaderInterceptorProvider;
        this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    }

    @Override
    public CommonRemoteClient get() {
        return provideInstance(module, externalConfigurationProvider, commonHeaderInterceptorProvider, authenticationInterceptorProvider);
    }

    public static CommonRemoteClient provideInstance(RemoteClientModule module, Provider<ExternalConfiguration> externalConfigurationProvider, Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
        // Providers are asked left to right; if the configuration provider throws, neither
        // interceptor is requested and no client is built.
        return proxyProvideCommonRemoteClient(module, externalConfigurationProvider.get(), commonHeaderInterceptorProvider.get(), authenticationInterceptorProvider.get());
    }

    public static RemoteClientModule_ProvideCommonRemoteClientFactory create(RemoteClientModule module, Provider<ExternalConfiguration> externalConfigurationProvider, Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
        return new RemoteClientModule_ProvideCommonRemoteClientFactory(module, externalConfigurationProvider, commonHeaderInterceptorProvider, authenticationInterceptorProvider);
    }

    public static CommonRemoteClient proxyProvideCommonRemoteClient(RemoteClientModule instance, ExternalConfiguration externalConfiguration, CommonHeaderInterceptor commonHeaderInterceptor, AuthenticationInterceptor authenticationInterceptor) {
        // checkNotNull turns a null from the module into a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(instance.provideCommonRemoteClient(externalConfiguration, commonHeaderInterceptor, authenticationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
