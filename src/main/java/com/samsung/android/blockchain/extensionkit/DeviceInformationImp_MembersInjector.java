/*
 * Sets the context field of a DeviceInformationImp that already exists. injectMembers takes it
 * from a held provider; the static injectContext takes a given value and is what the factory
 * calls.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("NullAway.Init")
public final class DeviceInformationImp_MembersInjector implements MembersInjector<DeviceInformationImp> {
  private final Provider<Context> contextProvider;

  public DeviceInformationImp_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<DeviceInformationImp> create(Provider<Context> contextProvider) {
    return new DeviceInformationImp_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(DeviceInformationImp instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(DeviceInformationImp instance, Context context) {
    // A direct assignment with no null check; a second call replaces the earlier Context.
    instance.context = context;
  }
}
