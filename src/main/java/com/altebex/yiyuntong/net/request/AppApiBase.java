package com.altebex.yiyuntong.net.request;

import com.altebex.yiyuntong.request.TengnatApiBase;

/**
 * Request to the distributor (DMS) app backend: url "/x" goes where TengnatApiBase sends it.
 */
public abstract class AppApiBase<T> extends TengnatApiBase<T> {

    public AppApiBase(String url) {
        super(url);
    }
}
