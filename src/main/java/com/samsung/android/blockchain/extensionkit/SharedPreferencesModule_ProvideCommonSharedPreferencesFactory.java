/*
 * Supplies a SharedPreferences instance to a Dagger graph by resolving a Context and passing it to
 * the module's provideCommonSharedPreferences. get delegates to provideInstance, which resolves
 * the Context and calls proxyProvideCommonSharedPreferences, where the null check happens. Nothing
 * is cached, so each get call asks the module again.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvideCommonSharedPreferencesFactory implements Factory<SharedPreferences> {
    private final SharedPreferencesModule module;
    /**
     * Resolved on each get call, never when the factory is created.
     */
    private final Provider<Context> contextProvider;

    public SharedPreferencesModule_ProvideCommonSharedPreferencesFactory(SharedPreferencesModule module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        return provideInstance(module, contextProvider);
    }

    public static SharedPreferences provideInstance(SharedPreferencesModule module,
            Provider<Context> contextProvider) {
        return proxyProvideCommonSharedPreferences(module, contextProvider.get());
    }

    public static SharedPreferencesModule_ProvideCommonSharedPreferencesFactory create(SharedPreferencesModule module,
            Provider<Context> contextProvider) {
        return new SharedPreferencesModule_ProvideCommonSharedPreferencesFactory(module, contextProvider);
    }

    public static SharedPreferences proxyProvideCommonSharedPreferences(SharedPreferencesModule instance,
            Context context) {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.provideCommonSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
