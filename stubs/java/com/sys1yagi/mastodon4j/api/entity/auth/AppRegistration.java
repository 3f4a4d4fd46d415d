// Stand-in for mastodon4j (not served here): an app registered on an instance (POST /api/v1/apps).
package com.sys1yagi.mastodon4j.api.entity.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills id and client keys; instanceName is transient, so createApp sets it after parsing.
 */
public class AppRegistration {

    @SerializedName("id")
    private long id;

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("client_secret")
    private String clientSecret;

    private transient String instanceName;

    public long getId() {
        return id;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
}
