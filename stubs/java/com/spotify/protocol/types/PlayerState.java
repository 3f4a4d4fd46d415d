// Stand-in for the Spotify App Remote protocol (not served here): the player's state.
package com.spotify.protocol.types;

public class PlayerState {
    public Track track;
}
