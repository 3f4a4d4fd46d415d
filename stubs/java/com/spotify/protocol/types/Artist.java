// Stand-in for the Spotify App Remote protocol (not served here): an artist.
package com.spotify.protocol.types;

public class Artist {
    public String name;
    public String uri;
}
