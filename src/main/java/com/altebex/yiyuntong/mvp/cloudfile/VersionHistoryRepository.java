/*
 * Handles the group-share history endpoints for one document, which a CsTeamModel identifies by
 * its cgsId and fdrId. Each method builds a one-off anonymous ApiRequest whose parseJson produces
 * the typed result, and runs it asynchronously. The success listener casts lastResult from that
 * same request and hands it to Callback2, and failures forward the exception and message. History
 * listings are turned into CsTeamModel entries that carry the request's cgsId and an fdrId taken
 * from each history docId. A listed entry therefore supplies the cgsId and docId pair that
 * fetchDownloadSignature sends.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcGroupShareDeleteHistoryDocForm;
import com.altebex.yiyuntong.model.cs.CpcShareToCpcGroupShareForm;
import com.altebex.yiyuntong.model.cs.CsAreaFileModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.VersionHistoryContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.sdk.util.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Repository for group-share documents. It lists and deletes history versions, fetches a
 * pre-signed download URL and creates share links, and reports every outcome through the given
 * Callback2.
 */
public class VersionHistoryRepository implements VersionHistoryContract.Model {
    /**
     * Lists the history versions of one document. The GET sends the team model's cgsId and fdrId,
     * the parsed array is mapped by convertToTeamModels, and the callback always receives a
     * List<CsTeamModel>, possibly empty.
     */
    @Override
    public void loadHistoryDocs(final CsTeamModel teamModel, final Callback2 callback2) {
        final ApiRequest request = new ApiRequest("/group/share/history/doc/list") {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return parseHistoryDocs(jsonObj);
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // Base parameters are added first and cgsId and docId after them, so these two
                // keys win if the base uses the same names.
                super.replenishUrlParams(params);
                params.put("cgsId", String.valueOf(teamModel.getCgsId()));
                // The team model's fdrId is what the server expects as docId.
                params.put("docId", String.valueOf(teamModel.getFdrId()));
            }

            protected List<CsAreaFileModel> parseHistoryDocs(JSONObject jsonObj) throws Exception {
                JSONArray array = jsonObj.optJSONArray("data");
                // A response without a "data" array yields null, which convertToTeamModels turns
                // into an empty list.
                if (array == null) {
                    return null;
                }
                List<CsAreaFileModel> areaFileModels =
                        JsonHelper.fromJsonArray(array.toString(), CsAreaFileModel[].class);
                return areaFileModels;
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi api) {
                // This unchecked cast yields null when the response had no data array, and
                // convertToTeamModels accepts that null.
                List<CsAreaFileModel> areaFileModels = (List<CsAreaFileModel>) request.lastResult();

                // cgsId comes from the requesting model, not from the response, so every converted
                // entry belongs to the group that was queried.
                List<CsTeamModel> teamModels = convertToTeamModels(areaFileModels, teamModel.getCgsId());
                callback2.onSuccess(teamModels);
            }

            @Override
            public void onRequestFailed(Exception exception, String msg) {
                callback2.onFailure(exception, msg);
            }
        });
    }

    /**
     * Maps history entries to CsTeamModel and skips null entries. Null input gives an empty list,
     * never null. Every entry takes the caller's cgsId, because the history payload is not read
     * for it.
     */
    private List<CsTeamModel> convertToTeamModels(List<CsAreaFileModel> areaFileModels, int cgsId) {
        List<CsTeamModel> models = new ArrayList<>();
        if (areaFileModels != null) {
            for (CsAreaFileModel src : areaFileModels) {
                if (src == null) {
                    continue;
                }
                CsTeamModel dest = new CsTeamModel();
                // docName becomes the display name of the entry.
                dest.setName(src.getDocName());
                dest.setPath(src.getIdPath());
                // Time stays 0 when updateTime is null or fails to parse, so such entries still
                // appear.
                long time = 0;
                if (src.getUpdateTime() != null) {
                    try {
                        // If the updateTime text does not match the format DateUtils expects,
                        // ParseException is printed here and the time set below stays 0.
                        time = DateUtils.parseDateTime(src.getUpdateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                dest.setTime(time);
                // The entry's size is taken from oldSize.
                dest.setSize(src.getOldSize());
                // type given to history document entries
                dest.setType(5);
                // docId becomes fdrId, the field that getHistoryDocs and getDownloadSignatureUrl
                // send back as docId.
                dest.setFdrId(src.getDocId());
                // idPath is written to both path and idPath on the destination model.
                dest.setIdPath(src.getIdPath());
                dest.setTypePath(src.getTypePath());
                // cosKey, cgsId and rev are copied over unchanged so that each entry keeps the
                // fields of the version it came from.
                dest.setCosKey(src.getCosKey());
                dest.setCgsId(cgsId);
                dest.setRev(src.getRev());

                models.add(dest);
            }
        }
        return models;
    }

    /**
     * Deletes the chosen history versions. The team model and the selected files go into one
     * CpcGroupShareDeleteHistoryDocForm, which is posted as JSON, and the callback receives the
     * raw response object rather than a parsed result.
     */
    @Override
    public void deleteHistoryDocs(final CsTeamModel teamModel, List<CFileModel> fileModels, final Callback2 callback2) {

        CpcGroupShareDeleteHistoryDocForm form =
                new CpcGroupShareDeleteHistoryDocForm(teamModel, fileModels);
        final ApiRequest request2 = new ApiRequest("/group/share/delete/history/doc") {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return parseObject(jsonObj);
            }

            // The response is passed through as it is, so any success flag or data must be read by
            // the caller.
            protected JSONObject parseObject(JSONObject jsonObj) throws Exception {
                return jsonObj;
            }
        };
        request2.asyncPostJson(JsonHelper.toJson(CpcGroupShareDeleteHistoryDocForm.class, form),
                new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi api) {
                        JSONObject data = (JSONObject) request2.lastResult();
                        callback2.onSuccess(data);
                    }

                    @Override
                    public void onRequestFailed(Exception exception, String msg) {
                        callback2.onFailure(exception, msg);
                    }
                });
    }

    /**
     * Requests a pre-signed download URL for the version the team model points at. It sends the
     * same cgsId and docId query parameters as the history listing and passes on the whole
     * response JSON.
     */
    @Override
    public void fetchDownloadSignature(final CsTeamModel teamModel, final Callback2 callback2) {
        final ApiRequest request2 = new ApiRequest("/group/share/download/beforehand-signature-url") {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return parseObject(jsonObj);
            }

            @Override
            protected void replenishUrlParams(Map params) {
                super.replenishUrlParams(params);
                params.put("cgsId", String.valueOf(teamModel.getCgsId()));
                // fdrId is sent as docId here too, which makes an entry produced by
                // convertToTeamModels directly usable for this call.
                params.put("docId", String.valueOf(teamModel.getFdrId()));
            }

            protected JSONObject parseObject(JSONObject jsonObj) throws Exception {
                return jsonObj;
            }
        };
        request2.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi api) {
                JSONObject data = (JSONObject) request2.lastResult();
                callback2.onSuccess(data);
            }

            @Override
            public void onRequestFailed(Exception exception, String msg) {
                callback2.onFailure(exception, msg);
            }
        });
    }

    /**
     * Creates a share link for a file. authX and time are packed into the form together with the
     * file, and the callback gets a CsShareLinkModel or null.
     */
    @Override
    public void createShareLink(final CFileModel fileModel, int authX, int time, final Callback2 callback) {
        // fileModel must be a CsTeamModel at runtime. Any other CFileModel makes this cast throw
        // ClassCastException before a request is built.
        CpcShareToCpcGroupShareForm form = new CpcShareToCpcGroupShareForm((CsTeamModel) fileModel, authX, time);

        final ApiRequest request = new ApiRequest("/group/share/create/share/link") {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return parseShareLink(jsonObj);
            }

            protected CsShareLinkModel parseShareLink(JSONObject jsonObj) throws Exception {
                JSONObject jsonObj2 = jsonObj.optJSONObject("data");
                // Without a "data" object the result is null, and onSuccess then receives null.
                if (jsonObj2 == null) {
                    return null;
                }
                // Only the data object is deserialized, and fields outside it are dropped.
                return JsonHelper.fromJson(jsonObj2.toString(), CsShareLinkModel.class);
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcShareToCpcGroupShareForm.class, form),
                new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                // The cast matches parseShareLink's return type, so the value may be null when the
                // response had no data object.
                CsShareLinkModel shareLink = (CsShareLinkModel) request.lastResult();
                callback.onSuccess(shareLink);
            }

            @Override
            public void onRequestFailed(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }
}
