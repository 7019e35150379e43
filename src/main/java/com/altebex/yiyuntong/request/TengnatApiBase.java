/*
 * Base class for tengnat requests. It builds the full URL from the test tengnat address or from
 * the production base plus "/tengnat-disadmin-api/phone", depending on ApiClient.useTestServer.
 * Its URL parameters are exactly those of BaseHttpApi.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 父类
 */

public abstract class TengnatApiBase<T> extends BaseHttpApi<T> {

    protected TengnatApiBase(String url) {
        // For example, url "/list" becomes yiyuntongBaseUrl + "/tengnat-disadmin-api/phone/list"
        // when useTestServer is false.
        super(ApiClient.useTestServer
                ? ApiEndpoints.tengnatFullUrl.concat(url)
                : ApiEndpoints.yiyuntongBaseUrl.concat("/tengnat-disadmin-api/phone").concat(url));
    }

    @Override
    protected void replenishUrlParams(Map<String, String> paramMap) {
        super.replenishUrlParams(paramMap);

    }
}
