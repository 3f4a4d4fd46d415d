// Stand-in for Spotify App Remote (device app service, not served here): connection settings.
package com.spotify.android.appremote.api;

public class ConnectionParams {

    private ConnectionParams() {
    }

    public static class Builder {
        public Builder(String clientId) {
        }

        public Builder setRedirectUri(String redirectUri) {
            return this;
        }

        public Builder showAuthView(boolean showAuthView) {
            return this;
        }

        public ConnectionParams build() {
            return new ConnectionParams();
        }
    }
}
