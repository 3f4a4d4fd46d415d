// Stand-in for TrueTime (network time library, not served here): no network time is ever fetched
// here, so it stays uninitialised and callers keep to the device clock.
package com.instacart.library.truetime;

import java.util.Date;

public class TrueTime {

    public static boolean isInitialized() {
        return false;
    }

    public static Date now() {
        throw new IllegalStateException("TrueTime was not initialized");
    }
}
