/*
 * Fetches one page of billing records from the ticket list endpoint and delivers them to a
 * Callback2 as a List<Billing>. An anonymous BusinessApiBase adds page and size as query
 * parameters, and its parseJson passes the raw JSONObject through unchanged. The response listener
 * then unpacks data.list itself, so parsing errors surface in the listener and turn into onFailure
 * just like transport errors do.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.BillingListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.BusinessApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingListRepository implements BillingListContract.BillingListModel {

    @Override
    public void loadBillings(final int page, final int size, final Callback2 callback) {
        String url = "/pTicketController/selectTicket/list";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected void replenishUrlParams(Map params) {
                params.put("page", String.valueOf(page));
                params.put("size", String.valueOf(size));
                // The filled map is handed on to the base implementation so its own handling still
                // runs after page and size are set.
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return jsonObj;
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                // parseJson returned the body untouched, so lastResult is the whole reply object
                // here.
                JSONObject jsonObject = (JSONObject) baseHttpApi.lastResult();
                try {
                    // The list is read as JSON text from data.list and turned into Billing objects
                    // by fromJsonArray.
                    List<Billing> data = JsonHelper.fromJsonArray(jsonObject.getJSONObject("data").getString("list"),
                            Billing[].class);
                    callback.onSuccess(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }
}
