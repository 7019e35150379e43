/*
 * Loads the payment records of one order from /PaymentRecord/getPaymentRecordList and delivers
 * them as a list of DMSGatheringInfo. The request is built and sent in a single expression.
 * Parsing is done inside parseJson, so the success listener only forwards lastResult.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.net.request.JsonApiRequest;
import com.altebex.yiyuntong.model.DMSGatheringInfo;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.GatheringListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecordListModel implements GatheringListContract.GatheringListModel {

    @Override
    public void loadGatherings(final int orderId, final Callback2 callback) {
        new JsonApiRequest("/PaymentRecord/getPaymentRecordList") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // The data field is read as a JSON array string, and each of its elements becomes
                // one DMSGatheringInfo.
                String jsonString = json.getString("data");
                List array = JsonHelper.fromJsonArray(jsonString, DMSGatheringInfo[].class);
                return array;
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // The order id is wrapped in a JSON object and sent as one query parameter named
                // json, so orderId 15 becomes json={"orderid":15}.
                JSONObject json = new JSONObject();
                try {
                    json.put("orderid", orderId);
                    params.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.replenishUrlParams(params);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {

            @Override
            public void onRequestSuccess(BaseHttpApi<?> http) {
                callback.onSuccess(http.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e, reason);
            }
        });
    }
}
