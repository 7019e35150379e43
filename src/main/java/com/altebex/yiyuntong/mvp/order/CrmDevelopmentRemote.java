/*
 * Fetches the development list from /getDevelopmentList as a GET and hands the outcome to a
 * Callback2. queryDynamics builds a one-off CrmApiBase whose overrides add the query parameters
 * and turn the response's "data" string into a CrmDynamicBean array. The listener forwards
 * lastResult() on success, or the exception and error code on failure.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmDynamicPageContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

public class CrmDevelopmentRemote implements CrmDynamicPageContract.Model {

    @Override
    public void queryDynamics(final int dynamic, Callback2 callback) {
        CrmApiBase api = new CrmApiBase<Object>("/getDevelopmentList") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return JsonHelper.fromJsonArray(response.getString("data"), CrmDynamicBean[].class);
            }

            @Override
            protected void replenishUrlParams(Map<String, String> params) {
                // type is always "1", and dynamic is the caller's int as text, so 3 goes out as
                // "3". super runs after these puts, so any key it writes under the same name
                // replaces them.
                params.put("type", String.valueOf(1));
                params.put("dynamic", String.valueOf(dynamic));
                super.replenishUrlParams(params);
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {

                callback.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String errorcode) {
            callback.onFailure(e,errorcode);
            }
        });
    }
}
