// Stand-in for mastodon4j (not served here): an OkHttp + Gson client for one Mastodon instance.
package com.sys1yagi.mastodon4j;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public class MastodonClient {

    private final String instanceName;
    private final OkHttpClient client;
    private final Gson gson;

    private MastodonClient(String instanceName, OkHttpClient client, Gson gson) {
        this.instanceName = instanceName;
        this.client = client;
        this.gson = gson;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Gson getSerializer() {
        return gson;
    }

    // The instance is a host name, e.g. "mastodon.social".
    public String url(String path) {
        return "https://" + instanceName + path;
    }

    public static class Builder {
        private final String instanceName;
        private final OkHttpClient.Builder okHttpClientBuilder;
        private final Gson gson;

        public Builder(String instanceName, OkHttpClient.Builder okHttpClientBuilder, Gson gson) {
            this.instanceName = instanceName;
            this.okHttpClientBuilder = okHttpClientBuilder;
            this.gson = gson;
        }

        public MastodonClient build() {
            return new MastodonClient(instanceName, okHttpClientBuilder.build(), gson);
        }
    }
}
