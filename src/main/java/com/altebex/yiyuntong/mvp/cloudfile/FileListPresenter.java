/*
 * Loads the cloud disk's list screens: folder contents, space search, operation logs, share links
 * and collections. Each method sends one asynchronous GET, with query values taken from a
 * CsAreaFileParamsModel and the session access token sent as "userId". When a response parses to a
 * single object, a missing "data" member is reported as a failure. When it parses to an array, a
 * missing "data" becomes an empty list and the entries are converted into the CFileModel,
 * CFileShareModel or CFileCollectModel classes used by the list views. Results reach the caller
 * only through Callback2.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CpcDocLogModel;
import com.altebex.yiyuntong.model.cs.CsAllAreaFileFolderModel;
import com.altebex.yiyuntong.model.cs.CsAllAreaFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsCollectModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkListModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表页获取数据
 */
public class FileListPresenter extends AreaFileRepository implements AreaFileListContract.AreaFileListPresenter {

    /**
     * 加载文件列表
     */
    @Override
    public void loadAreaList(CsAreaFileParamsModel params, final Callback2 callback) {
        ApiRequest request = new ApiRequest("/sys/folder/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseFolderList(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                // The value sent under the "userId" key is the session's access token, not a user
                // id field.
                map.put("userId", UserSession.getInstance().getAccessToken());
                map.put("position", String.valueOf(params.getPosition()));
                // Position 2 sends the personal space id as folderId. Any other position uses the
                // public id: for example, position 1 with publicWsId 7 sends folderId "7".
                if(params.getPosition()==2){
                    map.put("folderId", String.valueOf(params.getPersonalWsId()));
                }else{
                    map.put("folderId", String.valueOf(params.getPublicWsId()));
                }
                // A filter of -1 means no filter, so the key is left out of the query entirely.
                if (params.getFilter() != -1) {
                    map.put("filter", String.valueOf(params.getFilter()));
                }
            }

            protected CsAllAreaFileFolderModel parseFolderList(JSONObject paramsModel) throws Exception {
                JSONObject data = paramsModel.optJSONObject("data");
                if (null == data) return null;
                return JsonHelper.fromJson(data.toString(), CsAllAreaFileFolderModel.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                CsAllAreaFileFolderModel result = (CsAllAreaFileFolderModel) request.lastResult();
                // A response without a "data" object becomes a failure with a generic server
                // message rather than a null success.
                if (result == null) {
                    callback.onFailure(new IllegalStateException("Response has no data"), "服务器异常");
                    return;
                }
                Object map = result.map(result);
                callback.onSuccess(map);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    /**
     * 加载空间列表
     */
    @Override
    public void loadAreaSections(CsAreaFileParamsModel params, final Callback2 callback) {
        ApiRequest request = new ApiRequest("/sys/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseSearchList(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("userId", UserSession.getInstance().getAccessToken());
                map.put("position", String.valueOf(params.getPosition()));
                // 按盘位置传入对应的空间参数
                switch (params.getPosition()){
                    // Any position other than -2, 2, -1 or 1 matches no case, so neither set of
                    // space parameters is sent, only position.
                    case -2:
                    case 2:
                        map.put("personalWsId", String.valueOf(params.getPersonalWsId()));
                        map.put("personalIdPath", params.getPersonalIdPath());
                        break;
                    case -1:
                    case 1:
                        map.put("publicWsId", String.valueOf(params.getPublicWsId()));
                        map.put("publicIdPath", params.getPublicIdPath());
                        break;
                }
                // -1 again means no filter and drops the key.
                if (params.getFilter() != -1) {
                    map.put("filter", String.valueOf(params.getFilter()));
                }
            }

            protected CsAllAreaFileModel parseSearchList(JSONObject paramsModel) throws Exception {
                JSONObject data = paramsModel.optJSONObject("data");
                if (null == data) return null;
                return JsonHelper.fromJson(data.toString(), CsAllAreaFileModel.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                CsAllAreaFileModel result = (CsAllAreaFileModel) request.lastResult();
                if (result == null) {
                    callback.onFailure(new IllegalStateException("Response has no data"), "服务器异常");
                    return;
                }
                // Unlike the folder lists, the conversion here also receives the position, so the
                // mapped output can differ by area.
                Object o = result.map(params.getPosition(), result);
                callback.onSuccess(o);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    /**
     * 获取文档操作记录列表
     */
    @Override
    public void refreshAreaList(CsAreaFileParamsModel params, final Callback2 callback) {
        ApiRequest request = new ApiRequest("/log/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseDocLogList(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("userId", UserSession.getInstance().getAccessToken());
                // The log query is scoped only by the personal id path; no position or space id is
                // sent.
                map.put("personalIdPath", params.getPersonalIdPath());
                if (params.getFilter() != -1) {
                    map.put("filter", String.valueOf(params.getFilter()));
                }
            }

            protected List<CpcDocLogModel> parseDocLogList(JSONObject paramsModel) throws Exception {
                JSONArray data = paramsModel.optJSONArray("data");
                if (null == data) return null;
                return JsonHelper.fromJsonArray(data.toString(), CpcDocLogModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                List<CpcDocLogModel> result = (List<CpcDocLogModel>) request.lastResult();
                // An absent "data" array yields an empty list, so the callback succeeds with no
                // rows instead of failing.
                if (result == null) result = new ArrayList<>();
                List<CFileModel> list = toFileModels(result);
                callback.onSuccess(list);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    /**
     * Builds one CFileModel per log entry, in the same order. An objType of 2 gives type 0, and
     * any other objType gives type 5. Both branches copy the same name, time, docId as fdrId,
     * colAlias and folderId.
     */
    private List<CFileModel> toFileModels(List<CpcDocLogModel> result) {
        List<CFileModel> ret = new ArrayList<>();
        for (CpcDocLogModel model : result) {
            if (model.getObjType() == 2) {
                CFileModel list = new CFileModel();
                list.setName(model.getDocName());
                // If creatTime cannot be parsed, the stack trace is printed and the time stays 0
                // instead of the row being dropped.
                long date1 = 0;
                try {
                    date1 = DateUtils.parseToMillis(model.getCreatTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                list.setTime(date1);
                list.setType(0);
                list.setFdrId(model.getDocId());
                list.setColAlias(model.getColAlias());
                list.setFolderId(model.getFolderId());
                ret.add(list);
            } else {
                CFileModel list = new CFileModel();
                list.setName(model.getDocName());
                long date1 = 0;
                try {
                    date1 = DateUtils.parseToMillis(model.getCreatTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                list.setTime(date1);
                list.setType(5);
                list.setFdrId(model.getDocId());
                list.setColAlias(model.getColAlias());
                list.setFolderId(model.getFolderId());
                ret.add(list);
            }
        }
        return ret;
    }


    /**
     * 分享文件列表页接口
     */
    @Override
    public void pageAreaList(CsAreaFileParamsModel params, final Callback2 callback) {
        ApiRequest request = new ApiRequest("/share/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseShareList(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("userId",UserSession.getInstance().getAccessToken());
                // docName is always sent empty.
                map.put("docName",  "");
                // isCode and expireDate use -1 to mean "not set", and a key is only added when its
                // value differs from -1.
                if (params.getIsCode() != -1) {
                    map.put("isCode", String.valueOf(params.getIsCode()));
                }
                if (params.getExpireDate() != -1) {
                    map.put("expireDate", String.valueOf(params.getExpireDate()));
                }
            }

            protected List<CsShareLinkListModel> parseShareList(JSONObject paramsModel) throws Exception {
                JSONArray data = paramsModel.optJSONArray("data");
                if (null == data) return null;
                return JsonHelper.fromJsonArray(data.toString(), CsShareLinkListModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                List<CsShareLinkListModel> result = (List<CsShareLinkListModel>) request.lastResult();
                // A missing "data" array is treated as an empty share list.
                if (result == null) result = new ArrayList<>();
                List<CFileShareModel> list = toShareModels(result);
                callback.onSuccess(list);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    /**
     * Creates one share row per link, in the same order. objId is copied into fdrId, and
     * createtime is copied directly with no date parsing. objType 2 gives type 0, and any other
     * value gives type 5.
     */
    private List<CFileShareModel> toShareModels(List<CsShareLinkListModel> result) {
        List<CFileShareModel> ret = new ArrayList<>();
        for (CsShareLinkListModel csShareLinkListModel : result) {
            CFileShareModel model = new CFileShareModel();
            model.setFdrId(csShareLinkListModel.getObjId());
            model.setName(csShareLinkListModel.getDocName());
            model.setTime(csShareLinkListModel.getCreatetime());
            if (csShareLinkListModel.getObjType() == 2) {
                model.setType(0);
            } else {
                model.setType(5);
            }
            model.setViewCount(csShareLinkListModel.getViewCount());
            model.setDownloadCount(csShareLinkListModel.getDownloadCount());
            model.setShareCode(csShareLinkListModel.getShareCode());
            model.setExpiredate(csShareLinkListModel.getExpiredate());
            model.setShareLink(csShareLinkListModel.getShareLink());
            model.setShareUuid(csShareLinkListModel.getShareUuid());
            ret.add(model);
        }
        return ret;
    }

    /**
     * 按个人区路径获取收藏目录数据
     */
    @Override
    public void pageAreaListLegacy(CsAreaFileParamsModel params, final Callback2 callback) {
        // Calls the same path as sortAreaList but also sends the personal id path and space id,
        // and it parses "data" as one folder object rather than an array.
        ApiRequest request = new ApiRequest("/collect/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseCollectFolder(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("userId", UserSession.getInstance().getAccessToken());
                map.put("personalIdPath", params.getPersonalIdPath());
                map.put("personalWsId", String.valueOf(params.getPersonalWsId()));
                if (params.getFilter() != -1) {
                    map.put("filter", String.valueOf(params.getFilter()));
                }
            }

            protected CsAllAreaFileFolderModel parseCollectFolder(JSONObject paramsModel) throws Exception {
                JSONObject data = paramsModel.optJSONObject("data");
                if (null == data) return null;
                return JsonHelper.fromJson(data.toString(), CsAllAreaFileFolderModel.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                CsAllAreaFileFolderModel result = (CsAllAreaFileFolderModel) request.lastResult();
                // A missing "data" object fails the call, matching loadAreaList.
                if (result == null) {
                    callback.onFailure(new IllegalStateException("Response has no data"), "服务器异常");
                    return;
                }
                Object map = result.map(result);
                callback.onSuccess(map);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }

    /**
     * 获取收藏文件列表
     */
    @Override
    public void sortAreaList(CsAreaFileParamsModel params, final Callback2 callback) {
        // Shares the collect search path with pageAreaListLegacy but sends only the token and
        // filter, and it expects "data" to be an array.
        ApiRequest request = new ApiRequest("/collect/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseCollectList(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("userId", UserSession.getInstance().getAccessToken());
                if (params.getFilter() != -1) {
                    map.put("filter", String.valueOf(params.getFilter()));
                }
            }

            protected List<CsCollectModel> parseCollectList(JSONObject paramsModel) throws Exception {
                JSONArray data = paramsModel.optJSONArray("data");
                if (null == data) return null;
                return JsonHelper.fromJsonArray(data.toString(), CsCollectModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                List<CsCollectModel> result = (List<CsCollectModel>) request.lastResult();
                // No "data" array gives an empty collection list.
                if (result == null) result = new ArrayList<>();
                List<CFileCollectModel> list = new ArrayList<>();
                for (CsCollectModel model : result) {
                    CFileCollectModel collectModel = new CFileCollectModel();
                    collectModel.setName(model.getObjName());
                    collectModel.setTime(model.getCreateTime());
                    collectModel.setSize(model.getOldSize());
                    // Every collected entry is given type 5 whatever kind of object it refers to,
                    // and sourceObjId becomes its fdrId.
                    collectModel.setType(5);
                    collectModel.setFdrId(model.getSourceObjId());
                    collectModel.setIdPath(model.getIdPath());
                    collectModel.setValid(model.isValid());
                    collectModel.setUserId(model.getUserId());
                    list.add(collectModel);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }


}
