/*
 * Creates CommonHeaderInterceptor objects by calling the no-argument constructor, then injecting a
 * Context and a DeviceInformation through CommonHeaderInterceptor_MembersInjector. Each get builds
 * a new interceptor. The two dependencies are shared between interceptors only as far as their
 * providers cache them.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("NullAway")
public final class CommonHeaderInterceptor_Factory implements Factory<CommonHeaderInterceptor> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceInformation> deviceInformationProvider;

  public CommonHeaderInterceptor_Factory(Provider<Context> contextProvider,
      Provider<DeviceInformation> deviceInformationProvider) {
    this.contextProvider = contextProvider;
    this.deviceInformationProvider = deviceInformationProvider;
  }

  @Override
  public CommonHeaderInterceptor get() {
    return provideInstance(contextProvider, deviceInformationProvider);
  }

  public static CommonHeaderInterceptor provideInstance(Provider<Context> contextProvider,
      Provider<DeviceInformation> deviceInformationProvider) {
    CommonHeaderInterceptor instance = newCommonHeaderInterceptor();
    // The Context is set before the device information. Both come from their providers only after
    // construction, so neither is available inside the constructor.
    CommonHeaderInterceptor_MembersInjector.injectContext(instance, contextProvider.get());
    CommonHeaderInterceptor_MembersInjector.injectDeviceInformation(instance, deviceInformationProvider.get());
    return instance;
  }

  public static CommonHeaderInterceptor_Factory create(Provider<Context> contextProvider,
      Provider<DeviceInformation> deviceInformationProvider) {
    return new CommonHeaderInterceptor_Factory(contextProvider, deviceInformationProvider);
  }

  public static CommonHeaderInterceptor newCommonHeaderInterceptor() {
    return new CommonHeaderInterceptor();
  }
}
