// Stand-in for Spotify App Remote (device app service, not served here): there is no Spotify app
// to talk to here, so every connection attempt fails and no remote is ever handed out.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class SpotifyAppRemote {

    public static void connect(Context context, ConnectionParams params, final Connector.ConnectionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new IllegalStateException("Spotify App Remote is not available on this device"));
            }
        });
    }

    public static void disconnect(SpotifyAppRemote spotifyAppRemote) {
    }

    public abstract PlayerApi getPlayerApi();

    public abstract ImagesApi getImagesApi();
}
