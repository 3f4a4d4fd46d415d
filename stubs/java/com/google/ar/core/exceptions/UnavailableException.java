// Stand-in for ARCore (device AR service, not served here): ARCore cannot be used.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {

    public UnavailableException(String message) {
        super(message);
    }
}
