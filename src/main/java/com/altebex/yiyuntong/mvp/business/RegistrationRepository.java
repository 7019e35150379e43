/*
 * Asks the server whether a registration matching a condition string already exists and reports
 * the answer as a Boolean through a Callback2. The condition is sent as a query parameter,
 * parseJson keeps only the reply's data object, and the listener reads isExist from it. A missing
 * isExist key, or a value getBoolean cannot read as a boolean, ends in onFailure, as do transport
 * errors.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.SingleStringContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.BusinessApiBase;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationRepository implements SingleStringContract.SingleStringModel {

    @Override
    public void queryString(final String condition, final Callback2 callback) {
        String url = "/PbusinessFormalController/getBusiness/registration";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                // Keeping only data here means lastResult in the listener is this inner object,
                // not the whole reply.
                return jsonObj.getJSONObject("data");
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // The condition is sent as given, with no trimming or escaping done here.
                params.put("condition", condition);
                super.replenishUrlParams(params);
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                JSONObject jsonObject = (JSONObject) baseHttpApi.lastResult();
                try {
                    // org.json's getBoolean also accepts the strings "true" and "false"; any other
                    // value throws JSONException.
                    boolean isExist = jsonObject.getBoolean("isExist");
                    // The value is boxed to a Boolean for onSuccess, so a reply of
                    // {"data":{"isExist":true}} delivers true.
                    callback.onSuccess(isExist);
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
