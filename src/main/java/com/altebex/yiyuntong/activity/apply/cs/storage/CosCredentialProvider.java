/*
 * Supplies temporary COS session credentials by calling an HTTP endpoint and parsing its JSON
 * reply. A fetch uses either a fixed request, re-signed on every call with an sso-sign header
 * derived from the current session's access token, or a fresh request built from a stored builder.
 * With neither set, fetching fails. The response body goes through toSessionCredentials, which
 * subclasses may override, and by default into parseSessionCredentials.
 */
package com.altebex.yiyuntong.activity.apply.cs.storage;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.AuthorizationData;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudServiceException;
import com.tencent.qcloud.core.http.HttpRequest;
import com.tencent.qcloud.core.http.HttpResult;
import com.tencent.qcloud.core.http.QCloudHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cos Session证书提供者
 */
public class CosCredentialProvider extends BasicLifecycleCredentialProvider {

    /**
     * Set by the request constructor and takes priority over requestBuilder in
     * fetchNewCredentials. Only this path gets the sso-sign header.
     */
    private HttpRequest<String> request;

    private HttpRequest.Builder<String> requestBuilder;

    /**
     * Leaves both request sources null, so fetchNewCredentials throws QCloudClientException unless
     * a subclass overrides it.
     */
    public CosCredentialProvider() {

    }

    public CosCredentialProvider(HttpRequest<String> request) {
        this.request = request;
    }

    public CosCredentialProvider(HttpRequest.Builder<String> requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        HttpRequest request = null;
        if (this.request != null) {
            request = attachSsoSign(this.request);
        } else if (requestBuilder != null) {
            // The builder path builds a new request on each fetch and attaches no sso-sign header.
            request = buildRequest(requestBuilder);
        }

        if (request == null) {
            throw new QCloudClientException("please pass http request object for fetching");
        }

        try {

            // Runs the request at once through the default QCloudHttpClient. A non-successful
            // result and any QCloudServiceException are both rethrown as QCloudClientException
            // with the cause attached.
            HttpResult<String> result = (HttpResult<String>)
                    QCloudHttpClient.getDefault().resolveRequest(request).executeNow();

            if (result.isSuccessful()) {
                return toSessionCredentials(result.content());
            }

            throw new QCloudClientException("fetch new credentials error ", result.asException());
        } catch (QCloudServiceException serviceError) {
            throw new QCloudClientException("fetch new credentials error ", serviceError);
        }
    }

    /**
     * The old header is removed before the new one is added, so repeated fetches on the same
     * request object carry a single sso-sign value. That value is MiscUtils.md5 of the session's
     * access token at the time of the fetch.
     */
    protected HttpRequest<String> attachSsoSign(HttpRequest<String> request) {
        AuthorizationData data = UserSession.getInstance().getAuthorizationData();
        request.removeHeader("sso-sign");
        request.addHeader("sso-sign", MiscUtils.md5(data.getAccessToken()));
        return  request;
    }

    protected HttpRequest<String> buildRequest(HttpRequest.Builder<String> builder) {
        return builder.build();
    }

    protected SessionQCloudCredentials toSessionCredentials(String content)
            throws QCloudClientException {
        return parseSessionCredentials(content);
    }

    /**
     * Accepts the credential fields either inside a top-level "data" object or at the top level
     * itself. With a credentials object, startTime is passed only when positive, and missing
     * strings become empty. Without one, a positive code throws, while a missing code (read as
     * -1), a code of 0 or less, or null input returns null. Example:
     * {"data":{"startTime":0,"expiredTime":1800,"credentials":{...}}} uses the four-argument
     * constructor because startTime is 0.
     */
    static SessionQCloudCredentials parseSessionCredentials(String data)
            throws QCloudClientException {
        SessionQCloudCredentials sessionQcloudCredentials = null;

        if (data != null) {

            try {
                JSONObject originJson = new JSONObject(data);
                JSONObject dataJson = originJson.optJSONObject("data");
                if (dataJson == null) {
                    dataJson = originJson;
                }
                JSONObject credentials = dataJson.optJSONObject("credentials");
                int code = dataJson.optInt("code", -1);
                if (credentials != null) {
                    long expiredTime = dataJson.optLong("expiredTime");
                    long startTime = dataJson.optLong("startTime");
                    String token = credentials.optString("sessionToken");
                    String tmpSecretId = credentials.optString("tmpSecretId");
                    String tmpSecretKey = credentials.optString("tmpSecretKey");
                    if (startTime > 0) {
                        sessionQcloudCredentials =
                                new SessionQCloudCredentials(
                                        tmpSecretId, tmpSecretKey, token, startTime, expiredTime);
                    } else {
                        sessionQcloudCredentials =
                                new SessionQCloudCredentials(
                                        tmpSecretId, tmpSecretKey, token, expiredTime);
                    }
                } else if (code > 0) {
                    throw new QCloudClientException("get credentials error : " + dataJson.toString());

                }

            } catch (JSONException e) {
                // A body that is not JSON at all, such as an HTML error page, ends up here and is
                // wrapped as a client exception.
                throw new QCloudClientException("parse session json fails", e);
            }
        }

        return sessionQcloudCredentials;
    }
}
