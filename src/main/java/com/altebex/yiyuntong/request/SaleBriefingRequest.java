/*
 * Fetches a sales briefing from an absolute CRM URL for the logged-in user and binds the "data"
 * object to a SaleBriefingModel with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.SaleBriefingModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONObject;

public class SaleBriefingRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseBriefing(json);
    }

    public SaleBriefingRequest() {
        super("http://203.0.113.33:8111/wdcrm/crm/phone/main/findJobBrief");
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        // The user id is read from the session singleton each time parameters are built, so it
        // follows whoever is logged in at send time.
        params.put("userid", UserSession.getInstance().getLoginUserId());
    }

    protected SaleBriefingModel parseBriefing(JSONObject json) throws Exception {
        // getJSONObject throws when "data" is missing or not an object, so no empty model is
        // produced.
        return new Gson().fromJson(json.getJSONObject("data").toString(), new TypeToken<SaleBriefingModel>() {
        }.getType());
    }
}
