package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The token pair of /phone/secret/access-token ({code, data}); the server names the fields as
 * AuthActivity reads them (access_token, openid).
 */
public class AuthorizationData implements Serializable {
    @SerializedName("access_token")
    private String accessToken;
    private String openid;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
