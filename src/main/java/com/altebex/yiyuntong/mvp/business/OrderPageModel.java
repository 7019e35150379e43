/*
 * Fetches one page of orders from /PorderController/list, with page, size and keyword as query
 * parameters, and delivers them to the callback as a list of DMSOrder. Parsing is split: parseJson
 * returns the raw JSONObject, and the success listener extracts the list so that a malformed reply
 * is reported through onFailure.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.net.request.JsonApiRequest;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.OrderListSimpleContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPageModel implements OrderListSimpleContract.OrderListSimpleModel {
    @Override
    public void loadOrders(final int page, final int size, final String keyword, final Callback2 callback) {

        JsonApiRequest http = new JsonApiRequest("/PorderController/list") {
            @Override
            protected void replenishUrlParams(Map params) {
                params.put("page",String.valueOf(page));
                params.put("size", String.valueOf(size));
                params.put("keyword",keyword);
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        http.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> http) {
                JSONObject json = (JSONObject) http.lastResult();
                try {
                    // The reply has the same data.list shape as in OrderQueryModel. On a
                    // JSONException the failure callback runs.
                    String listStr = json.getJSONObject("data").getString("list");
                    List list = JsonHelper.fromJsonArray(listStr, DMSOrder[].class);
                    // The callback receives a raw List whose elements were each mapped onto
                    // DMSOrder from the data.list array.
                    callback.onSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }

            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e, reason);
            }
        });
    }
}
