// Stand-in for ARCore (device AR service, not served here): ARCore is not installed.
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {

    public UnavailableArcoreNotInstalledException() {
        super("ARCore is not installed");
    }
}
