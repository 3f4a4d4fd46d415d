package com.samsung.android.sdk.coldwallet;

/**
 * Base of the callbacks passed to CWServiceAdapter: a binder the service can answer on.
 * Subclasses implement onResponse.
 */
public abstract class CWServiceCallback extends ICWServiceCallback.Stub {
    public CWServiceCallback() {
        super();
    }
}
