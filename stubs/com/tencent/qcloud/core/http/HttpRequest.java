/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.qcloud.core), which is not served.
 */
package com.tencent.qcloud.core.http;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP request (url, method, headers); the answer's body is read as text. */
public class HttpRequest<T> {

    private final URL url;
    private final String method;
    private final Map<String, String> headers;

    private HttpRequest(Builder<T> builder) {
        url = builder.url;
        method = builder.method;
        headers = new LinkedHashMap<>(builder.headers);
    }

    public URL url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void removeHeader(String name) {
        headers.remove(name);
    }

    /**
     * Unlike the SDK's builder, this one takes no body or response converter, so requests go out
     * without a body and HttpTask hands the answer back as a string.
     */
    public static class Builder<T> {
        private URL url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder<T> url(URL url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(String method) {
            this.method = method;
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<>(this);
        }
    }
}
