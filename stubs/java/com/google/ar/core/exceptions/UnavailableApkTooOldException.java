// Stand-in for ARCore (device AR service, not served here): the installed ARCore is too old.
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {

    public UnavailableApkTooOldException() {
        super("The installed ARCore is too old");
    }
}
