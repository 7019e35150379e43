/*
 * Sends a state change for one order as a GET and delivers the resulting approval records to a
 * Callback2. The orderid and state are sent as query parameters. parseJson reads the data field as
 * a JSON array of DMSApprovalRecord, so by the time the listener runs, lastResult is already a
 * List<DMSApprovalRecord> and is forwarded unchanged. Transport failures go straight to onFailure.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DMSApprovalRecord;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.ApprovalRecordContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.BusinessApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderNodeRepository implements ApprovalRecordContract.ApprovalRecordModel {

    @Override
    public void submitApproval(final DMSOrder order, final String state, final Callback2 callback) {

        String url = "/PorderController/orderNode";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                // data is read as JSON text and then parsed as an array of DMSApprovalRecord into
                // a List.
                String data = jsonObj.getString("data");
                List<DMSApprovalRecord> approvalRecords = JsonHelper.fromJsonArray(data,
                        DMSApprovalRecord[].class);
                return approvalRecords;
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // String.valueOf turns the order id into decimal text, for example 1024 becomes
                // "1024"; state is sent exactly as the caller passed it.
                params.put("orderid", String.valueOf(order.getOrderid()));
                params.put("state", state);
                super.replenishUrlParams(params);
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                // No further unpacking is needed because parseJson already built the record list.
                callback.onSuccess(baseHttpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }
}
