/*
 * Keeps the current user's search history in the local LitePal database and runs keyword searches
 * against several server endpoints. Each search method builds an anonymous ApiRequest that adds
 * query parameters in replenishUrlParams and parses the response's "data" field in parseJson. It
 * then calls asyncGet, and the success listener reads the parsed value back through
 * request.lastResult(), converts it to the list or model the view expects, and passes it to the
 * Callback2. Request failures are forwarded to callback.onFailure unchanged.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import android.text.TextUtils;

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
import com.altebex.yiyuntong.model.cs.SearchHistoryModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileContract;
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
import org.litepal.crud.DataSupport;

public class FileSearchPresenter extends AreaFileRepository implements AreaFileContract.AreaFilePresenter {

    /**
     * 加载搜索记录
     *
     * @return 10条记录
     */
    @Override
    public List<SearchHistoryModel> loadHistory() {
        // Filters by the logged-in user's id from the session and orders newest first by
        // createTime. The limit of 10 means at most ten rows come back, and fewer if the user has
        // fewer saved.
        return DataSupport.where("userId = ?", UserSession.getInstance().getUserData().getUserid())
                .order("createTime desc").limit(10).find(SearchHistoryModel.class);
    }

    /**
     * 清除搜索记录
     */
    @Override
    public void clearHistory() {
        // Removes every history row whose userId matches the current session user; rows stored
        // under other user ids are left in place.
        DataSupport.deleteAll(SearchHistoryModel.class, "userId = ?",
                UserSession.getInstance().getUserData().getUserid());
    }

    /**
     * 存储搜索记录
     *
     * @param key
     *          关键字
     */
    @Override
    public void saveHistory(String key) {
        // The key is trimmed both here and in the lookup below, so "abc " and "abc" count as the
        // same entry.
        SearchHistoryModel model = new SearchHistoryModel(key.trim());
        // The lookup matches on the trimmed key alone and does not filter by userId.
        List<SearchHistoryModel> models = DataSupport.where("key = ?",
                key.trim()).find(SearchHistoryModel.class);
        // A new key is simply saved. For an existing key, only the first matching row is deleted
        // and the freshly built model is saved in its place, so at most one older duplicate is
        // removed per call.
        if (models.isEmpty()) {
            model.save();
        } else {
            deleteSearchHistory(models.get(0).getId());
            model.save();
        }
    }

    private void deleteSearchHistory(Long id) {
        DataSupport.delete(SearchHistoryModel.class, id);
    }

    @Override
    public void loadArea(CsAreaFileParamsModel params, final Callback2 callback) {
        // parseAreaFiles produces a CsAllAreaFileModel, or null when "data" is absent; the success
        // listener below treats null as a server failure.
        ApiRequest request = new ApiRequest("/sys/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseAreaFiles(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                // The userId parameter is filled with the session access token, not the numeric
                // user id.
                map.put("userId", UserSession.getInstance().getAccessToken());
                map.put("search", params.getSearch());
                map.put("position", String.valueOf(params.getPosition()));
                // 按搜索范围附加个人/公共空间参数
                switch (params.getPosition()) {
                    case -2:
                    case 2: {
                        map.put("personalWsId", String.valueOf(params.getPersonalWsId()));
                        map.put("personalIdPath", params.getPersonalIdPath());
                        break;
                    }
                    case -1:
                    case 1: {
                        map.put("publicWsId", String.valueOf(params.getPublicWsId()));
                        map.put("publicIdPath", params.getPublicIdPath());
                        break;
                    }
                    case 0: {
                        map.put("personalWsId", String.valueOf(params.getPersonalWsId()));
                        map.put("personalIdPath", params.getPersonalIdPath());
                        map.put("publicWsId", String.valueOf(params.getPublicWsId()));
                        map.put("publicIdPath", params.getPublicIdPath());
                        break;
                    }
                }
            }

            protected CsAllAreaFileModel parseAreaFiles(JSONObject json) throws Exception {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return null;
                }
                return JsonHelper.fromJson(data.toString(), CsAllAreaFileModel.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                CsAllAreaFileModel model = (CsAllAreaFileModel) request.lastResult();
                // A response without a "data" object is turned into a failure carrying an
                // IllegalStateException, so the callback never receives null here.
                if (model == null) {
                    callback.onFailure(new IllegalStateException("Response has no data"), "服务器异常");
                    return;
                }
                // For any position other than 0, the model is passed through model.map with that
                // position before delivery. Position 0 delivers the parsed model as is.
                if (params.getPosition() != 0) {
                    callback.onSuccess(model.map(params.getPosition(), model));
                } else {
                    callback.onSuccess(model);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void searchArea(CsAreaFileParamsModel params, final Callback2 callback) {
        // Searches the log list and returns a JSON array under "data", which is converted to
        // CFileModel entries by convertLogs.
        ApiRequest request = new ApiRequest("/log/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseLogs(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("userId", UserSession.getInstance().getAccessToken());
                map.put("personalIdPath", params.getPersonalIdPath());
                map.put("search", params.getSearch());
                // A filter of -1 means no filter parameter is sent; any other value is sent as its
                // decimal string.
                if (params.getFilter() != -1) {
                    map.put("filter", String.valueOf(params.getFilter()));
                }
            }

            protected List<CpcDocLogModel> parseLogs(JSONObject json) throws Exception {
                JSONArray array = json.optJSONArray("data");
                if (array == null) {
                    return null;
                }
                return JsonHelper.fromJsonArray(array.toString(), CpcDocLogModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The result may be null when "data" is not an array. convertLogs maps that to an
                // empty list, so onSuccess always receives a list.
                List<CpcDocLogModel> data = (List<CpcDocLogModel>) request.lastResult();
                callback.onSuccess(convertLogs(data));
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * Builds one CFileModel per log entry, in input order, and returns an empty list for null
     * input.
     */
    private List<CFileModel> convertLogs(List<CpcDocLogModel> data) {
        List<CFileModel> files = new ArrayList<>();
        if (data == null) {
            return files;
        }
        for (CpcDocLogModel log : data) {
            CFileModel file = new CFileModel();
            // Both branches copy the same fields and differ only in the type value. objType 6
            // becomes type 5, and every other objType becomes type 0. For example, objType 3 gives
            // type 0.
            if (log.getObjType() == 6) {
                file.setName(log.getDocName());
                long time = 0;
                // If creatTime cannot be parsed, the stack trace is printed and the time stays 0,
                // so one bad date does not abort the whole conversion.
                try {
                    time = DateUtils.parseTime(log.getCreatTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                file.setTime(time);
                file.setType(5);
                file.setFdrId(log.getDocId());
                file.setColAlias(log.getColAlias());
            } else {
                file.setName(log.getDocName());
                long time = 0;
                try {
                    time = DateUtils.parseTime(log.getCreatTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                file.setTime(time);
                file.setType(0);
                file.setFdrId(log.getDocId());
                file.setColAlias(log.getColAlias());
            }
            files.add(file);
        }
        return files;
    }

    @Override
    public void filterArea(CsAreaFileParamsModel params, final Callback2 callback) {
        // Share-link search; the result is converted by convertShares into CFileShareModel
        // entries.
        ApiRequest request = new ApiRequest("/share/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseShareLinks(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("userId", UserSession.getInstance().getAccessToken());
                // TextUtils.isEmpty covers both null and "", so docName is sent as an empty value
                // instead of null when there is no search text.
                map.put("docName", TextUtils.isEmpty(params.getSearch()) ? "" : params.getSearch());
            }

            protected List<CsShareLinkListModel> parseShareLinks(JSONObject json) throws Exception {
                JSONArray array = json.optJSONArray("data");
                if (array == null) {
                    return null;
                }
                return JsonHelper.fromJsonArray(array.toString(), CsShareLinkListModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // A null result, when "data" is missing or not an array, becomes an empty list in
                // convertShares.
                List<CsShareLinkListModel> data = (List<CsShareLinkListModel>) request.lastResult();
                callback.onSuccess(convertShares(data));
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /**
     * Maps each share link to a CFileShareModel in input order and returns an empty list for null
     * input.
     */
    private List<CFileShareModel> convertShares(List<CsShareLinkListModel> data) {
        List<CFileShareModel> fileShares = new ArrayList<>();
        if (data == null) {
            return fileShares;
        }
        for (CsShareLinkListModel share : data) {
            CFileShareModel fileShare = new CFileShareModel();
            fileShare.setFdrId(share.getObjId());
            fileShare.setName(share.getDocName());
            fileShare.setTime(share.getCreatetime());
            // Here objType 2 maps to type 0 and every other objType maps to type 5. For example,
            // objType 1 gives type 5.
            if (share.getObjType() == 2) {
                fileShare.setType(0);
            } else {
                fileShare.setType(5);
            }
            // View count, download count, share code, expiry, link and uuid are copied one to one.
            fileShare.setViewCount(share.getViewCount());
            fileShare.setDownloadCount(share.getDownloadCount());
            fileShare.setShareCode(share.getShareCode());
            fileShare.setExpiredate(share.getExpiredate());
            fileShare.setShareLink(share.getShareLink());
            fileShare.setShareUuid(share.getShareUuid());
            fileShares.add(fileShare);
        }
        return fileShares;
    }

    @Override
    public void loadAreaLegacy(CsAreaFileParamsModel params, final Callback2 callback) {
        // This uses the same endpoint as refreshArea, but it also sends the personal workspace id
        // and id path, and it expects "data" to be a JSON object rather than an array.
        ApiRequest request = new ApiRequest("/collect/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseFolder(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("userId", UserSession.getInstance().getAccessToken());
                map.put("personalIdPath", params.getPersonalIdPath());
                map.put("personalWsId", String.valueOf(params.getPersonalWsId()));
                map.put("search", params.getSearch());
                if (params.getFilter() != -1) {
                    map.put("filter", String.valueOf(params.getFilter()));
                }
            }

            protected CsAllAreaFileFolderModel parseFolder(JSONObject json) throws Exception {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return null;
                }
                return JsonHelper.fromJson(data.toString(), CsAllAreaFileFolderModel.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                CsAllAreaFileFolderModel model = (CsAllAreaFileFolderModel) request.lastResult();
                // A missing "data" object is reported as a failure. Otherwise the model is passed
                // through model.map(model) before delivery.
                if (model == null) {
                    callback.onFailure(new IllegalStateException("Response has no data"), "服务器异常");
                    return;
                }
                callback.onSuccess(model.map(model));
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void refreshArea(CsAreaFileParamsModel params, final Callback2 callback) {
        // This expects "data" to be a JSON array of collect entries. Unlike loadAreaLegacy, it
        // sends no workspace id or id path.
        ApiRequest request = new ApiRequest("/collect/search/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseCollects(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                map.put("userId", UserSession.getInstance().getAccessToken());
                map.put("search", params.getSearch());
                if (params.getFilter() != -1) {
                    map.put("filter", String.valueOf(params.getFilter()));
                }
            }

            protected List<CsCollectModel> parseCollects(JSONObject json) throws Exception {
                JSONArray array = json.optJSONArray("data");
                if (array == null) {
                    return null;
                }
                return JsonHelper.fromJsonArray(array.toString(), CsCollectModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                List<CsCollectModel> data = (List<CsCollectModel>) request.lastResult();
                List<CFileCollectModel> files = new ArrayList<>();
                // A null result is replaced by an empty list, so onSuccess receives an empty list
                // instead of failing.
                for (CsCollectModel collect : data != null ? data : new ArrayList<CsCollectModel>()) {
                    CFileCollectModel file = new CFileCollectModel();
                    file.setName(collect.getObjName());
                    file.setTime(collect.getCreateTime());
                    file.setSize(collect.getOldSize());
                    // Every collect entry is marked type 5. Its fdrId comes from sourceObjId, not
                    // from the entry's own id, and its size from oldSize.
                    file.setType(5);
                    file.setFdrId(collect.getSourceObjId());
                    file.setIdPath(collect.getIdPath());
                    file.setValid(collect.isValid());
                    file.setUserId(collect.getUserId());
                    files.add(file);
                }
                callback.onSuccess(files);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }
}
