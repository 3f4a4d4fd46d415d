// Stand-in for Spotify Authentication (sign-in service, not served here): sign-in with Spotify is
// not available here, so every result is an error.
package com.spotify.sdk.android.authentication;

import android.content.Intent;

public class AuthenticationClient {

    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        return new AuthenticationResponse(AuthenticationResponse.Type.ERROR, null,
                "Spotify sign-in is not available here");
    }
}
