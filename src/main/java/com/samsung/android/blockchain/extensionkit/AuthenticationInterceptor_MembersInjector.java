/*
 * Fills the authenticationTokenHandler field of an AuthenticationInterceptor that already exists.
 * injectMembers takes the value from the held provider; the static
 * injectAuthenticationTokenHandler takes a given value and is called by the factory and by
 * DaggerAppComponent.
 */
package com.samsung.android.blockchain.extensionkit;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("NullAway.Init")
public final class AuthenticationInterceptor_MembersInjector implements MembersInjector<AuthenticationInterceptor> {
  private final Provider<AuthenticationTokenHandler> authenticationTokenHandlerProvider;

  public AuthenticationInterceptor_MembersInjector(
      Provider<AuthenticationTokenHandler> authenticationTokenHandlerProvider) {
    this.authenticationTokenHandlerProvider = authenticationTokenHandlerProvider;
  }

  public static MembersInjector<AuthenticationInterceptor> create(
      Provider<AuthenticationTokenHandler> authenticationTokenHandlerProvider) {
    return new AuthenticationInterceptor_MembersInjector(authenticationTokenHandlerProvider);
  }

  @Override
  public void injectMembers(AuthenticationInterceptor instance) {
    // One provider lookup per injection, with no null check before the field is set.
    injectAuthenticationTokenHandler(instance, authenticationTokenHandlerProvider.get());
  }

  public static void injectAuthenticationTokenHandler(AuthenticationInterceptor instance,
      AuthenticationTokenHandler authenticationTokenHandler) {
    // A plain field assignment that replaces any earlier handler on the same instance.
    instance.authenticationTokenHandler = authenticationTokenHandler;
  }
}
