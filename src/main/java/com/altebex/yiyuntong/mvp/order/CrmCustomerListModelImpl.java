/*
 * Fetches one page of CRM customers and hands the callback the list with invited customers
 * removed. queryCustomers builds an anonymous CrmApiBase for /getCrmAllCust that adds position,
 * page start and page size to the URL and passes the raw JSON through unchanged. The listener
 * reads data.list, maps it to CRMCustomerData and filters it through removeInvitedCustomers before
 * calling onSuccess. Transport failures go straight to onFailure.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerListContract;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrmCustomerListModelImpl implements CrmCustomerListContract.Model {
    @Override
    public void queryCustomers(int pageStart, int pageSize, int position, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/getCrmAllCust") {
            @Override
            protected void replenishUrlParams(Map params) {
                // The three ints are sent as decimal strings and are put into the map before the
                // base class adds its own parameters.
                params.put("position", String.valueOf(position));
                params.put("pagestart", String.valueOf(pageStart));
                params.put("pagesize", String.valueOf(pageSize));
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                // Returning the JSONObject unchanged leaves all parsing to onRequestSuccess, where
                // a JSONException is caught and reported.
                return serverResponse;
            }
        };

        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                JSONObject json = (JSONObject) request.lastResult();
                try {
                    // The customers are in data.list. If that key is missing, a JSONException is
                    // thrown, printed and passed to the failure callback.
                    String data = json.getJSONObject("data").getString("list");
                    List<CRMCustomerData> customers = JsonHelper.fromJsonArray(data, CRMCustomerData[].class);
                    // For example, customers with invited values 0, 2 and 1 reach onSuccess as the
                    // first and third only.
                    List<CRMCustomerData> mCustomers = removeInvitedCustomers(customers);
                    callback.onSuccess(mCustomers);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    callback.onFailure(ex, ex.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }

    /**
     * Removes the customers whose invited state is 2 from the given list and returns it.
     */
    private List<CRMCustomerData> removeInvitedCustomers(List<CRMCustomerData> source) {

        List<CRMCustomerData> temp = new ArrayList<>();

        for (CRMCustomerData data : source) {
            // Only an invited value equal to 2 marks a customer for removal; every other value
            // keeps it.
            boolean isInvited = Integer.valueOf(data.getInvited()) == 2;
            if (isInvited) {
                temp.add(data);
            }
        }

        // Removal happens after the loop, so the list is not changed while it is being iterated.
        // For example, [A(0), B(2), C(1)] collects [B] and leaves source as [A, C].
        source.removeAll(temp);

        return source;
    }
}
