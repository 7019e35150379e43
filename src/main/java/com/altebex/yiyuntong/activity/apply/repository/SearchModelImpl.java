/*
 * Queries the repository search endpoint with the keyword as a URL parameter and returns the
 * matching files to the callback. The raw JSON is kept, its data field is parsed as an array of
 * entries, and each entry is marked as a file before onSuccess. Only a successful parse reaches
 * the callback; on a parse error or a failed request it is not called.
 */
package com.altebex.yiyuntong.activity.apply.repository;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.model.RepositoryFileModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchModelImpl implements SearchContract.SearchModel {

    @Override
    public void search(String query, Callback2 callback) {
        ApiRequest request = new ApiRequest("/repository/search-list") {
            @Override
            protected void replenishUrlParams(Map params) {
                params.put("keyword", query);
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject result) throws Exception {
                return result;
            }
        };

        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) api.lastResult();
                try {
                    // getString returns the data array as text, which JsonHelper then parses into
                    // entries.
                    List<RepositoryFileModel> models = JsonHelper.fromJsonArray(result.getString("data"),
                            RepositoryFileModel[].class);
                    for (RepositoryFileModel model : models) {
                        // Type 1 makes the adapter draw each hit as a file, with its title and
                        // size.
                        model.setType(1);
                    }
                    callback.onSuccess(models);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
            }
        });
    }
}
