/*
 * Supplies the DeviceInformation binding to a Dagger graph. get calls provideInstance, which
 * resolves a DeviceInformationImp from its provider and passes it to
 * proxyProvideDeviceInformation, where the module's provideDeviceInformation returns it as the
 * DeviceInformation type. No result is stored, so each get call repeats both steps.
 */
package com.samsung.android.blockchain.extensionkit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteClientModule_ProvideDeviceInformationFactory implements Factory<DeviceInformation> {
    private final RemoteClientModule module;
    /**
     * Provider of the implementation type; the interface type is produced only through the module.
     */
    private final Provider<DeviceInformationImp> deviceInformationProvider;

    public RemoteClientModule_ProvideDeviceInformationFactory(RemoteClientModule module, Provider<DeviceInformationImp> deviceInformationProvider) {
        this.module = module;
        this.deviceInformationProvider = deviceInformationProvider;
    }

    @Override
    public DeviceInformation get() {
        return provideInstance(module, deviceInformationProvider);
    }

    public static DeviceInformation provideInstance(RemoteClientModule module, Provider<DeviceInformationImp> deviceInformationProvider) {
        return proxyProvideDeviceInformation(module, deviceInformationProvider.get());
    }

    public static RemoteClientModule_ProvideDeviceInformationFactory create(RemoteClientModule module, Provider<DeviceInformationImp> deviceInformationProvider) {
        return new RemoteClientModule_ProvideDeviceInformationFactory(module, deviceInformationProvider);
    }

    public static DeviceInformation proxyProvideDeviceInformation(RemoteClientModule instance, DeviceInformationImp deviceInformationImp) {
        // A null from provideDeviceInformation makes checkNotNull throw a NullPointerException
        // with this message, so get never returns null.
        return Preconditions.checkNotNull(instance.provideDeviceInformation(deviceInformationImp), "Cannot return null from a non-@Nullable @Provides method");
    }
}
