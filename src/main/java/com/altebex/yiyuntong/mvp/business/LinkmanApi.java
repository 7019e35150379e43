/*
 * Loads contacts from the PlinkmanController endpoints, either the whole list or those of one
 * customer. Both requests parse the data array into DisLinkman objects and pass the list, or the
 * failure, to the callback.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.DisLinkmanListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.AppApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

public class LinkmanApi implements DisLinkmanListContract.DisLinkmanListModel {

    @Override
    public void loadLinkmen(Callback2 callback) {
        new AppApiBase("/PlinkmanController/getLinkmanList") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // getString throws if data is missing, so such a reply fails in parseJson instead
                // of giving an empty list.
                return JsonHelper.fromJsonArray(json.getString("data"), DisLinkman[].class);
            }

        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback.onFailure(exp, error);
            }
        });
    }

    @Override
    public void loadLinkmenByCustomer(Long custId, Callback2 callback) {
        new AppApiBase("/PlinkmanController/getLinkmanByCustid") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJsonArray(json.getString("data"), DisLinkman[].class);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // The query key is lowercase custid here, unlike the custId key in the tag
                // requests; a null custId is sent as the text "null".
                urlParams.put("custid", String.valueOf(custId));
                super.replenishUrlParams(urlParams);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The list from parseJson is forwarded without a cast; the callback decides what
                // type to treat it as.
                callback.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback.onFailure(exp, error);
            }
        });
    }
}
