/*
 * Computes a single pending-item count from the backlog endpoint by combining the affair total
 * with each entry of the "edoc" list, returned as a decimal string.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONArray;
import org.json.JSONObject;

public class BacklogRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseBacklogCount(json);
    }

    public BacklogRequest() {
        super("/phone/secret/zy/backlog");
    }

    // Sums the affair pending count and the pending count of every edoc list.
    protected String parseBacklogCount(JSONObject json) throws Exception {
        json = json.getJSONObject("data");
        JSONArray edocArray = json.getJSONArray("edoc");
        int sum = json.getJSONObject("affair").getInt("pendingSize");

        for (int i = 0, len = edocArray.length(); i < len; i++) {
            sum += edocArray.getJSONObject(i).getInt("listPendingSize");
        }
        return String.valueOf(sum);
    }


}
