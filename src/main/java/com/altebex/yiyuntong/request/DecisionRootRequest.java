/*
 * Asks the getDecisionRoot endpoint for a given user and company, and returns the finserver,
 * fusername and fpassword values of the response's data object as a string map.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DecisionRootRequest extends BaseHttpApi {

    private String userId;
    private String dbcId;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseDecisionRoot(jsonObject);
    }

    /**
     * Both base id flags are switched off, and replenishUrlParams adds userid and dbcid itself
     * from the values given to the setters.
     */
    public DecisionRootRequest() {
        super("/nphone/getDecisionRoot");
        setWithUserId(false);
        setWithDbcId(false);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDbcId(String dbcId) {
        this.dbcId = dbcId;
    }

    /**
     * These two entries go in before super runs, so a base entry with the same key would replace
     * them.
     */
    @Override
    protected void replenishUrlParams(Map params) {
        params.put("userid", userId);
        params.put("dbcid", dbcId);
        super.replenishUrlParams(params);
    }

    /**
     * Each value is read with getString, so a missing data object or a missing key throws instead
     * of yielding a partial map.
     */
    protected Map<String, String> parseDecisionRoot(JSONObject jsonObject) throws Exception {
        Map<String, String> resultMap = new HashMap<>();
        JSONObject dataObject = jsonObject.getJSONObject("data");
        resultMap.put("finserver", dataObject.getString("finserver"));
        resultMap.put("fusername", dataObject.getString("fusername"));
        resultMap.put("fpassword", dataObject.getString("fpassword"));
        return resultMap;
    }
}
