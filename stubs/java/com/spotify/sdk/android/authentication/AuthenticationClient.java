// Stand-in for Spotify Authentication (sign-in service, not served here): the login is Spotify's
// authorize page opened for a result on the calling activity; sign-in with Spotify is not
// available here, so every result is an error.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AuthenticationClient {

    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        Uri authorize = Uri.parse("https://accounts.spotify.com/authorize").buildUpon()
                .appendQueryParameter("client_id", request.getClientId())
                .appendQueryParameter("response_type", request.getResponseType())
                .appendQueryParameter("redirect_uri", request.getRedirectUri())
                .build();
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, authorize), requestCode);
    }

    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        return new AuthenticationResponse(AuthenticationResponse.Type.ERROR, null,
                "Spotify sign-in is not available here");
    }
}
