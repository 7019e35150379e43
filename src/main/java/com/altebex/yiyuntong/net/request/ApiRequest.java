package com.altebex.yiyuntong.net.request;

import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.request.TengnatApiBase;

/**
 * Request to the distributor (DMS) backend: url "/x" goes where TengnatApiBase sends it.
 * The cloud disk's storage-service paths ("/sys/...", "/doc/...", no "Controller/" segment) go to
 * the storage service, which sits under the app's server URL as "/storage".
 */
public abstract class ApiRequest<T> extends TengnatApiBase<T> {

    public ApiRequest(String url) {
        super(url);
        if (!url.contains("Controller/")) {
            requestUrl = ApiEndpoints.yiyuntongBaseUrl.concat("/storage").concat(url);
        }
    }
}
