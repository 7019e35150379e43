/*
 * Builds the kick-out request for /phone/PersonSetAction/company/kickOut. The base class's body
 * parameters are kept, and a "json" parameter is added holding {"useridx": userId}. setUserId must
 * be called before the body is built. parseJson gives no result value, so callers learn only
 * whether the call completed.
 */
package com.altebex.yiyuntong.model;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 踢人出圈
 */
public class KickOutContactAPI extends BaseHttpApi<String> {
    private String userId;

    public KickOutContactAPI() {
        super("/phone/PersonSetAction/company/kickOut");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        // The base class fills in its shared parameters first, and the entries added below are
        // placed on top of them.
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {

            // org.json's put removes the key when the value is null, so without setUserId the
            // request carries an empty object.
            object.put("useridx", userId);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String parseJson(JSONObject data) throws Exception {
        // Returns null whatever the response holds.
        return null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
