/*
 * Implements the contacts user model against two client-supplier endpoints, each built as an
 * anonymous BaseHttpApi subclass. findUserByMobile sends username and mobile as URL parameters in
 * an async GET and turns the data array into UserData objects. addClientSupplier posts a JSON body
 * and checks the server's success state before reporting. Both report to the caller's Callback2,
 * and transport failures are passed on unchanged.
 */
package com.altebex.yiyuntong.mvp.group;

import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.UserContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户供应商的模型
 *
 */

public class ClientSupplierModel implements UserContract.Model {

    @Override
    public void findUserByMobile(String username, String mobile, final Callback2 callback) {
        new BaseHttpApi("/phone/sys/link/client-supplier/username-mobile") {
            @Override
            protected void replenishUrlParams(Map params) {
                // Adds the two lookup values, then calls the base version so that its own
                // parameter handling still runs.
                params.put("username", username);
                params.put("mobile", mobile);
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                JSONArray array = json.optJSONArray("data");
                List<UserData> users = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    UserData user = new UserData();
                    user.setUserid(object.optString("userid"));
                    // The company name is taken from each entry's remark field; any missing field
                    // becomes an empty string through optString.
                    user.setCompanyname(object.optString("remark"));
                    user.setDbcid(object.optString("dbcid"));
                    users.add(user);
                }
                return users;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Passes on the List<UserData> built in parseJson, read back through lastResult.
                callback.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);
            }
        });
    }

    @Override
    public void addClientSupplier(String json, final Callback2 callback) {
        new BaseHttpApi("/phone/sys/link/add/client-supplier") {
            @Override
            protected Object parseJson(JSONObject obj) throws Exception {
                // Keeps the whole response object so that the listener can inspect its status.
                return obj;
            }
        }.asyncPostJson(json, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                try {
                    // Parses the raw response text again, this time into a ServerResponse, to read
                    // its success state and message; a parse failure falls into the catch below
                    // and is reported as a failure with the exception text.
                    ServerResponse response = JsonHelper.fromJson(api.lastResult().toString(),
                            ServerResponse.class);
                    if (CommonUtils.isSuccess(response)) {
                        callback.onSuccess(api.lastResult());
                    } else {
                        // On a server-side refusal, the exception carries no message; the server's
                        // msg is passed as the error text instead.
                        callback.onFailure(new Exception(""), response.getMsg());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onFailure(ex, ex.toString());
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);
            }
        });
    }
}
