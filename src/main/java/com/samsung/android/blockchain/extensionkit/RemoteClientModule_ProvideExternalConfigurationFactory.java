/*
 * Supplies the ExternalConfiguration type that the Bitcoin, common and Ethereum client factories
 * request. get calls provideInstance, which resolves an ExternalConfigurationImp and hands it to
 * proxyProvideExternalConfiguration, where the module's provideExternalConfiguration returns it as
 * the ExternalConfiguration type.
 */
package com.samsung.android.blockchain.extensionkit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteClientModule_ProvideExternalConfigurationFactory implements Factory<ExternalConfiguration> {
    private final RemoteClientModule module;
    /**
     * Provider of the implementation class; the interface type is only produced by passing this
     * value through the module.
     */
    private final Provider<ExternalConfigurationImp> externalConfigurationProvider;

    public RemoteClientModule_ProvideExternalConfigurationFactory(RemoteClientModule module, Provider<ExternalConfigurationImp> externalConfigurationProvider) {
        this.module = module;
        this.externalConfigurationProvider = externalConfigurationProvider;
    }

    @Override
    public ExternalConfiguration get() {
        return provideInstance(module, externalConfigurationProvider);
    }

    public static ExternalConfiguration provideInstance(RemoteClientModule module, Provider<ExternalConfigurationImp> externalConfigurationProvider) {
        return proxyProvideExternalConfiguration(module, externalConfigurationProvider.get());
    }

    public static RemoteClientModule_ProvideExternalConfigurationFactory create(RemoteClientModule module, Provider<ExternalConfigurationImp> externalConfigurationProvider) {
        return new RemoteClientModule_ProvideExternalConfigurationFactory(module, externalConfigurationProvider);
    }

    public static ExternalConfiguration proxyProvideExternalConfiguration(RemoteClientModule instance, ExternalConfigurationImp externalConfigurationImp) {
        // A null return from the module makes checkNotNull throw a NullPointerException carrying
        // this message.
        return Preconditions.checkNotNull(instance.provideExternalConfiguration(externalConfigurationImp), "Cannot return null from a non-@Nullable @Provides method");
    }
}
