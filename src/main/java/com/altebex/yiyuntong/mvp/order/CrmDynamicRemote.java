/*
 * Loads one page of customer dynamics from /cust/dynamic/list for a time range and keyword, and
 * delivers them as a CrmDynamicBean array through Callback2. parseJson keeps the raw JSONObject,
 * so all unwrapping happens in the success listener, which reads data.list. onRequestFailed passes
 * the exception and error code straight to onFailure.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmDynamicContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取crm动态信息
 */
public class CrmDynamicRemote implements CrmDynamicContract.Model {

    @Override
    public void queryDynamics(String startTime,String endTion,int page,int size,String keyword, Callback2 callback) {
        CrmApiBase api = new CrmApiBase<Object>("/cust/dynamic/list") {
            @Override
            protected void replenishUrlParams(Map<String, String> params) {
                // Query keys as sent: starttime and endtime take the caller's strings, visitType
                // is always "1", and page and size become text, so page 2 and size 20 go out as
                // "2" and "20".
                params.put("starttime",startTime);
                params.put("endtime",endTion);
                params.put("visitType","1");
                params.put("keyword",keyword);
                params.put("page", String.valueOf(page));
                params.put("size", String.valueOf(size));
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject response) throws Exception {

                // Returned unchanged; the success listener casts lastResult() to JSONObject and
                // does the unwrapping itself.
                return response;
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {

            JSONObject response = (JSONObject) api.lastResult();
                try {
                    // Expects {"data":{"list":[...]}}. If either level is missing, the error is
                    // printed and reported through callback.onFailure.
                    JSONObject responseData = response.getJSONObject("data");

                    callback.onSuccess(JsonHelper.fromJsonArray(responseData.getString("list"), CrmDynamicBean[].class));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The exception's message doubles as the error code on this path.
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errorcode) {
                callback.onFailure(e,errorcode);
            }
        });
    }
}
