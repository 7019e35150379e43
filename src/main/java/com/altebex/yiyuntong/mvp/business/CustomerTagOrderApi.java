/*
 * Implements the customer tag list model: loadTags fetches a customer's tags and saveTags posts a
 * whole list back in one request. loadTags hands the parsed DMSCustomerTag list straight to the
 * callback. saveTags parses a ServerResponse and reports it only when CommonUtils.isSuccess
 * accepts it.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.CustomerTagListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.AppApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑标签
 */


public class CustomerTagOrderApi implements CustomerTagListContract.CustomerTagListModel {
    @Override
    public void loadTags(long custId, Callback2 callback2) {
        new AppApiBase("/tag/select/tag/cust") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // getString throws when data is absent, so a missing data field fails inside
                // parseJson rather than giving an empty list.
                return JsonHelper.fromJsonArray(json.getString("data"), DMSCustomerTag[].class);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // custId is put before the base parameters are filled, e.g. 42 is sent as
                // custId=42.
                urlParams.put("custId", String.valueOf(custId));
                super.replenishUrlParams(urlParams);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback2.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });
    }

    @Override
    public void saveTags(List<DMSCustomerTag> items, final Callback2 callback2) {
        AppApiBase api = new AppApiBase("/tag/updateCustomerTagOrder") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        // The whole list is sent as a single JSON array built by JsonHelper.listToJson.
        api.asyncPostJson(JsonHelper.listToJson(items), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                ServerResponse response =(ServerResponse) api.lastResult();
                // An unsuccessful response calls neither onSuccess nor onFailure, so the caller
                // receives no callback for it.
                if(CommonUtils.isSuccess(response)){
                    callback2.onSuccess(response);
                }
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });
    }


}
