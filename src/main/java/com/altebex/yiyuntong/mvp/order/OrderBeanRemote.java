/*
 * Runs a GET against a caller-supplied CRM path with caller-supplied query parameters and maps the
 * entire response body onto one OrderBean. The listener hands lastResult() to Callback2 on
 * success, and passes the exception and error code through on failure.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.OrderBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderFilterContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 【获取orderBean的公共数据】
 */
public class OrderBeanRemote implements OrderFilterContract.Model {

    @Override
    public void filterOrders(final Map params, String url, Callback2 callback) {
        CrmApiBase api = new CrmApiBase<Object>(url) {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                // The whole response is mapped, not a "data" field, so OrderBean has to mirror the
                // full response envelope.
                return JsonHelper.fromJson(response.toString(), OrderBean.class);
            }

            @Override
            protected void replenishUrlParams(Map<String, String> urlParams) {
                // Every entry of the raw caller map is copied in before super runs.
                urlParams.putAll(params);
                super.replenishUrlParams(urlParams);
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String errorcode) {
                callback.onFailure(e,errorcode);
            }
        });
    }
}
