// Stand-in for Parse LiveQuery for Android (not served here): an error reported by the server.
package com.parse.livequery;

public class LiveQueryException extends Exception {

    public LiveQueryException(String message) {
        super(message);
    }
}
