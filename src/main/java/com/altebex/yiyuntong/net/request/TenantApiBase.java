package com.altebex.yiyuntong.net.request;

import com.altebex.yiyuntong.request.TengnatApiBase;

/**
 * Request to the distributor (DMS) backend for tenant data such as linkmen: url "/x" goes where TengnatApiBase sends it.
 */
public abstract class TenantApiBase<T> extends TengnatApiBase<T> {

    public TenantApiBase(String url) {
        super(url);
    }
}
