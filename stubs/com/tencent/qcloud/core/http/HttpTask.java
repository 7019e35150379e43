/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.qcloud.core), which is not served.
 */
package com.tencent.qcloud.core.http;

import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudServiceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/** One call of a request over HttpURLConnection. */
public class HttpTask<T> {

    private final HttpRequest<T> request;

    HttpTask(HttpRequest<T> request) {
        this.request = request;
    }

    /** Sends the request on the calling thread and reads the whole answer. */
    @SuppressWarnings("unchecked")
    public HttpResult<T> executeNow() throws QCloudClientException, QCloudServiceException {
        if (request.url() == null) {
            throw new QCloudClientException("url is null");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.url().openConnection();
            connection.setRequestMethod(request.method());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = "";
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    body = bytes.toString("UTF-8");
                }
            }
            // Whatever T is, the body comes back as a String under an unchecked cast, where the
            // SDK would run the request's response converter. The result is returned for every
            // status code without throwing.
            return new HttpResult<>(code, connection.getResponseMessage(), (T) body);
        } catch (IOException e) {
            throw new QCloudClientException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
