// Stand-in for ARCore (device AR service, not served here): this device does not support ARCore.
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {

    public UnavailableDeviceNotCompatibleException() {
        super("This device does not support ARCore");
    }
}
