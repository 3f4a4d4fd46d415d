// Stand-in for mastodon4j (not served here): a prepared HTTP call, run by execute().
package com.sys1yagi.mastodon4j;

import com.sys1yagi.mastodon4j.api.exception.Mastodon4jRequestException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the call synchronously; a failed status, empty body or I/O error throws, else Gson parses
 * it.
 */
public class MastodonRequest<T> {

    private final MastodonClient client;
    private final Request request;
    private final Type type;

    public MastodonRequest(MastodonClient client, Request request, Type type) {
        this.client = client;
        this.request = request;
        this.type = type;
    }

    public T execute() throws Mastodon4jRequestException {
        try (Response response = client.getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new Mastodon4jRequestException(response);
            }
            return client.getSerializer().fromJson(response.body().string(), type);
        } catch (IOException e) {
            throw new Mastodon4jRequestException(e);
        }
    }
}
