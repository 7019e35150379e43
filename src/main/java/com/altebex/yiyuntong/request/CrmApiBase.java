/*
 * Base class for CRM requests. It builds the full URL from the test CRM base or from the
 * production base plus "/crm/phone", depending on ApiClient.useTestServer, and adds the login user
 * id as the crmUser URL parameter.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

/**
 * 父类
 */

public abstract class CrmApiBase<T> extends BaseHttpApi<T> {

    public CrmApiBase(String url) {
        // For example, url "/list" becomes yiyuntongBaseUrl + "/crm/phone/list" when useTestServer
        // is false.
        super(ApiClient.useTestServer
                ? ApiEndpoints.crmPhoneUrl.concat(url)
                : ApiEndpoints.yiyuntongBaseUrl.concat("/crm/phone").concat(url));
    }

    @Override
    protected void replenishUrlParams(Map<String, String> paramMap) {
        // crmUser is put before super runs, so a crmUser key written by the parent would replace
        // this value.
        paramMap.put("crmUser", UserSession.getInstance().getLoginUserId());
        super.replenishUrlParams(paramMap);
    }
}
