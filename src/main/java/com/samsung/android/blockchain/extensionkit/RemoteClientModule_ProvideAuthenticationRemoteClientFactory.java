/*
 * Adapts RemoteClientModule's provideAuthenticationRemoteClient method to a Factory. get resolves
 * the ExternalConfiguration and CommonHeaderInterceptor providers, hands both values to the
 * module, and then requires the module's result to be non-null. The factory caches nothing, so
 * every get calls the module again; DaggerAppComponent wraps it in DoubleCheck so that the call
 * happens once per component.
 */
package com.samsung.android.blockchain.extensionkit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("NullAway")
public final class RemoteClientModule_ProvideAuthenticationRemoteClientFactory implements Factory<AuthenticationRemoteClient> {
  /**
   * The module instance whose method does the actual construction. In DaggerAppComponent the same
   * instance backs every RemoteClientModule factory.
   */
  private final RemoteClientModule module;

  private final Provider<ExternalConfiguration> externalConfigurationProvider;

  private final Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider;

  public RemoteClientModule_ProvideAuthenticationRemoteClientFactory(RemoteClientModule module,
      Provider<ExternalConfiguration> externalConfigurationProvider,
      Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider) {
    this.module = module;
    this.externalConfigurationProvider = externalConfigurationProvider;
    this.commonHeaderInterceptorProvider = commonHeaderInterceptorProvider;
  }

  @Override
  public AuthenticationRemoteClient get() {
    return provideInstance(module, externalConfigurationProvider, commonHeaderInterceptorProvider);
  }

  public static AuthenticationRemoteClient provideInstance(RemoteClientModule module,
      Provider<ExternalConfiguration> externalConfigurationProvider,
      Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider) {
    // Both dependencies are resolved before the module runs, in argument order. With an uncached
    // header interceptor provider, each call gives the module a fresh interceptor.
    return proxyProvideAuthenticationRemoteClient(module, externalConfigurationProvider.get(), commonHeaderInterceptorProvider.get());
  }

  public static RemoteClientModule_ProvideAuthenticationRemoteClientFactory create(
      RemoteClientModule module,
      Provider<ExternalConfiguration> externalConfigurationProvider,
      Provider<CommonHeaderInterceptor> commonHeaderInterceptorProvider) {
    return new RemoteClientModule_ProvideAuthenticationRemoteClientFactory(module, externalConfigurationProvider, commonHeaderInterceptorProvider);
  }

  public static AuthenticationRemoteClient proxyProvideAuthenticationRemoteClient(
      RemoteClientModule instance, ExternalConfiguration externalConfiguration,
      CommonHeaderInterceptor commonHeaderInterceptor) {
    // A null from the module raises a NullPointerException with this message instead of letting
    // null reach anything that depends on the client.
    return Preconditions.checkNotNull(instance.provideAuthenticationRemoteClient(externalConfiguration, commonHeaderInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
