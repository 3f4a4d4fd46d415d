// Stand-in for mastodon4j (not served here): app registration (POST /api/v1/apps) and the
// password grant (POST /oauth/token).
package com.sys1yagi.mastodon4j.api.method;

import com.sys1yagi.mastodon4j.MastodonClient;
import com.sys1yagi.mastodon4j.MastodonRequest;
import com.sys1yagi.mastodon4j.api.Scope;
import com.sys1yagi.mastodon4j.api.entity.auth.AccessToken;
import com.sys1yagi.mastodon4j.api.entity.auth.AppRegistration;
import com.sys1yagi.mastodon4j.api.exception.Mastodon4jRequestException;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds form-encoded POSTs against the client's instance and wraps them in MastodonRequest, so
 * nothing is sent until execute(). The registration request also stamps the instance name onto the
 * parsed result, since Gson skips that transient field.
 */
public class Apps {

    private final MastodonClient client;

    public Apps(MastodonClient client) {
        this.client = client;
    }

    public MastodonRequest<AppRegistration> createApp(String clientName, String redirectUris, Scope scope, String website) {
        FormBody body = new FormBody.Builder()
                .add("client_name", clientName)
                .add("redirect_uris", redirectUris)
                .add("scopes", scope.toString())
                .add("website", website)
                .build();
        Request request = new Request.Builder().url(client.url("/api/v1/apps")).post(body).build();
        return new MastodonRequest<AppRegistration>(client, request, AppRegistration.class) {
            @Override
            public AppRegistration execute() throws Mastodon4jRequestException {
                AppRegistration registration = super.execute();
                registration.setInstanceName(client.getInstanceName());
                return registration;
            }
        };
    }

    public MastodonRequest<AccessToken> postUserNameAndPassword(String clientId, String clientSecret, Scope scope,
                                                               String userName, String password) {
        FormBody body = new FormBody.Builder()
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .add("scope", scope.toString())
                .add("grant_type", "password")
                .add("username", userName)
                .add("password", password)
                .build();
        Request request = new Request.Builder().url(client.url("/oauth/token")).post(body).build();
        return new MastodonRequest<>(client, request, AccessToken.class);
    }
}
