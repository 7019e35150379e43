/*
 * Sends an ids string as URL parameters to the savePrivate customer endpoint, together with the
 * login user's name and id read from UserSession. The reply is not read, and the parsed result is
 * null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class SavePrivateCustomerRequest extends BaseHttpApi<String>
{

    private String ids;

    public SavePrivateCustomerRequest()
    {
        super("http://192.168.5.33:8111/wdcrm/crm/phone/cust/savePrivate");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params)
    {
        super.replenishUrlParams(params);
        params.put("ids", ids);
        // Both user values are looked up when the parameters are built, so they reflect whichever
        // session is current at that moment.
        params.put("username", UserSession.getInstance().getUserData().getUsername());
        params.put("userid", UserSession.getInstance().getLoginUserId());
    }

    public void setIds(String ids)
    {
        this.ids = ids;
    }

    @Override
    protected String parseJson(JSONObject json) throws Exception
    {
        return parseResponse(json);
    }

    protected String parseResponse(JSONObject json) throws Exception
    {
        return null;
    }
}
