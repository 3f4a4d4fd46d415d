/*
 * Supplies the ClientCertificateHandler binding by resolving a ClientCertificateHandlerImp from
 * its provider and passing it to the module's provideClientCertificateHandler. Code that asks for
 * the ClientCertificateHandler type is therefore served through the module rather than by naming
 * the implementation. get delegates to provideInstance, which resolves the provider and calls
 * proxyProvideClientCertificateHandler.
 */
package com.samsung.android.blockchain.extensionkit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteClientModule_ProvideClientCertificateHandlerFactory
        implements Factory<ClientCertificateHandler> {
    private final RemoteClientModule module;
    /**
     * Provider of the implementation type, not of the interface that get returns.
     */
    private final Provider<ClientCertificateHandlerImp> clientCertificateHandlerProvider;

    public RemoteClientModule_ProvideClientCertificateHandlerFactory(RemoteClientModule module, Provider<ClientCertificateHandlerImp> clientCertificateHandlerProvider) {
        this.module = module;
        this.clientCertificateHandlerProvider = clientCertificateHandlerProvider;
    }

    @Override
    public ClientCertificateHandler get() {
        return provideInstance(module, clientCertificateHandlerProvider);
    }

    public static ClientCertificateHandler provideInstance(RemoteClientModule module, Provider<ClientCertificateHandlerImp> clientCertificateHandlerProvider) {
        return proxyProvideClientCertificateHandler(module, clientCertificateHandlerProvider.get());
    }

    public static RemoteClientModule_ProvideClientCertificateHandlerFactory create(RemoteClientModule module, Provider<ClientCertificateHandlerImp> clientCertificateHandlerProvider) {
        return new RemoteClientModule_ProvideClientCertificateHandlerFactory(module, clientCertificateHandlerProvider);
    }

    public static ClientCertificateHandler proxyProvideClientCertificateHandler(RemoteClientModule instance, ClientCertificateHandlerImp clientCertificateHandlerImp) {
        // The module receives the concrete implementation and returns the ClientCertificateHandler
        // type; a null return makes checkNotNull throw a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideClientCertificateHandler(clientCertificateHandlerImp), "Cannot return null from a non-@Nullable @Provides method");
    }
}
