/*
 * Fetches one repository folder's contents from the server and hands them back as a single list of
 * entries. A request object sends the folder id as a URL parameter and returns the raw JSON
 * unchanged. On success, the listener merges the subfolders and files from the response's data
 * object into one list, with folders first. Parse errors and request failures both go to the
 * callback's onFailure.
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

public class FolderModelImpl implements FolderContract.FolderModel {

    @Override
    public void loadFolders(String folder, Callback2 callback) {
        ApiRequest request = new ApiRequest("/repository/folder-list") {
            @Override
            protected void replenishUrlParams(Map params) {
                params.put("folder", folder);
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject result) throws Exception {
                // Returning the whole object lets the success listener read the nested data field
                // itself.
                return result;
            }
        };

        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                try {
                    JSONObject info = ((JSONObject) api.lastResult()).getJSONObject("data");
                    List<RepositoryFileModel> models = JsonHelper.fromJsonArray(info.getJSONArray("category1Models").toString(), RepositoryFileModel[].class);
                    List<RepositoryFileModel> files = JsonHelper.fromJsonArray(info.getJSONArray("klCategory1CosFileModels").toString(), RepositoryFileModel[].class);
                    // Files are tagged type 1 so the adapter and activity treat them as files;
                    // folder entries keep the type they were parsed with.
                    for (RepositoryFileModel file : files) {
                        file.setType(1);
                    }
                    models.addAll(files);
                    callback.onSuccess(models);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

}
