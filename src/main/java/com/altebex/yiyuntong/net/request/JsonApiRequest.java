package com.altebex.yiyuntong.net.request;

import com.altebex.yiyuntong.request.TengnatApiBase;

/**
 * Request to the distributor (DMS) backend, mostly posting JSON bodies: url "/x" goes where TengnatApiBase sends it.
 */
public abstract class JsonApiRequest<T> extends TengnatApiBase<T> {

    public JsonApiRequest(String url) {
        super(url);
    }
}
