/*
 * Fetches a string from the apps endpoint, sending the caller's result URL as the "resultURL"
 * query parameter and returning the response's "data" field as text.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class AppsRequest extends BaseHttpApi<String> {

    /**
     * Defaults to an empty string, so the query parameter is always present even when setResultUrl
     * is never called.
     */
    private String resultUrl = "";

    @Override
    protected String parseJson(JSONObject json) throws Exception {
        return parseString(json);
    }

    public AppsRequest() {
        super("/phone/secret/zy/apps");
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("resultURL", resultUrl);
    }

    protected String parseString(JSONObject json) throws Exception {
        // getString throws a JSONException when "data" is absent, so the request fails rather than
        // yielding an empty result.
        return json.getString("data");
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }
}
