/*
 * Wires the kit's object graph and serves it through the AppComponent accessors. The Builder
 * collects three modules, and the constructor runs initialize once to link every provider field.
 * The accessors for context, configuration, preferences, account helper and the three remote
 * clients read cached providers, while the two interceptor accessors build and inject new objects
 * on each call. All shared state lives in the provider fields set by initialize, and nothing is
 * constructed until an accessor or a dependent provider first calls get.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * DoubleCheck-wrapped bindings are created once per component and then reused. The interceptors
 * are created fresh for each request.
 */
@SuppressWarnings("NullAway")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wrapped in DoubleCheck, so every consumer linked in initialize receives the one Context the
   * application module returns on first use.
   */
  private javax.inject.Provider<Context> provideApplicationProvider;

  /**
   * An unwrapped factory, so each get creates a new ExternalConfigurationImp. In this class it is
   * read only by provideExternalConfigurationProvider, which caches the module's result.
   */
  private com.samsung.android.blockchain.extensionkit.ExternalConfigurationImp_Factory externalConfigurationImpProvider;

  private javax.inject.Provider<ExternalConfiguration> provideExternalConfigurationProvider;

  private javax.inject.Provider<SharedPreferences> provideCommonSharedPreferencesProvider;

  private javax.inject.Provider<AccountRepositoryHelper> accountRepositoryHelperProvider;

  /**
   * Also unwrapped; its results reach consumers only through the cached
   * provideDeviceInformationProvider.
   */
  private com.samsung.android.blockchain.extensionkit.DeviceInformationImp_Factory deviceInformationImpProvider;

  private javax.inject.Provider<DeviceInformation> provideDeviceInformationProvider;

  /**
   * Unwrapped, so each get yields a fresh CommonHeaderInterceptor rather than a shared one.
   */
  private com.samsung.android.blockchain.extensionkit.CommonHeaderInterceptor_Factory commonHeaderInterceptorProvider;

  private javax.inject.Provider<AuthenticationRemoteClient> provideAuthenticationRemoteClientProvider;

  private javax.inject.Provider<ClientCertificateHandler> provideClientCertificateHandlerProvider;

  private javax.inject.Provider<AuthenticationTokenHandler> provideAuthenticationTokenHandlerProvider;

  /**
   * Unwrapped like the header interceptor factory: a fresh AuthenticationInterceptor per get,
   * although all of them share the cached token handler.
   */
  private com.samsung.android.blockchain.extensionkit.AuthenticationInterceptor_Factory authenticationInterceptorProvider;

  private javax.inject.Provider<CommonRemoteClient> provideCommonRemoteClientProvider;

  private javax.inject.Provider<BitcoinRemoteClient> provideBitcoinRemoteClientProvider;

  private javax.inject.Provider<EthereumRemoteClient> provideEthereumRemoteClientProvider;

  /**
   * Private, so instances come only from Builder.build, which makes sure every module is set
   * before initialize reads it.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideApplicationProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));
    this.externalConfigurationImpProvider = ExternalConfigurationImp_Factory.create(provideApplicationProvider);
    this.provideExternalConfigurationProvider = DoubleCheck.provider(RemoteClientModule_ProvideExternalConfigurationFactory.create(builder.remoteClientModule, externalConfigurationImpProvider));
    this.provideCommonSharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesModule_ProvideCommonSharedPreferencesFactory.create(builder.sharedPreferencesModule, provideApplicationProvider));
    // One account helper for the component: each helper caches the list and saves it whole.
    this.accountRepositoryHelperProvider = DoubleCheck.provider(AccountRepositoryHelper_Factory.create(provideCommonSharedPreferencesProvider));
    this.deviceInformationImpProvider = DeviceInformationImp_Factory.create(provideApplicationProvider);
    this.provideDeviceInformationProvider = DoubleCheck.provider(RemoteClientModule_ProvideDeviceInformationFactory.create(builder.remoteClientModule, deviceInformationImpProvider));
    this.commonHeaderInterceptorProvider = CommonHeaderInterceptor_Factory.create(provideApplicationProvider, provideDeviceInformationProvider);
    // Only the header interceptor goes into the authentication client. Passing the authentication
    // interceptor here would close a loop, because that interceptor needs the token handler and
    // the token handler needs this client.
    this.provideAuthenticationRemoteClientProvider = DoubleCheck.provider(RemoteClientModule_ProvideAuthenticationRemoteClientFactory.create(builder.remoteClientModule, provideExternalConfigurationProvider, commonHeaderInterceptorProvider));
    this.provideClientCertificateHandlerProvider = DoubleCheck.provider(RemoteClientModule_ProvideClientCertificateHandlerFactory.create(builder.remoteClientModule, ClientCertificateHandlerImp_Factory.create()));
    // On first use this creates the token handler from the cached Context, the cached
    // authentication client and the cached certificate handler, and then reuses it for the whole
    // component.
    this.provideAuthenticationTokenHandlerProvider = DoubleCheck.provider(RemoteClientModule_ProvideAuthenticationTokenHandlerFactory.create(builder.remoteClientModule, provideApplicationProvider, provideAuthenticationRemoteClientProvider, provideClientCertificateHandlerProvider));
    this.authenticationInterceptorProvider = AuthenticationInterceptor_Factory.create(provideAuthenticationTokenHandlerProvider);
    // The common, Bitcoin and Ethereum clients each take both interceptor providers. Since those
    // providers do not cache, an interceptor one client receives is a separate object from any
    // given to another client.
    this.provideCommonRemoteClientProvider = DoubleCheck.provider(RemoteClientModule_ProvideCommonRemoteClientFactory.create(builder.remoteClientModule, provideExternalConfigurationProvider, commonHeaderInterceptorProvider, authenticationInterceptorProvider));
    this.provideBitcoinRemoteClientProvider = DoubleCheck.provider(RemoteClientModule_ProvideBitcoinRemoteClientFactory.create(builder.remoteClientModule, provideExternalConfigurationProvider, commonHeaderInterceptorProvider, authenticationInterceptorProvider));
    // Example chain: the first ethereumRemoteClient call runs this provider, which gives the
    // module the cached Context and ExternalConfiguration plus a fresh header interceptor and a
    // fresh authentication interceptor. That interceptor in turn pulls the token handler, building
    // it on first use.
    this.provideEthereumRemoteClientProvider = DoubleCheck.provider(RemoteClientModule_ProvideEthereumRemoteClientFactory.create(builder.remoteClientModule, provideApplicationProvider, provideExternalConfigurationProvider, commonHeaderInterceptorProvider, authenticationInterceptorProvider));
  }

  @Override
  public Context context() {
    // The first call runs the application module's provider through DoubleCheck; later calls
    // return the same Context.
    return provideApplicationProvider.get();
  }

  @Override
  public ExternalConfiguration externalConfiguration() {
    return provideExternalConfigurationProvider.get();
  }

  @Override
  public SharedPreferences commonSharedPreferences() {
    return provideCommonSharedPreferencesProvider.get();
  }

  @Override
  public AccountRepositoryHelper accountRepository() {
    return accountRepositoryHelperProvider.get();
  }

  @Override
  public CommonRemoteClient commonRemoteClient() {
    return provideCommonRemoteClientProvider.get();
  }

  @Override
  public BitcoinRemoteClient bitcoinRemoteClient() {
    return provideBitcoinRemoteClientProvider.get();
  }

  @Override
  public EthereumRemoteClient ethereumRemoteClient() {
    return provideEthereumRemoteClientProvider.get();
  }

  @Override
  public CommonHeaderInterceptor commonHeaderInterceptor() {
    // Bypasses commonHeaderInterceptorProvider and injects a newly constructed object directly, so
    // the caller never gets an interceptor already held by a remote client.
    return injectCommonHeaderInterceptor(CommonHeaderInterceptor_Factory.newCommonHeaderInterceptor());
  }

  @Override
  public AuthenticationInterceptor authenticationInterceptor() {
    // Same pattern: a new interceptor on each call, but the token handler injected into it is the
    // component-wide cached one.
    return injectAuthenticationInterceptor(AuthenticationInterceptor_Factory.newAuthenticationInterceptor());
  }

  private AccountRepositoryHelper injectAccountRepositoryHelper(
      AccountRepositoryHelper instance) {
    AccountRepositoryHelper_MembersInjector.injectSharedPreference(instance, provideCommonSharedPreferencesProvider.get());
    return instance;
  }

  private CommonHeaderInterceptor injectCommonHeaderInterceptor(CommonHeaderInterceptor instance) {
    // Both dependencies come from cached providers, so every interceptor made by the accessor
    // shares one Context and one DeviceInformation.
    CommonHeaderInterceptor_MembersInjector.injectContext(instance, provideApplicationProvider.get());
    CommonHeaderInterceptor_MembersInjector.injectDeviceInformation(instance, provideDeviceInformationProvider.get());
    return instance;
  }

  private AuthenticationInterceptor injectAuthenticationInterceptor(
      AuthenticationInterceptor instance) {
    AuthenticationInterceptor_MembersInjector.injectAuthenticationTokenHandler(instance, provideAuthenticationTokenHandlerProvider.get());
    return instance;
  }

  /**
   * Collects the modules. Only applicationModule is required; the other two fall back to new
   * default instances in build.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private RemoteClientModule remoteClientModule;

    private SharedPreferencesModule sharedPreferencesModule;

    private Builder() {
    }

    public AppComponent build() {
      // Throws IllegalStateException when applicationModule was never supplied, because the
      // Context and everything derived from it come from that module.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // Defaults are created only when the matching setter was not called, so a module passed in
      // explicitly is kept.
      if (remoteClientModule == null) {
        this.remoteClientModule = new RemoteClientModule();
      }
      if (sharedPreferencesModule == null) {
        this.sharedPreferencesModule = new SharedPreferencesModule();
      }
      // Each build returns a separate component with its own caches, so building twice gives two
      // independent sets of shared objects.
      return new DaggerAppComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull rejects null with a NullPointerException when the setter is called, so build
      // never sees an explicitly passed null.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder sharedPreferencesModule(SharedPreferencesModule sharedPreferencesModule) {
      this.sharedPreferencesModule = Preconditions.checkNotNull(sharedPreferencesModule);
      return this;
    }

    public Builder remoteClientModule(RemoteClientModule remoteClientModule) {
      this.remoteClientModule = Preconditions.checkNotNull(remoteClientModule);
      return this;
    }
  }
}
