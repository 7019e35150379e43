/*
 * Sends file and folder operations to the server: it lists the folders of a target area, moves a
 * batch of items, renames a folder or a document, restores from the recycle bin, and saves items
 * into an area or a group share area. Each method builds an anonymous ApiRequest whose parseJson
 * turns the response into a model and sends it asynchronously. Its listener reads
 * request.lastResult() and hands it to the Callback2 through onSuccess, or passes the exception
 * and message on through onFailure. Several methods take the parent folder id from the
 * second-to-last segment of an item's backslash-separated idPath. The class has no fields, so each
 * call stands alone.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcDocAndFdrMoveForm;
import com.altebex.yiyuntong.model.cs.CpcDocAndFdrRevivificationForm4;
import com.altebex.yiyuntong.model.cs.CpcDocMoveForms;
import com.altebex.yiyuntong.model.cs.CpcDocRechristenForm;
import com.altebex.yiyuntong.model.cs.CpcFdrDocAreaSaveForm;
import com.altebex.yiyuntong.model.cs.CpcFdrMoveForms;
import com.altebex.yiyuntong.model.cs.CpcFdrRechristenForm;
import com.altebex.yiyuntong.model.cs.CpcGroupShareFdrDocAreaSaveForm;
import com.altebex.yiyuntong.model.cs.CsAllAreaFileFolderModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsMoveFileInfoModel;
import com.altebex.yiyuntong.model.cs.ObjRevivificationModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileMoveContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the presenter side of FileMoveContract with network calls only; all results come back
 * through the given Callback2 rather than return values.
 */
