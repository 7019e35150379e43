/*
 * Loads a customer's tags and saves a list of tags. queryTags GETs /tag/tag/list with custId and
 * parses the data array into CrmCustomerTagData inside parseJson, so the listener only forwards
 * the result. saveTags posts the whole tag list as a JSON array to /tag/updateIndex and reports
 * the parsed ServerResponse. A response that isSuccess rejects is turned into a failure with a
 * fixed message.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerTagContract;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomerTagListModelImpl implements CrmCustomerTagContract.Model {
    @Override
    public void queryTags(long userId, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/tag/tag/list") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                // Parsing here, not in the listener, means request.lastResult() is already a
                // List<CrmCustomerTagData>; how a parse error is reported is left to the base
                // class.
                String data = serverResponse.getString("data");
                List<CrmCustomerTagData> mTags = JsonHelper.fromJsonArray(data, CrmCustomerTagData[].class);
                return mTags;
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // The user id is sent as the custId URL parameter in decimal form, e.g. 1024
                // becomes "1024".
                params.put("custId", String.valueOf(userId));
                super.replenishUrlParams(params);
            }
        };

        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                // The list is forwarded unchanged; an empty data array gives an empty list.
                callback.onSuccess(request.lastResult());
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }

    @Override
    public void saveTags(List<CrmCustomerTagData> crmTags, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/tag/updateIndex") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                // The reply is kept only as a ServerResponse; any data the server returns with it
                // is not read.
                return JsonHelper.fromJson(serverResponse.toString(), ServerResponse.class);
            }
        };
        // JsonHelper.listToJson turns the tag list into one JSON array that forms the whole body.
        api.asyncPostJson(JsonHelper.listToJson(crmTags), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                ServerResponse response = (ServerResponse) request.lastResult();
                // A response that fails isSuccess is reported through onFailure.
                if(CommonUtils.isSuccess(response)){
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(new Exception("save tags failed"), "服务器异常");
                }
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error,message);
            }
        });
    }
}
