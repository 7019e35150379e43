/*
 * Loads the workflow stages a form can be rejected to, sending node and workflow ids as the
 * "nodeid" and "wftid" query parameters and turning the "data" array into FormRejectStageModel
 * objects via JsonHelper.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.FormRejectStageModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FormRejectStageRequest extends BaseHttpApi<List<FormRejectStageModel>> {

    /**
     * Both ids are sent as stored, so they should be set before the request builds its URL
     * parameters.
     */
    private String nodeId;
    private String workflowId;

    @Override
    protected List<FormRejectStageModel> parseJson(JSONObject json) throws Exception {
        return parseStages(json);
    }

    public FormRejectStageRequest() {
        super("/nphone/cust/form/reject/list");
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("nodeid", nodeId);
        params.put("wftid", workflowId);
    }

    protected List<FormRejectStageModel> parseStages(JSONObject json) throws Exception {
        // optString hands JsonHelper the "data" value as raw JSON text, or an empty string when
        // the key is missing.
        return JsonHelper.fromJsonArray(json.optString("data"), FormRejectStageModel[].class);
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }
}
