/*
 * Fetches the dynamic list with a GET that sends a fixed type and the caller's dynamic value. The
 * parsed CrmDynamicBean items go to the callback unchanged.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmDynamicListContract;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 动态列表接口请求类
 */

public class DynamicListRemote implements CrmDynamicListContract.Model {


    @Override
    public void queryDynamics(final int dynamic, final Callback2 callback) {
        final CrmApiBase crmApiBase = new CrmApiBase("/getDevelopmentList") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // getString makes a missing "data" throw instead of producing an empty list.
                String array = jsonObject.getString("data");
                return JsonHelper.fromJsonArray(array,CrmDynamicBean[].class);
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // Entries are put before super runs, so any base entry under the same key replaces
                // them. type is always sent as "2", and dynamic as its decimal text, so 5 becomes
                // "5".
                params.put("type", String.valueOf(2));
                params.put("dynamic", String.valueOf(dynamic));
                super.replenishUrlParams(params);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                // lastResult is forwarded without a cast, as the array result of parseJson.
                callback.onSuccess(sender.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }

}
