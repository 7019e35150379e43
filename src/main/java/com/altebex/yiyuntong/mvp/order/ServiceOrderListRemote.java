/*
 * Runs a service-order search with query parameters from the caller, and returns the whole
 * response mapped to one ServiceOrderBean.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.ServiceOrderBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.ServiceOrderListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 服务订单搜索
 */

public class ServiceOrderListRemote implements ServiceOrderListContract.Model {
    @Override
    public void queryServiceOrders(final Map params, final Callback2 callback) {
        final CrmApiBase crmApiBase = new CrmApiBase("/orderService/service-list") {

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // Unlike the other requests, this maps the full response rather than just "data",
                // so ServiceOrderBean must model the top-level object.
                return JsonHelper.fromJson(jsonObject.toString(), ServiceOrderBean.class);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // Caller entries go in first and super runs after, so base entries override any
                // caller keys that clash. params must be non-null for putAll.
                urlParams.putAll(params);
                super.replenishUrlParams(urlParams);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                // The ServiceOrderBean built by parseJson is forwarded without a cast.
                callback.onSuccess(sender.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }
}
