/*
 * Talks to the group-share HTTP endpoints for one team's files: listing a folder's contents,
 * deleting items, renaming folders and documents, requesting a download signature URL and creating
 * a share link. Every method follows the same pattern. It builds an ApiRequest subclass whose
 * parseJson picks out the payload, sends it asynchronously as a GET with URL parameters or as a
 * POST with a JSON form, and in the listener reads request.lastResult(). That result, or the
 * exception and error code, goes to the Callback2. Only the listing call reshapes data, flattening
 * documents and folders into CsTeamModel rows through convertToTeamModels.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcGroupProjectFdrDocForm;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUpdateDocNameForm;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUpdateFdrNameForm;
import com.altebex.yiyuntong.model.cs.CpcShareToCpcGroupShareForm;
import com.altebex.yiyuntong.model.cs.CsAllAreaFileFolderModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFolderModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TeamManageContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 团队分享模块
 */
public class GroupShareFileRemote implements TeamManageContract.TeamManagePresenter{
    /**
     * 获取团队文件
     * @param team
     * @param response
     */
    @Override
    public void loadTeam(CsTeamModel team, Callback2 response) {
        // The team's cgsId and fdrId choose which folder of which group share is listed. Both are
        // sent as strings in the query.
        ApiRequest request = new ApiRequest("/group/share/fdr/list"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                urlParams.put("cgsId",String.valueOf(team.getCgsId()));
                urlParams.put("fdrId", String.valueOf(team.getFdrId()));
            }

            // Returns null when the response has no "data" object. convertToTeamModels turns that
            // null into an empty list, so the caller still receives a list.
            protected CsAllAreaFileFolderModel parseData(JSONObject data) throws Exception {
                data = data.optJSONObject("data");
                if(data == null) return null;
                // JsonHelper maps the object onto CsAllAreaFileFolderModel. Its cpcDoc and cpcFdr
                // lists are the two inputs of the conversion.
                return JsonHelper.fromJson(data.toString(),CsAllAreaFileFolderModel.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                CsAllAreaFileFolderModel data = (CsAllAreaFileFolderModel) request.lastResult();
                // The team's cgsId is copied onto every row so that later calls taking a row, such
                // as removeTeam, can send it without looking up the parent team.
                List<CsTeamModel> teams = convertToTeamModels(data,team.getCgsId());
                response.onSuccess(teams);
            }

            @Override
            public void onRequestFailed(Exception errorMsg, String errorCode) {
                response.onFailure(errorMsg,errorCode);
            }
        });
    }

    /**
     * Flattens the listing into CsTeamModel rows, all documents first and then all folders,
     * keeping the server's order within each group. Null entries are skipped. A null listing or
     * null sublists give an empty list, never null.
     */
    private List<CsTeamModel> convertToTeamModels(CsAllAreaFileFolderModel data, int cgsId){
        List<CsTeamModel> result = new ArrayList<>();
        if(data == null) return result;
        List<CsAreaFileModel> docs = data.getCpcDoc();
        List<CsAreaFolderModel> folders = data.getCpcFdr();
        if(docs != null){
            for (CsAreaFileModel doc: docs) {
                if(doc == null) continue;
                CsTeamModel m = new CsTeamModel();
                m.setName(doc.getDocName());
                m.setPath(doc.getIdPath());
                // Stays 0 when the document has no update time or the string fails to parse. The
                // exception is only printed, so one bad timestamp does not abort the conversion of
                // the remaining rows.
                long updateTime = 0;
                try {
                    if(doc.getUpdateTime() != null)
                        updateTime = DateUtils.parseToMillis(doc.getUpdateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                m.setTime(updateTime);
                // Documents carry the server's size field. Folder rows further down are given size
                // 0.
                m.setSize(doc.getOldSize());
                // 5 = 文件
                m.setType(5);
                // For documents the document id is stored in the fdrId field. removeTeam later
                // sends this same field as docId.
                m.setFdrId(doc.getDocId());
                m.setIdPath(doc.getIdPath());
                m.setTypePath(doc.getTypePath());
                // cosKey and rev are only set for documents. Folder rows leave them at whatever
                // CsTeamModel defaults to.
                m.setCosKey(doc.getCosKey());
                m.setCgsId(cgsId);
                m.setRev(doc.getRev());
                result.add(m);
            }
        }
        if(folders != null){
            for (CsAreaFolderModel folder: folders) {
                if(folder == null) continue;
                CsTeamModel m = new CsTeamModel();
                m.setName(folder.getFdrName());
                m.setPath(folder.getIdPath());
                // Same fallback as for documents: a missing or unparsable time leaves the row's
                // time at 0.
                long updateTime = 0;
                try {
                    if(folder.getUpdateTime() != null)
                        updateTime = DateUtils.parseToMillis(folder.getUpdateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                m.setTime(updateTime);
                m.setSize(0);
                // 0 = 文件夹
                m.setType(0);
                // For folder rows fdrId is the real folder id, so the same field means different
                // ids depending on the type value of 5 or 0.
                m.setFdrId(folder.getFdrId());
                m.setIdPath(folder.getIdPath());
                m.setTypePath(folder.getTypePath());
                m.setCgsId(cgsId);
                result.add(m);
            }
        }
        return result;
    }

    /**
     *  删除团队文件
     *  @param docList
     *  @param fileList
     *  @param response
     */
    @Override
    public void loadTeamFiles(CsTeamModel docList, List<CFileModel> fileList, Callback2 response) {
        // The form is built from the parent team row and the list of selected files. Its JSON
        // becomes the POST body sent to the delete file-folder endpoint.
        CpcGroupProjectFdrDocForm form = new CpcGroupProjectFdrDocForm(docList, fileList);
        ApiRequest request = new ApiRequest("/group/share/delete/file-folder"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            // No payload is extracted: the whole response object is passed on, so the caller has
            // to read any status fields itself.
            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcGroupProjectFdrDocForm.class, form),
                new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        JSONObject data = (JSONObject) request.lastResult();
                        response.onSuccess(data);
                    }

                    @Override
                    public void onRequestFailed(Exception errorMsg, String errorCode) {
                        response.onFailure(errorMsg, errorCode);
                    }
                });

    }

    /**
     *  重命名文件夹名称
     *  @param targetData
     *  @param targetFile
     *  @param name
     */
    @Override
    public void renameTeamPair(CsTeamModel targetData, CsTeamModel targetFile, String name, Callback2 response) {
        // Both rows and the new name go into the folder-name form. Which fields it takes from each
        // is decided by CpcGroupShareUpdateFdrNameForm.
        CpcGroupShareUpdateFdrNameForm form = new CpcGroupShareUpdateFdrNameForm(targetData, targetFile, name);
        ApiRequest request = new ApiRequest("/group/share/update/project/fdr-name"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcGroupShareUpdateFdrNameForm.class, form), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) request.lastResult();
                response.onSuccess(json);
            }

            @Override
            public void onRequestFailed(Exception errorMsg, String errorCode) {
                response.onFailure(errorMsg, errorCode);
            }
        });
    }

    /**
     *  重命名文件名称
     *  @param targetData
     *  @param targetFile
     *  @param name
     */
    @Override
    public void renameTeam(CsTeamModel targetData, CsTeamModel targetFile, String name, Callback2 response) {
        // Same request shape as renameTeamPair, but it uses the document-name form and the
        // doc-name endpoint.
        CpcGroupShareUpdateDocNameForm form = new CpcGroupShareUpdateDocNameForm(targetData, targetFile, name);
        ApiRequest request = new ApiRequest("/group/share/update/project/doc-name"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcGroupShareUpdateDocNameForm.class, form), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) request.lastResult();
                response.onSuccess(json);
            }

            @Override
            public void onRequestFailed(Exception errorMsg, String errorCode) {
                response.onFailure(errorMsg, errorCode);
            }
        });
    }

    /**
     * 获取团队文件下载临时路径
     */
    @Override
    public void removeTeam(CsTeamModel team, Callback2 response) {
        // GET with the row's cgsId, and with its fdrId sent as docId. For document rows built by
        // convertToTeamModels, fdrId holds the document id.
        ApiRequest request = new ApiRequest("/group/share/download/beforehand-signature-url"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                urlParams.put("cgsId", String.valueOf(team.getCgsId()));
                urlParams.put("docId", String.valueOf(team.getFdrId()));
            }

            // The raw response is returned as is, so the caller must pull the URL out of the JSON
            // itself.
            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) request.lastResult();
                response.onSuccess(json);
            }

            @Override
            public void onRequestFailed(Exception errorMsg, String errorCode) {
                response.onFailure(errorMsg, errorCode);
            }
        });
    }

    /**
     * 创建分享链接
     * @param teamData
     * @param cgsId
     * @param response
     */
    @Override
    public void loadFileAt(CFileModel teamData, int cgsId, int folderId, Callback2 response) {
        // teamData must be a CsTeamModel at runtime, because the cast throws ClassCastException
        // for any other CFileModel. cgsId and folderId go into the form with it.
        CpcShareToCpcGroupShareForm form = new CpcShareToCpcGroupShareForm((CsTeamModel) teamData,cgsId, folderId);
        ApiRequest request = new ApiRequest("/group/share/create/share/link"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            // Returns null when "data" is missing, so onSuccess can receive a null
            // CsShareLinkModel.
            protected CsShareLinkModel parseData(JSONObject data) throws Exception {
                data = data.optJSONObject("data");
                if(data == null) return null;
                return JsonHelper.fromJson(data.toString(),CsShareLinkModel.class);
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcShareToCpcGroupShareForm.class, form),
                new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        CsShareLinkModel team = (CsShareLinkModel) request.lastResult();
                        response.onSuccess(team);
                    }

                    @Override
                    public void onRequestFailed(Exception errorMsg, String errorCode) {
                        response.onFailure(errorMsg, errorCode);
                    }
                });
    }

}
