package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.network.ApiRequest;

import java.util.Map;

import org.a.g_2;
import org.a.i;

public class ProjectManagerAddAPI extends ApiRequest<i> {

    /**
     * Null until setParams is called. While it is null or empty, no "json" body entry is sent.
     */
    private Map<String, String> inputParams;


    public ProjectManagerAddAPI() {
        super("/nphone/proc/save");
    }

    public ProjectManagerAddAPI(String relativeUrl) {
        super(relativeUrl);
    }

    @Override
    protected i parseJson(i response) throws Exception {
        return response;
    }


    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        // Base parameters go in first, so the "json" entry put below replaces any base entry with
        // that key.
        super.replenishBodyParams(params);

        if (inputParams != null && inputParams.size() > 0) {
            try {
                i json = new i();
                for (Map.Entry<String, String> entry : inputParams.entrySet()) {
                    json.c(entry.getKey(), entry.getValue());
                }
                params.put("json", json);
            } catch (g_2 e) {
            }
        }


    }

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
    }

    /**
     * Keeps the caller's map itself, so changes made to it before sending are included.
     */
    public void setParams(Map<String, String> inputParams) {
        this.inputParams = inputParams;
    }
}
