// Stand-in for Spotify Authentication (sign-in service, not served here): what a login asks for.
package com.spotify.sdk.android.authentication;

import java.util.Locale;

/**
 * Carries a login's client id, response type and redirect URI; the type reaches the authorize URL
 * as its enum name in lower case, e.g. TOKEN gives "token".
 */
public class AuthenticationRequest {

    private final String clientId;
    private final AuthenticationResponse.Type responseType;
    private final String redirectUri;

    private AuthenticationRequest(String clientId, AuthenticationResponse.Type responseType, String redirectUri) {
        this.clientId = clientId;
        this.responseType = responseType;
        this.redirectUri = redirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getResponseType() {
        return responseType.name().toLowerCase(Locale.ROOT);
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public static class Builder {
        private final String clientId;
        private final AuthenticationResponse.Type responseType;
        private final String redirectUri;

        public Builder(String clientId, AuthenticationResponse.Type responseType, String redirectUri) {
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public AuthenticationRequest build() {
            return new AuthenticationRequest(clientId, responseType, redirectUri);
        }
    }
}
