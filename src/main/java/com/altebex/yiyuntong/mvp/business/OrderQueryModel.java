/*
 * Runs an order search against a URL and query parameters that both come from the caller, and
 * returns the orders found under data.list as DMSOrder objects. Because the caller chooses the
 * endpoint, this one model serves any endpoint that replies in this shape.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.net.request.JsonApiRequest;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.OrderListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryModel implements OrderListContract.OrderListModel {
    @Override
    public void loadOrders(final Map params, String url, final Callback2 callback) {
        JsonApiRequest query = new JsonApiRequest(url) {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }

            @Override
            protected void replenishUrlParams(Map param) {
                param.putAll(params);
                super.replenishUrlParams(param);
            }
        };
        query.asyncGet(new BaseHttpApi.ResponseListener() {

            @Override
            public void onRequestSuccess(BaseHttpApi<?> http) {
                JSONObject json = (JSONObject) http.lastResult();
                try {
                    // The list sits under data.list. If either level is missing, a JSONException
                    // is printed and passed to onFailure.
                    String listStr = json.getJSONObject("data").getString("list");
                    // Each element of the array is mapped onto DMSOrder, and the callback receives
                    // them as a raw List.
                    List list = JsonHelper.fromJsonArray(listStr, DMSOrder[].class);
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
