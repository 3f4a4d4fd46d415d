package com.samsung.android.sdk.coldwallet;

public final class BuildConfig {
  /** The SDK API version sent to the wallet service with every call. */
  public static final int API_VERSION_CODE = 1;
}
