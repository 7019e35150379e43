package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.a.g_2;
import org.a.i;

/**
 * Request to "/nphone/proc/list". It always sends proCanSee, page and size, with the caller's
 * values taking precedence.
 */
public class ProjectManagerFetchListAPI extends ApiRequest<i> {


    private Map<String, String> paramsInput = new HashMap<>();

    public ProjectManagerFetchListAPI() {
        super("/nphone/proc/list");
        init();
    }

    public ProjectManagerFetchListAPI(String relativeUrl) {
        super(relativeUrl);
        init();
    }

    /**
     * Both constructors set these defaults before any setParamsInput call.
     */
    private void init() {
        paramsInput.put("proCanSee", "1");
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

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
    }

    public void setParamsInput(Map<String, String> paramsInput) {
        // Merges rather than replaces: passing only page "2" still sends proCanSee "1" and size
        // "20". A null argument throws.
        this.paramsInput.putAll(paramsInput);
    }
}
