package com.altebex.yiyuntong.activity.projectmanager.http;

import com.altebex.yiyuntong.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.a.g_2;
import org.a.i;

/**
 * Request to /nphone/proc/user/checkRemind. paramsInput entries go under the "json" body key.
 */
public class PmRemindAPI extends ApiRequest<i> {
    Map<String, String> paramsInput = new HashMap<>();

    public PmRemindAPI() {
        super("/nphone/proc/user/checkRemind");
    }

    public PmRemindAPI(String action) {
        super(action);
    }

    @Override
    protected i parseJson(i jsonObject) throws Exception {
        return jsonObject;
    }
    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        // A null or empty paramsInput sends no "json" entry. If g_2 is thrown while building, none
        // is added either.
        if (paramsInput != null && paramsInput.size() > 0) {
            i _tempParams = null;
            try {
                _tempParams = new i();
                for (Map.Entry<String, String> _entry : paramsInput.entrySet()) {
                    _tempParams.c(_entry.getKey(), _entry.getValue());
                }
                params.put("json", _tempParams);
            } catch (g_2 e) {
            }
        }
    }
    public void setParamsInput(Map<String, String> paramsInput) {
        this.paramsInput = paramsInput;
    }
}
