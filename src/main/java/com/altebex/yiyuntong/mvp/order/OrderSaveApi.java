/*
 * Saves an order through the CRM order-service endpoint. loadOrder builds a JSON body from the
 * order id and open time, the session user's id, and a service number from
 * SalesOrderHelper.currentTimestamp. It posts that body, and the raw reply comes back through
 * parseJson unchanged. An ok reply is forwarded whole to Callback2.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSaveApi implements OrderContract.Model {

    @Override
    public void loadOrder(Order order, final Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderService/save") {
            @Override
            protected JSONObject parseJson(JSONObject response) throws Exception {
                return response;
            }
        };
        JSONObject param = new JSONObject();
        try {
            param.put("orderId", order.getOrderId());
            param.put("createUser", UserSession.getInstance().getUserData().getUserid());
            // serviceNo comes from SalesOrderHelper at call time, not from the order.
            param.put("serviceNo", SalesOrderHelper.currentTimestamp());
            param.put("openTime", order.getOpenTime());
            // The request starts inside the try, so a JSONException from any put stops it before
            // anything is sent. That exception is only printed.
            api.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    JSONObject jsonObject = (JSONObject) response.lastResult();
                    // Replies that fail isResponseOk are reported through onFailure.
                    if (CommonUtils.isResponseOk(jsonObject)) {
                        callback.onSuccess(response.lastResult());
                    } else {
                        // optString gives an empty string when msg is absent, so the Exception can
                        // carry no message text.
                        String errorMsg = jsonObject.optString("msg");
                        callback.onFailure(new Exception(errorMsg), errorMsg);
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String errorMsg) {
                    callback.onFailure(e, errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
