/*
 * Loads an order's instalment payments and delivers them as a GatheringInfo list. queryGatherings
 * GETs /order/installment/installment-list with the order id as a URL parameter. parseJson maps
 * the data array before the listener runs, so the listener only forwards the list or the failure.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.GatheringListContract;
import com.altebex.yiyuntong.model.GatheringInfo;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GatheringListModelImpl implements GatheringListContract.Model {
    @Override
    public void queryGatherings(int orderId, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/order/installment/installment-list") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                // "data" is read as a string holding a JSON array, which is mapped element by
                // element to GatheringInfo.
                String data = serverResponse.getString("data");
                List<GatheringInfo> items = JsonHelper.fromJsonArray(data, GatheringInfo[].class);
                return items;
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // The int order id is sent in decimal form, e.g. 305 becomes "305".
                params.put("orderId", String.valueOf(orderId));
                super.replenishUrlParams(params);
            }
        };

        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                // request.lastResult() is already the parsed List<GatheringInfo>.
                callback.onSuccess(request.lastResult());
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }
}
