// Stand-in for the Spotify App Remote protocol (not served here): a pending result.
package com.spotify.protocol.client;

public interface CallResult<T> {
    void setResultCallback(ResultCallback<T> callback);

    interface ResultCallback<T> {
        void onResult(T data);
    }
}
