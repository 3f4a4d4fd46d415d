/*
 * Dagger factory that supplies the application Context from ApplicationModule. get,
 * provideInstance and proxyProvideApplication pass the call down the chain to the module's
 * provideApplication each time.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Context held by ApplicationModule. The factory keeps no instance of its own.
 */
public final class ApplicationModule_ProvideApplicationFactory implements Factory<Context> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideInstance(module);
    }

    public static Context provideInstance(ApplicationModule module) {
        return proxyProvideApplication(module);
    }

    public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideApplicationFactory(module);
    }

    public static Context proxyProvideApplication(ApplicationModule instance) {
        // A null from provideApplication fails here with a NullPointerException carrying this
        // message instead of reaching injected code.
        return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
