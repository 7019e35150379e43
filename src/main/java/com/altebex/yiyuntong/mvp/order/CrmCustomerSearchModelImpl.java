/*
 * Runs a paged customer search against /searchCrmAllCust and delivers the matching CRMCustomerData
 * list to the callback. filterCustomers sends the search text with page start and size as URL
 * parameters. It keeps the raw JSON from parseJson and maps data.list in the listener. Unlike the
 * list model, the results are not filtered for invited customers.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerFilterContract;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrmCustomerSearchModelImpl implements CrmCustomerFilterContract.Model {

    @Override
    public void filterCustomers(int pageStart, int pageSize, String searchInfo, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/searchCrmAllCust") {
            @Override
            protected void replenishUrlParams(Map params) {
                // The search text is put in as given, with no trimming or check for empty.
                params.put("searchinfo", searchInfo);
                params.put("pagestart", String.valueOf(pageStart));
                params.put("pagesize", String.valueOf(pageSize));
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                return serverResponse;
            }
        };

        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                JSONObject json = (JSONObject) request.lastResult();
                try {
                    // As in the list model, a missing data object or list key throws a
                    // JSONException, which is printed and sent to onFailure.
                    String data = json.getJSONObject("data").getString("list");
                    List<CRMCustomerData> customers = JsonHelper.fromJsonArray(data, CRMCustomerData[].class);
                    // The whole parsed page goes to onSuccess, including customers whose invited
                    // state is 2.
                    callback.onSuccess(customers);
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
}
