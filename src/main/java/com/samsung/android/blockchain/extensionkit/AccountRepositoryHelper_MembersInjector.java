/*
 * Sets the sharedPreference field on an AccountRepositoryHelper that already exists. injectMembers
 * takes the value from a held provider, while the static injectSharedPreference takes a given
 * value and is also what the factory calls.
 */
package com.samsung.android.blockchain.extensionkit;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("NullAway.Init")
public final class AccountRepositoryHelper_MembersInjector implements MembersInjector<AccountRepositoryHelper> {
  private final Provider<SharedPreferences> sharedPreferenceProvider;

  public AccountRepositoryHelper_MembersInjector(
      Provider<SharedPreferences> sharedPreferenceProvider) {
    this.sharedPreferenceProvider = sharedPreferenceProvider;
  }

  public static MembersInjector<AccountRepositoryHelper> create(
      Provider<SharedPreferences> sharedPreferenceProvider) {
    return new AccountRepositoryHelper_MembersInjector(sharedPreferenceProvider);
  }

  @Override
  public void injectMembers(AccountRepositoryHelper instance) {
    // The provider is asked on every call, so injecting again may replace the field with a
    // different object unless the provider caches.
    injectSharedPreference(instance, sharedPreferenceProvider.get());
  }

  public static void injectSharedPreference(AccountRepositoryHelper instance,
      SharedPreferences sharedPreference) {
    // A direct write, so the field cannot be private to the helper; any earlier value is
    // overwritten.
    instance.sharedPreference = sharedPreference;
  }
}
