package com.altebex.yiyuntong.net.request;

import com.altebex.yiyuntong.request.TengnatApiBase;

/**
 * Request to the distributor (DMS) backend: url "/x" goes where TengnatApiBase sends it.
 */
public abstract class ApiRequest<T> extends TengnatApiBase<T> {

    public ApiRequest(String url) {
        super(url);
    }
}
