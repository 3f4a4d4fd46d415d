// Stand-in for the Spotify App Remote protocol (not served here): a track.
package com.spotify.protocol.types;

public class Track {
    public String name;
    public String uri;
    public ImageUri imageUri;
    public Artist artist;
}