public class FileRepository implements FileMoveContract.FileMovePresenter {
    /**
     * 通过url获取文件夹列表
     */
    @Override
    public void moveArea(CsAreaFileParamsModel params, Callback2 callback) {
        // GET request whose query string is filled in replenishUrlParams after the base parameters
        // are added by super.
        ApiRequest request = new ApiRequest("/sys/folder/list") {

            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseData(response);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                urlParams.put("userId", UserSession.getInstance().getAccessToken());
                urlParams.put("position", String.valueOf(params.getPosition()));
                // Positions 2, -2, 14 and 15 send the personal workspace id as folderId, and any
                // other position sends the public one. For example, position 14 sends
                // getPersonalWsId() and position 3 sends getPublicWsId().
                if (params.getPosition() == 2 || params.getPosition() == -2 || params.getPosition() == 14 || params.getPosition() == 15) {
                    urlParams.put("folderId", String.valueOf(params.getPersonalWsId()));
                } else {
                    urlParams.put("folderId", String.valueOf(params.getPublicWsId()));
                }
                // A filter of -1 leaves the filter parameter out of the query entirely.
                if (params.getFilter() != -1) {
                    urlParams.put("filter", String.valueOf(params.getFilter()));
                }
            }

            protected CsAllAreaFileFolderModel parseData(JSONObject data) throws Exception {
                // A response without a "data" object yields null, which onRequestSuccess turns
                // into a failure callback.
                JSONObject jsonObject = data.optJSONObject("data");
                if (jsonObject == null)
                    return null;
                CsAllAreaFileFolderModel allModel = JsonHelper.fromJson(jsonObject.toString(), CsAllAreaFileFolderModel.class);
                return allModel;
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> reqBack) {
                // lastResult() holds what parseJson returned for this request, here a
                // CsAllAreaFileFolderModel or null.
                CsAllAreaFileFolderModel allModel = (CsAllAreaFileFolderModel) request.lastResult();
                if (allModel == null) {
                    callback.onFailure(new IllegalStateException("Missing folder list data"), "服务器异常");
                    return;
                }
                // The parsed model is passed to its own mapFolder, and that call's result, not the
                // raw model, reaches the caller.
                callback.onSuccess(allModel.mapFolder(allModel));
            }

            @Override
            public void onRequestFailed(Exception exception, String err) {
                callback.onFailure(exception, err);
            }
        });
    }

    @Override
    public void moveListTo(List<CFileModel>fileModelList,CFileModel moveToFile,int position, Callback2 callback) {
        List<CpcFdrMoveForms> moveFolderList = new ArrayList<>();
        List<CpcDocMoveForms> moveFileList = new ArrayList<>();
        // Items with type 0 become folder move forms, and any other type becomes a document move
        // form. Both take getFdrId() as the id and the current name as the new name.
        for (CFileModel fileModel : fileModelList) {
            if (fileModel.getType() == 0) {
                CpcFdrMoveForms moveForms = new CpcFdrMoveForms();
                moveForms.setFdrId(fileModel.getFdrId());
                moveForms.setNewFdrName(fileModel.getName());
                moveFolderList.add(moveForms);
            } else {
                CpcDocMoveForms moveForms2 = new CpcDocMoveForms();
                moveForms2.setDocId(fileModel.getFdrId());
                moveForms2.setNewNocName(fileModel.getName());
                moveFileList.add(moveForms2);
            }
        }
        // Stays 0 when the list is empty, so an empty move is still sent with a parent id of 0.
        int fth=0;
        if (!fileModelList.isEmpty()){
            // The regex "\\\\" matches one backslash. For example, idPath "1\5\9" splits into
            // ["1","5","9"] and fth becomes 5. Only the first item's path is read, so its parent
            // stands for the whole batch. A path with fewer than two segments throws
            // ArrayIndexOutOfBoundsException, and a non-numeric segment throws
            // NumberFormatException, before any request is sent.
            String[]idPath=fileModelList.get(0).getIdPath().split("\\\\");
            fth=Integer.valueOf(idPath[idPath.length-2]);
        }

        // Bundles both lists with the destination folder, the source parent id and the position
        // into one JSON body, so folders and documents move in a single request.
        CpcDocAndFdrMoveForm moveForm=new CpcDocAndFdrMoveForm(moveFolderList,moveFileList,moveToFile,fth,position);
        ApiRequest request = new ApiRequest("/sys/move") {

            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseData(response);
            }

            protected CsMoveFileInfoModel parseData(JSONObject data) throws Exception {
                JSONObject jsonObject = data.optJSONObject("data");
                if (jsonObject == null)
                    return null;
                CsMoveFileInfoModel object = JsonHelper.fromJson(jsonObject.toString(), CsMoveFileInfoModel.class);
                return object;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcDocAndFdrMoveForm.class,moveForm),new BaseHttpApi.ResponseListener(){

            @Override
            public void onRequestSuccess(BaseHttpApi<?> reqBack) {
                // Unlike moveArea, a null model from a response with no "data" object is passed to
                // onSuccess unchanged.
                CsMoveFileInfoModel model = (CsMoveFileInfoModel) request.lastResult();
                callback.onSuccess(model);
            }

            @Override
            public void onRequestFailed(Exception exception, String err) {
                callback.onFailure(exception, err);
            }
        });
    }

    @Override
    public void moveFileTo(CFileModel fileModel, String newName,int position, Callback2 callback) {
        // Posts a folder rename form, and parseData returns the whole response object rather than
        // its "data" part.
        ApiRequest request = new ApiRequest("/fdr/update/folder-new") {

            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseData(response);
            }

            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        int fth;
        // The parent id is derived as in moveListTo. Because this runs before the request is sent,
        // a malformed idPath throws to the caller and the callback is never invoked.
        String[]idPath=fileModel.getIdPath().split("\\\\");
        fth=Integer.valueOf(idPath[idPath.length-2]);
        CpcFdrRechristenForm rechristenForm=new CpcFdrRechristenForm(fth,fileModel,newName,position);
        request.asyncPostJson(JsonHelper.toJson(CpcFdrRechristenForm.class,rechristenForm),new BaseHttpApi.ResponseListener(){

            @Override
            public void onRequestSuccess(BaseHttpApi<?> reqBack) {
                JSONObject object = (JSONObject) request.lastResult();
                callback.onSuccess(object);
            }

            @Override
            public void onRequestFailed(Exception exception, String err) {
                callback.onFailure(exception, err);
            }
        });
    }
    @Override
    public void copyFile(CFileModel fileModel, String newName,int position, Callback2 callback) {
        // Posts a document rename form to the file-name endpoint, and the full response JSON goes
        // to the callback.
        ApiRequest request = new ApiRequest("/doc/update/file-name") {

            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseData(response);
            }

            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        int fth;
        // Same parent-id derivation as moveFileTo, with the same synchronous exceptions on a short
        // or non-numeric path.
        String[]idPath=fileModel.getIdPath().split("\\\\");
        fth=Integer.valueOf(idPath[idPath.length-2]);
        CpcDocRechristenForm rechristenForm=new CpcDocRechristenForm(fth,fileModel,newName,position);
        request.asyncPostJson(JsonHelper.toJson(CpcDocRechristenForm.class,rechristenForm),new BaseHttpApi.ResponseListener(){

            @Override
            public void onRequestSuccess(BaseHttpApi<?> reqBack) {
                JSONObject object = (JSONObject) request.lastResult();
                callback.onSuccess(object);
            }

            @Override
            public void onRequestFailed(Exception exception, String err) {
                callback.onFailure(exception, err);
            }
        });
    }

    @Override
    public void moveListAt(List<CFileModel>fileModelList,int position, Callback2 callback) {
        // Only the first list element is sent, so the other items are ignored and an empty list
        // throws IndexOutOfBoundsException here.
        CpcDocAndFdrRevivificationForm4 revivificationForm4=new CpcDocAndFdrRevivificationForm4(fileModelList.get(0),position);
        // Restores the item from the recycle bin, and the response "data" is parsed into an
        // ObjRevivificationModel.
        ApiRequest request = new ApiRequest("/recycle/bin/revivification") {

            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseData(response);
            }

            protected ObjRevivificationModel parseData(JSONObject data) throws Exception {
                JSONObject jsonObject = data.optJSONObject("data");
                if (jsonObject == null)
                    return null;
                ObjRevivificationModel object = JsonHelper.fromJson(jsonObject.toString(), ObjRevivificationModel.class);
                return object;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcDocAndFdrRevivificationForm4.class,revivificationForm4),new BaseHttpApi.ResponseListener(){

            @Override
            public void onRequestSuccess(BaseHttpApi<?> reqBack) {
                // May be null when the response has no "data" object. It is forwarded as-is.
                ObjRevivificationModel object2 = (ObjRevivificationModel) request.lastResult();
                callback.onSuccess(object2);
            }

            @Override
            public void onRequestFailed(Exception exception, String err) {
                callback.onFailure(exception, err);
            }
        });
    }

    @Override
    public void moveListPair(List<CFileModel> fileModelList, CFileModel fileModel, CFileModel fileModel2, Callback2 callback) {
        // The whole list and both folder models go into one area-save form, and the server's full
        // JSON reply is returned.
        CpcFdrDocAreaSaveForm docAreaSaveForm = new CpcFdrDocAreaSaveForm(fileModelList, fileModel, fileModel2);
        ApiRequest request = new ApiRequest("/sys/area/save/fdr-doc") {

            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseData(response);
            }

            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcFdrDocAreaSaveForm.class, docAreaSaveForm), new BaseHttpApi.ResponseListener() {

            @Override
            public void onRequestSuccess(BaseHttpApi<?> reqBack) {
                JSONObject object = (JSONObject) request.lastResult();
                callback.onSuccess(object);
            }

            @Override
            public void onRequestFailed(Exception exception, String err) {
                callback.onFailure(exception, err);
            }
        });
    }

    @Override
    public void copyList(List<CFileModel> fileModelList, CFileModel copyFromFolder, CFileModel copyToFolder, Callback2 callback) {
        // Same shape as moveListPair but uses the group-share form and endpoint, with the source
        // and destination folders passed explicitly.
        CpcGroupShareFdrDocAreaSaveForm groupShareFdrDocAreaSaveForm = new CpcGroupShareFdrDocAreaSaveForm(fileModelList, copyFromFolder, copyToFolder);
        ApiRequest request = new ApiRequest("/group/share/area/save/fdr-doc") {

            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseData(response);
            }

            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcGroupShareFdrDocAreaSaveForm.class, groupShareFdrDocAreaSaveForm), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> reqBack) {
                // The raw response JSON is forwarded, so callers must read any status or data
                // fields themselves.
                JSONObject object = (JSONObject) request.lastResult();
                callback.onSuccess(object);
            }

            @Override
            public void onRequestFailed(Exception exception, String err) {
                callback.onFailure(exception, err);
            }
        });
    }


}
