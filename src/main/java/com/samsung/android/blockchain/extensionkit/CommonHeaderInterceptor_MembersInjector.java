/*
 * Sets the context and deviceInformation fields of a CommonHeaderInterceptor that already exists.
 * injectMembers sets both at once from held providers; the static setters set one field each and
 * are used by the factory and by DaggerAppComponent.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("NullAway.Init")
public final class CommonHeaderInterceptor_MembersInjector implements MembersInjector<CommonHeaderInterceptor> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceInformation> deviceInformationProvider;

  public CommonHeaderInterceptor_MembersInjector(Provider<Context> contextProvider,
      Provider<DeviceInformation> deviceInformationProvider) {
    this.contextProvider = contextProvider;
    this.deviceInformationProvider = deviceInformationProvider;
  }

  public static MembersInjector<CommonHeaderInterceptor> create(
      Provider<Context> contextProvider, Provider<DeviceInformation> deviceInformationProvider) {
    return new CommonHeaderInterceptor_MembersInjector(contextProvider, deviceInformationProvider);
  }

  @Override
  public void injectMembers(CommonHeaderInterceptor instance) {
    // Each provider is asked on every call, so a second injection into the same interceptor may
    // replace both fields.
    injectContext(instance, contextProvider.get());
    injectDeviceInformation(instance, deviceInformationProvider.get());
  }

  /**
   * Direct field writes: a null argument is stored without any check, and a later call overwrites
   * the earlier value.
   */
  public static void injectContext(CommonHeaderInterceptor instance, Context context) {
    instance.context = context;
  }

  public static void injectDeviceInformation(CommonHeaderInterceptor instance,
      DeviceInformation deviceInformation) {
    instance.deviceInformation = deviceInformation;
  }
}
