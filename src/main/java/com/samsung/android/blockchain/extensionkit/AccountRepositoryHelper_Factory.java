/*
 * Builds AccountRepositoryHelper objects for the dependency graph. It calls the no-argument
 * constructor, then fills the helper's sharedPreference field through
 * AccountRepositoryHelper_MembersInjector with whatever the stored provider yields. Because the
 * field is set after construction, the helper's constructor runs before sharedPreference is
 * available.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountRepositoryHelper_Factory implements Factory<AccountRepositoryHelper> {
  private final Provider<SharedPreferences> sharedPreferenceProvider;

  public AccountRepositoryHelper_Factory(Provider<SharedPreferences> sharedPreferenceProvider) {
    this.sharedPreferenceProvider = sharedPreferenceProvider;
  }

  @Override
  public AccountRepositoryHelper get() {
    // Each call builds a new helper. Reuse comes only from a caching wrapper, such as the
    // DoubleCheck that DaggerAppComponent puts around this factory.
    return provideInstance(sharedPreferenceProvider);
  }

  public static AccountRepositoryHelper provideInstance(
      Provider<SharedPreferences> sharedPreferenceProvider) {
    AccountRepositoryHelper instance = newAccountRepositoryHelper();
    // The provider is asked once per instance, and a null from it is stored unchanged because no
    // check is made on this path.
    AccountRepositoryHelper_MembersInjector.injectSharedPreference(instance, sharedPreferenceProvider.get());
    return instance;
  }

  public static AccountRepositoryHelper_Factory create(
      Provider<SharedPreferences> sharedPreferenceProvider) {
    return new AccountRepositoryHelper_Factory(sharedPreferenceProvider);
  }

  public static AccountRepositoryHelper newAccountRepositoryHelper() {
    return new AccountRepositoryHelper();
  }
}
