/*
 * Implements the distributor customer list model: one method pages through the customers of a
 * chosen tab, the other posts a status update for a single customer. Both build a throwaway
 * AppApiBase, parse the reply in parseJson and report through the given Callback2 from the request
 * listener. loadCustomers picks its endpoint from tabType, while saveCustomer takes the endpoint
 * from its caller.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmSearchCustomerData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.DisCustomerListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.AppApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerApi implements DisCustomerListContract.DisCustomerListModel {

    @Override
    public void loadCustomers(int pageStart, int pageSize, String condition, int tabType, final Callback2 callback) {
        // Only tabType 0 and 1 select an endpoint; for any other value url stays null and is
        // passed to AppApiBase as is.
        String url = null;
        if (tabType == 0) {
            url = "/PcustController/getCustByConditionCrm";
        } else if (tabType == 1) {
            url = "/PcustController/getCustDistributor";
        }

        AppApiBase businessHttpApi = new AppApiBase(url) {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseCustomers(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // Base parameters are filled first, then paging and the search condition are
                // added; paging values are sent as decimal strings, e.g. a pageSize of 20 becomes
                // "20".
                super.replenishUrlParams(urlParams);
                urlParams.put("pagestart", String.valueOf(pageStart));
                urlParams.put("pagesize", String.valueOf(pageSize));
                urlParams.put("condition", condition);
            }

            protected List<DisCustListItem> parseCustomers(JSONObject json) throws Exception {
                // optString keeps a missing data field from throwing at this step.
                return JsonHelper.fromJsonArray(json.optString("data"), DisCustListItem[].class);
            }
        };

        businessHttpApi.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback.onSuccess(businessHttpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback.onFailure(exp, error);
            }
        });
    }

    @Override
    public void saveCustomer(DisCustListItem listItem, String url, String remark, String filepath, final Callback2 callback) {
        // custtype comes from whether the item has a position: null gives 0 and any value gives 1,
        // e.g. an item with position 3 is sent with custtype 1.
        int isDistributor;
        if (listItem.getPosition() == null) {
            isDistributor = 0;
        } else {
            isDistributor = 1;
        }
        JSONArray customerUpdateArr = new JSONArray();
        JSONObject customerUpdate = new JSONObject();
        // If a put throws, the stack trace is printed and the request still goes out with the
        // fields set before the failure, in the order custid, dbcid, state, custtype.
        try {
            customerUpdate.put("custid", listItem.getCustid());
            customerUpdate.put("dbcid", listItem.getDbcid());
            customerUpdate.put("state", remark);
            customerUpdate.put("custtype", isDistributor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is a JSON array holding exactly one update object; remark is sent under the key
        // state.
        customerUpdateArr.put(customerUpdate);

        final AppApiBase businessHttpApi = new AppApiBase(url) {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }

            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                ServerResponse serverResponse = JsonHelper.fromJson(json.toString(), ServerResponse.class);
                return serverResponse;
            }
        };
        businessHttpApi.asyncPostJson(customerUpdateArr.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The ServerResponse is forwarded without checking its status.
                callback.onSuccess(businessHttpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback.onFailure(exp, error);
            }
        });
    }
}
