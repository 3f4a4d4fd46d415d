// Stand-in for Spotify Authentication (sign-in service, not served here): the sign-in result.
package com.spotify.sdk.android.authentication;

/**
 * Type, token and error of a sign-in; built only inside this package.
 */
public class AuthenticationResponse {

    private final Type type;
    private final String accessToken;
    private final String error;

    AuthenticationResponse(Type type, String accessToken, String error) {
        this.type = type;
        this.accessToken = accessToken;
        this.error = error;
    }

    public Type getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getError() {
        return error;
    }

    public enum Type {
        TOKEN, ERROR
    }
}
