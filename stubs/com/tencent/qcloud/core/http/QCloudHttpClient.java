/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.qcloud.core), which is not served.
 */
package com.tencent.qcloud.core.http;

public class QCloudHttpClient {

    private static final QCloudHttpClient DEFAULT = new QCloudHttpClient();

    public static QCloudHttpClient getDefault() {
        return DEFAULT;
    }

    public <T> HttpTask<T> resolveRequest(HttpRequest<T> request) {
        return new HttpTask<>(request);
    }
}
