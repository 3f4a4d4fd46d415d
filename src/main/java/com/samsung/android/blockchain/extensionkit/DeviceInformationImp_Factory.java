/*
 * Builds DeviceInformationImp objects by calling the no-argument constructor, then setting the
 * context field through DeviceInformationImp_MembersInjector. Nothing is cached here.
 * DaggerAppComponent uses this factory only inside a DoubleCheck-wrapped module provider.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("NullAway")
public final class DeviceInformationImp_Factory implements Factory<DeviceInformationImp> {
  private final Provider<Context> contextProvider;

  public DeviceInformationImp_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceInformationImp get() {
    return provideInstance(contextProvider);
  }

  public static DeviceInformationImp provideInstance(Provider<Context> contextProvider) {
    DeviceInformationImp instance = newDeviceInformationImp();
    // The Context is set after construction, so the constructor runs without it.
    DeviceInformationImp_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  public static DeviceInformationImp_Factory create(Provider<Context> contextProvider) {
    return new DeviceInformationImp_Factory(contextProvider);
  }

  public static DeviceInformationImp newDeviceInformationImp() {
    return new DeviceInformationImp();
  }
}
