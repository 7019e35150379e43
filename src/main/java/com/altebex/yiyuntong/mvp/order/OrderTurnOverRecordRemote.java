/*
 * Requests an order's approval records for a given operation key with one GET, and delivers the
 * parsed ApprovalRecord items. The order id and opKey travel as URL parameters, and no body is
 * sent even though the method is named saveStep.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.ApprovalRecord;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.ApprovalStepContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 订单流转接口
 */

public class OrderTurnOverRecordRemote implements ApprovalStepContract.Model {
    @Override
    public void saveStep(final Order order, final String opKey, final Callback2 callback) {
        final CrmApiBase crmApiBase = new CrmApiBase("/order/order-turn-over/record") {
            @Override
            protected void replenishUrlParams(Map urlParams) {
                // Entries are put before super runs, so any base entry under the same key replaces
                // them.
                urlParams.put("opKey", opKey);
                // getOrderId() must be non-null because toString is called on it directly.
                urlParams.put("orderId", order.getOrderId().toString());
                super.replenishUrlParams(urlParams);
            }

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // A response without "data" throws here instead of yielding an empty list.
                String array = jsonObject.getString("data");
                return JsonHelper.fromJsonArray(array, ApprovalRecord[].class);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                // The callback receives the parsed records as returned by parseJson.
                callback.onSuccess(sender.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e, reason);
            }
        });
    }
}
