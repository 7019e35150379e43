/*
 * Holds a set of temporary access credentials (key id, secret, security token) with the moment
 * they were fetched, and answers whether they are still usable.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

public class CsTokens {
    /**
     * Validity window in milliseconds: (3600 - 3) * 1000 = 3,597,000 ms, three seconds short of
     * one hour.
     */
    public static final long guoqiTime = (3600 -3) * 1000;
    private String accessKeyId;
    private String accessKeySecret;
    private long fetchTime;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public long getFetchTime() {
        return fetchTime;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /**
     * 表示是否仍在有效期内（未过期）
     *
     * */
    public boolean isValid(){
        long currentTime = System.currentTimeMillis();
        // Valid while currentTime <= fetchTime + 3,597,000, so fetchTime must be set from
        // System.currentTimeMillis; an unset fetchTime of 0 reads as expired.
        return (fetchTime + guoqiTime) >= currentTime;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
