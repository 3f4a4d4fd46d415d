// Stand-in for mastodon4j (not served here): a failed request; getResponse() is null when no
// answer came back.
package com.sys1yagi.mastodon4j.api.exception;

import okhttp3.Response;

public class Mastodon4jRequestException extends Exception {

    private final Response response;

    public Mastodon4jRequestException(Response response) {
        super("HTTP " + response.code());
        this.response = response;
    }

    public Mastodon4jRequestException(Exception cause) {
        super(cause);
        this.response = null;
    }

    public Response getResponse() {
        return response;
    }
}
