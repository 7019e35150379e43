/*
 * Connects the transfer screens to two stores: the local LitePal database, where
 * CFileTransferModel rows are queried and updated synchronously, and the server, reached through
 * anonymous ApiRequest subclasses that report back asynchronously through a Callback2. Each
 * network method builds URL params or a JSON form from the model and overrides parseJson to pick
 * the result type. In the listener it casts lastResult back to that type before calling onSuccess,
 * and failures pass the exception and message to onFailure unchanged. The two list queries filter
 * on the current session's user id, so a session with user data must exist before they are called.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import android.content.ContentValues;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TransferContract;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.CpcDocDownloadLogForms;
import com.altebex.yiyuntong.model.cs.CpcDocFormModel;
import com.altebex.yiyuntong.model.cs.CpcDocThisLocalityAreaSaveForm;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class FileTransferRepository implements TransferContract.TransferPresenter {

    @Override
    public void loadTransferItem(final CFileTransferModel model, final Callback2 callback) {
        // GET on /fdr/fdr-space whose result is a single flag read from the response's data field.
        ApiRequest request = new ApiRequest("/fdr/fdr-space") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseBoolean(jsonObject);
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // super runs first so base params survive, then the folder id and the model size
                // (sent as oldSize) are added, both converted to strings.
                super.replenishUrlParams(params);
                params.put("areaFdrId", String.valueOf(model.getAreaFdrId()));
                params.put("oldSize", String.valueOf(model.getSize()));
            }

            protected Boolean parseBoolean(JSONObject jsonObject) throws Exception {
                // optBoolean gives false when data is absent or cannot be read as a boolean, so a
                // malformed response reaches the callback as false rather than as a failure.
                return jsonObject.optBoolean("data");
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // This cast only holds because parseJson above always returns the Boolean from
                // parseBoolean.
                boolean result = (Boolean) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public List<CFileTransferModel> getTransferList() {
        // Runs synchronously on the calling thread and returns only transferType '0' rows of this
        // user whose transferState is one of 0, 1, 2 or 4; a row in any other state, for example
        // '3', is left out.
        return DataSupport.where("userId = ? and transferType = '0' and transferState in ('0','1','2','4')",
                UserSession.getInstance().getUserData().getUserid()).find(CFileTransferModel.class);
    }

    @Override
    public void saveTransferItem(final CFileTransferModel model, final Callback2 callback) {
        CpcDocFormModel formModel = new CpcDocFormModel(model);
        // A cgsId of 0 picks the plain upload endpoint and any other value the group-share one,
        // e.g. cgsId 0 posts to /doc/save/upload while cgsId 12 posts to /group/share/save/doc.
        String url = model.getCgsId() == 0 ? "/doc/save/upload" : "/group/share/save/doc";
        ApiRequest request = new ApiRequest(url) {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                // The whole response object goes back to the caller, which must read any status
                // fields itself.
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcDocFormModel.class, formModel), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void removeTransferItem(CFileTransferModel model) {
        // Writes seven transfer columns back to the row with id model.getId(); no row is deleted,
        // and columns not put here keep their stored values.
        ContentValues values = new ContentValues();
        values.put("transferState", model.getTransferState());
        values.put("complete", model.getComplete());
        values.put("target", model.getTarget());
        values.put("progress", model.getProgress());
        values.put("cosKey", model.getCosKey());
        values.put("uploadId", model.getUploadId());
        values.put("transferCompleteTime", model.getTransferCompleteTime());
        // The affected-row count from update is ignored, so an id that matches no row passes
        // without any error.
        DataSupport.update(CFileTransferModel.class, values, model.getId());
    }

    @Override
    public List<CFileTransferModel> getFinishedList() {
        // Same filter as getTransferList except that it selects transferType '1' rows.
        return DataSupport.where("userId = ? and transferType = '1' and transferState in ('0','1','2','4')",
                UserSession.getInstance().getUserData().getUserid()).find(CFileTransferModel.class);
    }

    @Override
    public void pauseTransferItem(CFileTransferModel model, final Callback2 callback) {
        // The endpoint body is a JSON array of download-log forms, so the single model is wrapped
        // in a one-element list before serialising.
        List<CpcDocDownloadLogForms> modelList = new ArrayList<>();
        modelList.add(new CpcDocDownloadLogForms(model));
        ApiRequest request = new ApiRequest("/doc/download") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.listToJson(modelList), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void resumeTransferItem(CFileTransferModel model, final Callback2 callback) {
        // Posts a this-locality save form built from the model, and the callback gets the raw
        // response object.
        CpcDocThisLocalityAreaSaveForm formModel = new CpcDocThisLocalityAreaSaveForm(model);
        ApiRequest request = new ApiRequest("/group/share/update/project/doc/save/this-locality") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcDocThisLocalityAreaSaveForm.class, formModel),
                new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        JSONObject result = (JSONObject) request.lastResult();
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onRequestFailed(Exception e, String msg) {
                        callback.onFailure(e, msg);
                    }
                });
    }
}
