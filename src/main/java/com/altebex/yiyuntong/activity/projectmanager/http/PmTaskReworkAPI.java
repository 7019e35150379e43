package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.a.g_2;
import org.a.i;

/**
 * Request to "/nphone/proc/task/rework" that returns the response unparsed. It has no default
 * parameters, so nothing is sent under "json" until setParamsInput gets a non-empty map.
 */
public class PmTaskReworkAPI extends ApiRequest<i> {
    Map<String, String> paramsInput = new HashMap<>();

    public PmTaskReworkAPI() {
        super("/nphone/proc/task/rework");

    }

    public PmTaskReworkAPI(String relativeUrl) {
        super(relativeUrl);
    }

    @Override
    protected i parseJson(i response) throws Exception {
        return response;
    }


    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);

        // A null or empty map adds no "json" body entry.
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

    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
