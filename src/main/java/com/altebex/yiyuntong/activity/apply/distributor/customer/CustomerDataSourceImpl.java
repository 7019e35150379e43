/*
 * Fetches one page of customers from the getCustInfoByType endpoint and hands the parsed list to a
 * Callback2. The anonymous ApiRequest adds type, page and page size as URL parameters and parses
 * the response's data.list array. Its listener then forwards either lastResult() or the exception
 * and message to the caller.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomerDataSourceImpl implements CustomerContract.CustomerDataSource {
    @Override
    public void fetchCustomers(final int type, final int page, final int pageSize, final Callback2 callback) {
        new ApiRequest<List<DisCustListItem>>("/PcustController/getCustInfoByType") {
            @Override
            protected void replenishUrlParams(Map params) {
                // Every value is sent as a string, and pagestart carries the page number exactly
                // as the caller passes it.
                params.put("type", String.valueOf(type));
                params.put("pagestart", String.valueOf(page));
                params.put("pagesize", String.valueOf(pageSize));
                super.replenishUrlParams(params);
            }

            @Override
            protected List<DisCustListItem> parseJson(JSONObject jsonObject) throws Exception {
                JSONObject data = jsonObject.getJSONObject("data");
                String list = data.getString("list");
                return JsonHelper.fromJsonArray(list, DisCustListItem[].class);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                callback.onFailure(e, message);
            }
        });
    }
}
