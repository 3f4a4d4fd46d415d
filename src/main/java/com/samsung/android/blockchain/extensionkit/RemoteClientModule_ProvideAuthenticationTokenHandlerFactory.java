/*
 * Builds an AuthenticationTokenHandler for a Dagger object graph from three dependencies: a
 * Context, an AuthenticationRemoteClient and a ClientCertificateHandler. A call to get passes the
 * stored module and providers to provideInstance. That method resolves each provider and hands the
 * results to proxyProvideAuthenticationTokenHandler, which calls the module and rejects a null
 * result. The factory caches nothing, so each get call asks the providers and the module again;
 * whether the same handler comes back depends on how they are scoped.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteClientModule_ProvideAuthenticationTokenHandlerFactory
        implements Factory<AuthenticationTokenHandler> {
    /**
     * Module whose provideAuthenticationTokenHandler does the actual construction; the factory
     * only gathers its arguments.
     */
    private final RemoteClientModule module;
    private final Provider<Context> contextProvider;
    private final Provider<AuthenticationRemoteClient> authenticationRemoteClientProvider;
    private final Provider<ClientCertificateHandler> clientCertificateHandlerProvider;

    public RemoteClientModule_ProvideAuthenticationTokenHandlerFactory(RemoteClientModule module, Provider<Context> contextProvider, Provider<AuthenticationRemoteClient> authenticationRemoteClientProvider, Provider<ClientCertificateHandler> clientCertificateHandlerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.authenticationRemoteClientProvider = authenticationRemoteClientProvider;
        this.clientCertificateHandlerProvider = clientCertificateHandlerProvider;
    }

    @Override
    public AuthenticationTokenHandler get() {
        return provideInstance(module, contextProvider, authenticationRemoteClientProvider, clientCertificateHandlerProvider);
    }

    public static AuthenticationTokenHandler provideInstance(RemoteClientModule module, Provider<Context> contextProvider, Provider<AuthenticationRemoteClient> authenticationRemoteClientProvider, Provider<ClientCertificateHandler> clientCertificateHandlerProvider) {
        // Java evaluates these arguments left to right, so the Context provider is asked first,
        // and an exception from it means the other two providers are never called.
        return proxyProvideAuthenticationTokenHandler(module, contextProvider.get(), authenticationRemoteClientProvider.get(), clientCertificateHandlerProvider.get());
    }

    public static RemoteClientModule_ProvideAuthenticationTokenHandlerFactory create(RemoteClientModule module, Provider<Context> contextProvider, Provider<AuthenticationRemoteClient> authenticationRemoteClientProvider, Provider<ClientCertificateHandler> clientCertificateHandlerProvider) {
        return new RemoteClientModule_ProvideAuthenticationTokenHandlerFactory(module, contextProvider, authenticationRemoteClientProvider, clientCertificateHandlerProvider);
    }

    public static AuthenticationTokenHandler proxyProvideAuthenticationTokenHandler(RemoteClientModule instance, Context context, AuthenticationRemoteClient authenticationRemoteClient, ClientCertificateHandler clientCertificateHandler) {
        // checkNotNull throws a NullPointerException with this message when the module returns
        // null, so get never hands null to the graph.
        return Preconditions.checkNotNull(instance.provideAuthenticationTokenHandler(context, authenticationRemoteClient, clientCertificateHandler), "Cannot return null from a non-@Nullable @Provides method");
    }
}
