/*
 * Hands out one cached COS service client for the fixed Shanghai region. The client is created on
 * first use, or rebuilt when the caller forces it. Each new client pairs an HTTPS config, whose
 * debug flag follows ApiClient.useTestServer, with a CosCredentialProvider that fetches temporary
 * keys by GET from the app server's storage endpoint.
 */
package com.altebex.yiyuntong.activity.apply.cs.storage;

import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CosClientManager {
    public static final String BUCKET_NAME = "disk-YOUR_APP_ID";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String REGION = "ap-shanghai";

    /**
     * Static and keyed only by REGION, so it holds at most one service, shared by every caller of
     * the singleton.
     */
    private static Map<String, CosXmlService> serviceCache = new HashMap<>();

    private CosClientManager() {

    }

    private static class SingletonHolder {
        static final CosClientManager INSTANCE = new CosClientManager();
    }

    public static CosClientManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the cached service or builds one. Passing true drops the cached entry first, so a
     * new config and a new credential provider are created and replace it in the cache.
     */
    public CosXmlService getService(boolean forceNew) {
        if (forceNew) {
            serviceCache.remove(REGION);
        }
        CosXmlService cosService = serviceCache.get(REGION);
        if (cosService == null) {
            CosXmlServiceConfig config = buildConfig();
            QCloudCredentialProvider credential = buildCredentialProvider();
            cosService = new CosXmlService(YiYunTongApplicationLike.getContext(), config, credential);
            serviceCache.put(REGION, cosService);
        }
        return cosService;
    }

    private static CosXmlServiceConfig buildConfig() {
        // The SDK's debug logging is switched on exactly when the app points at the test server.
        boolean isDebuggable = ApiClient.useTestServer;
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                .setRegion(REGION)
                .setDebuggable(isDebuggable)
                .isHttps(true)
                .builder();
        return config;
    }

    private static QCloudCredentialProvider buildCredentialProvider() {
        boolean debugging = ApiClient.useTestServer;
        // The credential URL is the base URL, then /storage, then the temporary-key path. If it is
        // malformed, the stack trace is printed and the request is built with a null URL.
        String url = ApiEndpoints.yiyuntongBaseUrl.concat("/storage").concat(ApiEndpoints.cosTemporarySecretKeyPath);
        URL temporaryCredentialSourceUrl = null;
        try {
            temporaryCredentialSourceUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpRequest.Builder<String> builder = new HttpRequest.Builder<>();
        builder.url(temporaryCredentialSourceUrl).method("GET");
        // The built request goes to the request-taking constructor, so every credential fetch
        // re-signs that same request with the current session's sso-sign header.
        QCloudCredentialProvider credentialProvider = new CosCredentialProvider(builder.build());
        return credentialProvider;
    }
}
