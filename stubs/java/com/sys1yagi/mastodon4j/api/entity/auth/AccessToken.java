// Stand-in for mastodon4j (not served here): the token an instance grants (POST /oauth/token).
package com.sys1yagi.mastodon4j.api.entity.auth;

import com.google.gson.annotations.SerializedName;

public class AccessToken {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
