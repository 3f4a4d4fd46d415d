/*
 * Creates AuthenticationInterceptor objects by calling the no-argument constructor and then
 * setting the authenticationTokenHandler field through AuthenticationInterceptor_MembersInjector.
 * Nothing is cached here, so every get yields a new interceptor. The token handler inside it is
 * shared only when the supplied provider caches, as the DoubleCheck-wrapped one in
 * DaggerAppComponent does.
 */
package com.samsung.android.blockchain.extensionkit;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("NullAway")
public final class AuthenticationInterceptor_Factory implements Factory<AuthenticationInterceptor> {
  private final Provider<AuthenticationTokenHandler> authenticationTokenHandlerProvider;

  public AuthenticationInterceptor_Factory(
      Provider<AuthenticationTokenHandler> authenticationTokenHandlerProvider) {
    this.authenticationTokenHandlerProvider = authenticationTokenHandlerProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    return provideInstance(authenticationTokenHandlerProvider);
  }

  public static AuthenticationInterceptor provideInstance(
      Provider<AuthenticationTokenHandler> authenticationTokenHandlerProvider) {
    AuthenticationInterceptor instance = newAuthenticationInterceptor();
    // The handler is fetched only after construction, so the interceptor's constructor cannot rely
    // on it.
    AuthenticationInterceptor_MembersInjector.injectAuthenticationTokenHandler(instance, authenticationTokenHandlerProvider.get());
    return instance;
  }

  public static AuthenticationInterceptor_Factory create(
      Provider<AuthenticationTokenHandler> authenticationTokenHandlerProvider) {
    return new AuthenticationInterceptor_Factory(authenticationTokenHandlerProvider);
  }

  public static AuthenticationInterceptor newAuthenticationInterceptor() {
    return new AuthenticationInterceptor();
  }
}
