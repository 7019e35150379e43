/*
 * Read-only access token with a client id and an installation id. It has no setters, so all three
 * are filled reflectively.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class EDIAuthorizationData implements Serializable {
    private String accessToken;
    private String clientId;
    private String installationId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getInstallationId() {
        return installationId;
    }
}
