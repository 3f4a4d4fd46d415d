/*
 * Creates ExternalConfigurationImp objects by constructor injection: the Context is fetched from
 * the provider and passed to the one-argument constructor. Unlike the field-injected classes, the
 * object therefore has its Context from the start. Each get yields a new instance.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("NullAway")
public final class ExternalConfigurationImp_Factory implements Factory<ExternalConfigurationImp> {
  private final Provider<Context> contextProvider;

  public ExternalConfigurationImp_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ExternalConfigurationImp get() {
    return provideInstance(contextProvider);
  }

  public static ExternalConfigurationImp provideInstance(Provider<Context> contextProvider) {
    // The provider is asked once per created object, right before construction.
    return newExternalConfigurationImp(contextProvider.get());
  }

  public static ExternalConfigurationImp_Factory create(Provider<Context> contextProvider) {
    return new ExternalConfigurationImp_Factory(contextProvider);
  }

  public static ExternalConfigurationImp newExternalConfigurationImp(Context context) {
    return new ExternalConfigurationImp(context);
  }
}
