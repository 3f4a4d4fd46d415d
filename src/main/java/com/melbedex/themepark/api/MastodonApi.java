package com.melbedex.themepark.api;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.sys1yagi.mastodon4j.MastodonClient;
import com.sys1yagi.mastodon4j.api.Scope;
import com.sys1yagi.mastodon4j.api.entity.auth.AppRegistration;
import com.sys1yagi.mastodon4j.api.exception.Mastodon4jRequestException;
import com.sys1yagi.mastodon4j.api.method.Apps;

import okhttp3.OkHttpClient;

public class MastodonApi {

    /**
     * Registers an out-of-band OAuth client on the instance, stores its id and secret, then logs in
     * with the username and password and stores the access token. Returns whether it got the token.
     */
    public static boolean initApp(String instance, String username, String password) {
        OkHttpClient.Builder httpClient =
                new OkHttpClient.Builder();
        MastodonClient.Builder clientBuilder =
                new MastodonClient.Builder(instance, httpClient, new Gson());
        MastodonClient client = clientBuilder.build();
        Apps appsMethod = new Apps(client);
        try {
            AppRegistration appRegistration = appsMethod.createApp(
                    "BULVRD-app", "urn:ietf:wg:oauth:2.0:oob",
                    new Scope(Scope.Name.ALL),
                    "https://app.example")
                    .execute();

            // The client credentials are stored before the password step, so they persist even if
            // that step fails.
            Prefs.putString("mastInstance",appRegistration.getInstanceName());
            Prefs.putString("mastClient",appRegistration.getClientId());
            Prefs.putString("mastSecret",appRegistration.getClientSecret());
            Prefs.putLong("mastId",appRegistration.getId());
            Prefs.putString("mastToken", appsMethod.postUserNameAndPassword(
                    appRegistration.getClientId(),
                    appRegistration.getClientSecret(),
                    new Scope(Scope.Name.ALL),
                    username, password).execute().getAccessToken());
            return true;
        } catch (Mastodon4jRequestException requestE) {
            // Request failures, with or without a response, end here as false to the caller.
            return false;
        }
    }
}
