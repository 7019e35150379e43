package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.a.g_2;
import org.a.i;

/**
 * Request to "/nphone/proc/edit". It starts with the same page and size entries as the task list
 * request.
 */
public class PmUpdateAPI extends ApiRequest<i> {
    Map<String, String> paramsInput = new HashMap<>();

    public PmUpdateAPI() {
        super("/nphone/proc/edit");
        init();

    }

    public PmUpdateAPI(String relativeUrl) {
        super(relativeUrl);
        init();
    }

    void init() {
        paramsInput.put("page", "0");
        paramsInput.put("size", "20");
    }


    @Override
    protected i parseJson(i response) throws Exception {
        return response;
    }


    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        if (paramsInput != null && paramsInput.size() > 0) {
            try {
                i json = new i();
                for (Map.Entry<String, String> entry : paramsInput.entrySet()) {
                    json.c(entry.getKey(), entry.getValue());
                }
                params.put("json", json);
            } catch (g_2 e) {
            }
        }


    }

    /**
     * Replaces the map, which drops those defaults. A null or empty map sends no "json" body
     * entry.
     */
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
