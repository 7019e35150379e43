/*
 * Fetches the decision policies for an app id given in the URL path and replaces the local
 * PolicyRequestModel table with them. It deletes every stored row synchronously, starts an
 * asynchronous save of the parsed list and returns the raw response.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.PolicyRequestModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class SetDecisionCommonApi extends BaseHttpApi {
    /**
     * appid fills the %s placeholder in requestUrl.
     */
    public SetDecisionCommonApi(String appid) {
        super("/nphone/edit/setDecisionCommon/%s");
        requestUrl = String.format(requestUrl,appid);
    }

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return replaceDecisions(jsonObject);
    }
    protected JSONObject replaceDecisions(JSONObject jsonObject)throws Exception {
        Gson gson = new Gson();
        // Deletes every row, not only those of this appid. If "data" is missing, the next line
        // throws and the table is left empty.
        DataSupport.deleteAll(PolicyRequestModel.class);
        // The save is asynchronous, so the response returns before the rows are written.
        DataSupport.saveAllAsync(gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<PolicyRequestModel>>() {
        }.getType()));
        return jsonObject;
    }
}
