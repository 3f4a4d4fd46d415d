// Stand-in for the Spotify App Remote protocol (not served here): a stream of events.
package com.spotify.protocol.client;

public interface Subscription<T> {
    void setEventCallback(EventCallback<T> callback);

    interface EventCallback<T> {
        void onEvent(T data);
    }
}
