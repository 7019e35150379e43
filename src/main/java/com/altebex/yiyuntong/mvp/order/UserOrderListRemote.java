/*
 * Fetches the user's orders that match a keyword with one GET. The keyword is wrapped in a JSON
 * object and sent as a single "json" URL parameter. parseJson keeps the raw response, and
 * onSuccess extracts "data" and maps it to a List of Order before calling back.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
订单列表请求类
 */
public class UserOrderListRemote implements OrderListContract.Model {

    @Override
    public void queryOrders(final String keyword, final Callback2 callback) {
        final CrmApiBase requestOrderList = new CrmApiBase("/order/user-order-list") {
            @Override
            protected void replenishUrlParams(Map urlParams) {
                // The query is a JSON string in one parameter. For example, keyword "abc" is sent
                // as json={"keyword":"abc"}, and a null keyword removes the key, sending {}.
                JSONObject json = new JSONObject();
                try {
                    json.put("keyword", keyword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                urlParams.put("json", json.toString());
                // The "json" entry is put before super, so a base entry with that key would
                // replace it.
                super.replenishUrlParams(urlParams);
            }

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // Parsing is deferred to onSuccess, so a bad "data" field shows up there as a
                // JSONException.
                return jsonObject;
            }
        };
        requestOrderList.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                JSONObject json = (JSONObject) sender.lastResult();
                try {
                    // A missing "data" throws JSONException, which is reported through onFailure
                    // with the exception message as the reason.
                    String array = json.getString("data");
                    List<Order> dataList = JsonHelper.fromJsonArray(array, Order[].class);
                    callback.onSuccess(dataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }

        });
    }
}
