/*
 * Calls the terminal-sso-sign endpoint under the open-API base URL and adds an sso_sign URL
 * parameter derived from the session's access token. parseResult returns null, so nothing is
 * extracted from the reply.
 */
package com.altebex.yiyuntong.request;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.model.AuthorizationData;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class TerminalSsoSignRequest extends BaseHttpApi {

    public TerminalSsoSignRequest() {
        super(ApiEndpoints.openApiBaseUrl + "/authorize/terminal-sso-sign");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    protected String parseResult(JSONObject json) throws Exception {
        return null;
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        AuthorizationData authorizationData = UserSession.getInstance().getAuthorizationData();
        // With authorization data, sso_sign is the MiscUtils.md5 result of its access token.
        // Without it, an empty sso_sign is still sent, so the parameter is always present.
        if(authorizationData != null){
            params.put("sso_sign", MiscUtils.md5(authorizationData.getAccessToken()));
        }else{
            params.put("sso_sign", "");
        }
    }
}
