/*
 * Fetches a user profile, a folder listing, a file search and an upload from the backend. Each
 * method builds an anonymous ApiRequest for one path. replenishUrlParams calls super first and
 * then adds this method's query keys. parseJson turns the response's "data" member into a model.
 * The request runs asynchronously with asyncGet or asyncPostJson, and the outcome is reported only
 * through the caller's Callback2.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CSUploadModel;
import com.altebex.yiyuntong.model.cs.CpcUserInfo;
import com.altebex.yiyuntong.model.cs.CsAllAreaFileFolderModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.UploadContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云磁盘文件信息
 */
public class FileInfoPresenter implements UploadContract.UploadPresenter {

    /**
     * 获取当前用户信息
     */
    @Override
    public void startUploadAll(final Callback2 callback) {
        // The open id is read on the calling thread before the request is built, and the anonymous
        // request captures it; it is not looked up again when the URL is assembled.
        final String openId = UserSession.getInstance().getAuthorizationData().getOpenid();
        ApiRequest request = new ApiRequest("/user/userInfo") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseUserInfo(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                // Calling super first keeps the base request parameters, and openId is then added
                // alongside them.
                super.replenishUrlParams(map);
                map.put("openId", openId);
            }

            // Returns null when "data" is missing or is not a JSON object; otherwise "data" is
            // reserialized and bound to CpcUserInfo.
            protected CpcUserInfo parseUserInfo(JSONObject paramsModel) throws Exception {
                JSONObject data = paramsModel.optJSONObject("data");
                if (null == data) return null;
                return JsonHelper.fromJson(data.toString(), CpcUserInfo.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                // There is no null check here, so when "data" was absent the callback's onSuccess
                // receives null.
                CpcUserInfo result = (CpcUserInfo) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    @Override
    public void startUpload(final int fdrId, final Callback2 callback) {
        ApiRequest request = new ApiRequest("/accessory/private/fdr/list") {

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                // The int id goes into the query as decimal text, for example 42 becomes "42".
                map.put("fdrId", String.valueOf(fdrId));
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                JSONObject data = json.optJSONObject("data");
                if (null == data) return null;
                return JsonHelper.fromJson(data.toString(), CsAllAreaFileFolderModel.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                CsAllAreaFileFolderModel result = (CsAllAreaFileFolderModel) request.lastResult();
                // A missing "data" object is reported as a failure with a generic server error
                // message, so onSuccess is never given null on this path.
                if (null == result) {
                    callback.onFailure(new IllegalStateException("Response has no data"), "服务器异常");
                    return;
                }
                // The callback receives the model's own mapped form rather than the raw
                // CsAllAreaFileFolderModel.
                Object map = result.map(result);
                callback.onSuccess(map);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }


    @Override
    public void startUploadPath(final String search, final Callback2 callback) {
        ApiRequest request = new ApiRequest("/accessory/private/search/file/list") {
            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("search", search);
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Search results arrive as a JSON array, unlike the object returned by the folder
                // listing.
                JSONArray data = json.optJSONArray("data");
                if (null == data) return null;
                return JsonHelper.fromJsonArray(data.toString(), CsAreaFileModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                // The result is read from requestObj here, and the array parse is cast to a List.
                List<CsAreaFileModel> result = (List<CsAreaFileModel>) requestObj.lastResult();
                // The matched files are placed into an empty folder model as its cpcDoc list, so
                // they go through the same map conversion as startUpload's folder listing. If
                // "data" was absent, a null list is stored.
                CsAllAreaFileFolderModel object = new CsAllAreaFileFolderModel();
                object.setCpcDoc(result);
                Object map = object.map(object);
                callback.onSuccess(map);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    @Override
    public void startUploadModel(final CSUploadModel model, final Callback2 callback) {
        ApiRequest request = new ApiRequest("/accessory/private/add/file") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // The response body is not parsed, so only success or failure of the call is used.
                return null;
            }
        };
        // The whole upload model is serialized to JSON and sent as the POST body.
        String content = JsonHelper.toJson(CSUploadModel.class, model);
        request.asyncPostJson(content, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {

            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }
}
