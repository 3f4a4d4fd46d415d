// Stand-in for Spotify App Remote (device app service, not served here): player controls.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.PlayerState;

public interface PlayerApi {
    Subscription<PlayerState> subscribeToPlayerState();

    void skipPrevious();

    void skipNext();

    void pause();

    void resume();
}
