// Stand-in for ARCore (device AR service, not served here): the app's ARCore SDK is too old.
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {

    public UnavailableSdkTooOldException() {
        super("The app's ARCore SDK is too old");
    }
}
