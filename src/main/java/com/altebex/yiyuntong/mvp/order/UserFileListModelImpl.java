/*
 * Loads the user's uploaded files from /file/oss-list and delivers them as a UserFileData list.
 * queryFiles always asks for page 1 with 10 entries, keeps the raw JSON in parseJson and maps
 * data.list in the listener. Parse errors and transport errors both reach onFailure.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.UserFileContract;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFileListModelImpl implements UserFileContract.Model {
    @Override
    public void queryFiles(Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/file/oss-list") {
            @Override
            protected void replenishUrlParams(Map params) {
                // The page and size are fixed, so at most the first 10 entries the server returns
                // for page 1 are requested.
                params.put("page", String.valueOf(1));
                params.put("size", String.valueOf(10));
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
                    // The list is in data.list. getJSONArray throws if it is missing or not an
                    // array, and then the failure callback is called.
                    String data = json.getJSONObject("data").getJSONArray("list").toString();
                    List<UserFileData> fileData = JsonHelper.fromJsonArray(data, UserFileData[].class);
                    // An empty list array gives an empty list, which is still sent through
                    // onSuccess.
                    callback.onSuccess(fileData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }
}
