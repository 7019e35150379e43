package com.altebex.yiyuntong.net.request;

import com.altebex.yiyuntong.request.TengnatApiBase;

/**
 * Request to the distributor (DMS) business backend: url "/x" goes where TengnatApiBase sends it.
 */
public abstract class BusinessApiBase<T> extends TengnatApiBase<T> {

    public BusinessApiBase(String url) {
        super(url);
    }
}
