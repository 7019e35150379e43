/*
 * Implements the customer-add model with three asynchronous calls to PcustController endpoints:
 * loading the customer rank list, creating a customer and updating a customer's base info. Each
 * method builds a one-off AppApiBase subclass whose parseJson turns the reply into a model object,
 * then starts the request. Its listener hands lastResult() to callback2.onSuccess, or passes the
 * exception and message on to callback2.onFailure. No state is kept between calls, so each request
 * stands on its own.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DisCustAdd;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.CustomerAddContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.AppApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustRankApi implements CustomerAddContract.CustomerAddModel {
    @Override
    public void loadCustomerRanks(Callback2 callback2) {
        // The anonymous request is kept in a local so the listener can read the parsed result back
        // from this same object through lastResult().
        AppApiBase custRankApi = new AppApiBase("/PcustController/getCustRankList") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseRankList(json);
            }

            protected List<CrmDtCustRankModel> parseRankList(JSONObject json) throws Exception {
                // optString does not throw when the data field is absent, unlike the getString
                // calls used by other requests in this package.
                return JsonHelper.fromJsonArray(json.optString("data"), CrmDtCustRankModel[].class);
            }
        };
        custRankApi.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Unchecked cast to the list type that parseRankList builds; anything else stored
                // as the result would fail here with a ClassCastException.
                List<CrmDtCustRankModel> rankModels = (List<CrmDtCustRankModel>) custRankApi.lastResult();
                callback2.onSuccess(rankModels);
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });
    }

    @Override
    public void saveCustomer(final int position, DisCustAdd model, final Callback2 callback2) {
        AppApiBase creatNewApi = new AppApiBase("/PcustController/addNewCust") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // position travels as a query parameter, while the customer itself goes in the
                // JSON body posted below.
                urlParams.put("position", String.valueOf(position));
                super.replenishUrlParams(urlParams);
            }

            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                ServerResponse response = JsonHelper.fromJson(json.toString(), ServerResponse.class);
                return response;
            }
        };

        // The model is serialized as DisCustAdd and posted as JSON; the ServerResponse from
        // parseResponse is forwarded without a status check, so the caller must inspect it.
        creatNewApi.asyncPostJson(JsonHelper.toJson(DisCustAdd.class, model), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback2.onSuccess(creatNewApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });

    }

    @Override
    public void checkCustomer(DisCustAdd model, final Callback2 callback2) {
        // Same body and parsing as saveCustomer, without the position parameter, but sent to the
        // update endpoint.
        AppApiBase editCustomerApi = new AppApiBase("/PcustController/updateBaseCustInfo") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }

            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                ServerResponse response = JsonHelper.fromJson(json.toString(), ServerResponse.class);
                return response;
            }
        };
        editCustomerApi.asyncPostJson(JsonHelper.toJson(DisCustAdd.class, model), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback2.onSuccess(editCustomerApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });
    }
}
