// Stand-in for the Spotify App Remote protocol (not served here): the address of a cover image.
package com.spotify.protocol.types;

public class ImageUri {
    public String raw;
}
