/*
 * Implements the file-transfer presenter contract as a thin client for the cloud drive backend.
 * Most methods turn the given file models into a JSON form or query parameters and issue one HTTP
 * call through an anonymous ApiRequest subclass. Each subclass parses the response in its
 * parseJson override, and the listener reads the value back through lastResult() and hands it,
 * cast to that override's return type, to the caller's Callback2, while failures pass straight to
 * onFailure. Two methods send no HTTP request: startSingle signs a COS object URL on a new thread,
 * and resumeTransfers persists models through LitePal. The class holds no fields, so calls are
 * independent of each other.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.activity.apply.cs.storage.CosClientManager;
import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.CollectForm;
import com.altebex.yiyuntong.model.cs.AreaCollectForm;
import com.altebex.yiyuntong.model.cs.CpcDeleteClearForm;
import com.altebex.yiyuntong.model.cs.CpcDocAndFdrDeleteForm;
import com.altebex.yiyuntong.model.cs.CpcDocAndFdrRevivificationForm3;
import com.altebex.yiyuntong.model.cs.CpcDocLogDeleteForms;
import com.altebex.yiyuntong.model.cs.CpcDocRechristenForm;
import com.altebex.yiyuntong.model.cs.CpcFdrRechristenForm;
import com.altebex.yiyuntong.model.cs.CpcShareDelayDateForm;
import com.altebex.yiyuntong.model.cs.CpcShareForm;
import com.altebex.yiyuntong.model.cs.CsCollectDeleteModel;
import com.altebex.yiyuntong.model.cs.CsRecentUseModel;
import com.altebex.yiyuntong.model.cs.CsRemoveFileModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.model.cs.ObjRevivificationModel;
import com.altebex.yiyuntong.model.cs.FdrDocModel;
import com.altebex.yiyuntong.model.cs.ShareAddCountForm;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileTransferContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.PresignedUrlRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Every request below builds its own ApiRequest, and its listener captures that local request, so
 * two calls never share parsing state.
 */
public class AreaFileRepository implements FileTransferContract.FileTransferPresenter {

    /**
     * Runs the signing on a new thread, so the call returns at once and the callback fires later
     * on that worker thread rather than on the caller's thread.
     */
    @Override
    public void startSingle(CFileModel model,Callback2 callback){
        new Thread(() -> requestPresignedUrl(model, callback)).start();
    }

    /**
     * Persists the whole list through LitePal on the calling thread, and no request is made; the
     * models must be LitePal-mappable for saveAll to store them.
     */
    @Override
    public void resumeTransfers(List<CFileTransferModel> resumes) {
        DataSupport.saveAll(resumes);
    }

    /**
     * Produces a presigned GET URL for the model's COS key and reports it through the callback;
     * only CosXmlClientException is caught, so other runtime errors end the worker thread without
     * a callback.
     */
    private static void requestPresignedUrl(CFileModel model, Callback2 callback) {
        String cosKey = model.getCosKey();
        // The object path is the model's stored COS key, so a model whose key was never filled in
        // (see copyCosInfo) cannot be signed for the right object.
        PresignedUrlRequest presignedUrlRequest = new PresignedUrlRequest("yyt-disk-APPID", cosKey);
        // The boolean argument selects which client the manager hands back; this method always
        // asks for the true variant.
        CosXmlService cosXmlService = CosClientManager.getInstance().getService(true);
        try {
            // Signing is computed by the SDK client from its configured credentials, and the
            // resulting URL string is what onSuccess receives.
            String presignedUrl = cosXmlService.getPresignedURL(presignedUrlRequest);
            callback.onSuccess(presignedUrl);
        } catch (CosXmlClientException e) {
            e.printStackTrace();
            callback.onFailure(e,e.getMessage());
        }
    }


    /**
     * Splits the selected items into two id lists by type and posts them with the context model to
     * the recycle-bin delete endpoint; the callback receives a List of CsRemoveFileModel, or null
     * when the response has no data array.
     */
    @Override
    public void startWithList(CFileModel model, List<CFileModel> data, Callback2 callback) {
        // Items whose type is 0 go into ts and every other type goes into ds; for example types
        // [0, 1, 0] with ids [4, 9, 7] give ts = [4, 7] and ds = [9].
        List<Integer> ds = new ArrayList<>();
        List<Integer> ts = new ArrayList<>();
        for (CFileModel datum : data) {
            int type = datum.getType();
            if (type == 0) {
                ts.add(datum.getFdrId());
            } else {
                ds.add(datum.getFdrId());
            }
        }
        // ds is passed before ts, matching the constructor's parameter order, so swapping them
        // would send folder and document ids under the wrong keys.
        CpcDocAndFdrDeleteForm deleteForm=new CpcDocAndFdrDeleteForm(model,ds,ts);
        ApiRequest request = new ApiRequest("/recycle/bin/delete") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseRemoveFiles(json);
            }

            // A missing or non-array data field yields null rather than an exception, so onSuccess
            // can be called with null.
            protected List<CsRemoveFileModel> parseRemoveFiles(JSONObject json) throws Exception {
                JSONArray jsonArray = json.optJSONArray("data");
                if (jsonArray == null) {
                    return null;
                }
                return JsonHelper.fromJsonArray(jsonArray.toString(), CsRemoveFileModel[].class);
            }
        };
        // The form is serialized with its explicit class so the JSON body mirrors the
        // CpcDocAndFdrDeleteForm fields.
        request.asyncPostJson(JsonHelper.toJson(CpcDocAndFdrDeleteForm.class,deleteForm), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The cast is unchecked; it holds because this request's parseJson returns a List
                // of CsRemoveFileModel or null.
                List<CsRemoveFileModel> first=(List<CsRemoveFileModel>) request.lastResult();
                callback.onSuccess(first);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Posts a share request built from the model, the day count and the data type, and returns the
     * parsed CsShareLinkModel, or null when data is absent.
     */
    @Override
    public void startSized(CFileModel model,int numberDay,int dataType,Callback2 callback) {
        CpcShareForm shareForm=new CpcShareForm(model,numberDay,dataType);
        ApiRequest request = new ApiRequest("/share/save") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseShareLink(json);
            }

            protected CsShareLinkModel parseShareLink(JSONObject json) throws Exception {
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    return null;
                }
                return JsonHelper.fromJson(jsonObject.toString(), CsShareLinkModel.class);
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcShareForm.class,shareForm), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // This local shadows the method parameter named model, so inside the listener
                // model refers to the parsed link, not the file.
                CsShareLinkModel model = (CsShareLinkModel) request.lastResult();
                callback.onSuccess(model);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Asks the server whether a folder named name already exists under the model's folder; the
     * callback receives the full response JSONObject so the caller can inspect any field.
     */
    @Override
    public void startRenamed(CFileModel model, String name, Callback2 callback) {
        ApiRequest request = new ApiRequest("/fdr/same-folder-name") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            @Override
            protected void replenishUrlParams(Map param) {
                super.replenishUrlParams(param);
                param.put("folder", String.valueOf(model.getFdrId()));
                param.put("fdrName", name);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }
        };
        // Sent as GET, so the values travel only as URL parameters and there is no body.
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject model = (JSONObject) request.lastResult();
                callback.onSuccess(model);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Checks a batch of names for clashes inside folderId; the callback receives the list of names
     * the server returns from the data array.
     */
    @Override
    public void startBatch(int folderId, List<CFileModel> data, Callback2 callback) {
        StringBuilder docNamesBuilder = new StringBuilder();
        // The flag starts false so no comma precedes the first name, then turns true; names a.txt
        // and b.doc join to a.txt,b.doc, and an empty list sends an empty docNames value.
        boolean first = false;
        for (CFileModel datum : data) {
            if (first) {
                docNamesBuilder.append(",");
            }
            docNamesBuilder.append(datum.getName());
            first = true;
        }
        // Copied into a final local so the anonymous subclass can capture it in
        // replenishUrlParams.
        final String docNames = docNamesBuilder.toString();
        ApiRequest request = new ApiRequest("/doc/same-file-name") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseDocNames(json);
            }

            @Override
            protected void replenishUrlParams(Map param) {
                super.replenishUrlParams(param);
                param.put("folder", String.valueOf(folderId));
                param.put("docNames", docNames);
            }

            // Decodes the data array as strings into a List.
            protected List<String> parseDocNames(JSONObject json) throws Exception {
                JSONArray jsonArray = json.optJSONArray("data");
                return JsonHelper.fromJsonArray(jsonArray.toString(), String[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                List<String> first = (List<String>) request.lastResult();
                callback.onSuccess(first);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Posts a folder rename built from the folder, its parent, the new name and a type value, and
     * passes back the whole response JSON without reading any field of it.
     */
    @Override
    public void startNamed(CFileModel model, CFileModel parent, String name,int type ,Callback2 callback) {
        // The form takes model, parent, name and type in that order, and its field names decide
        // the JSON keys the server sees.
        CpcFdrRechristenForm formNew=new CpcFdrRechristenForm(model,parent,name,type);
        ApiRequest request = new ApiRequest("/fdr/update/folder-new") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }

        };
        request.asyncPostJson(JsonHelper.toJson(CpcFdrRechristenForm.class,formNew), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject = (JSONObject) request.lastResult();
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Same pattern as startNamed but for a document: posts the rename form to the file-name
     * endpoint and returns the raw response object.
     */
    @Override
    public void retryNamed(CFileModel docId, CFileModel model, String docName,int type, Callback2 callback) {
        // The parameter called docId is a CFileModel and is passed first, followed by model, so
        // both models feed the form together.
        CpcDocRechristenForm formDoc=new CpcDocRechristenForm(docId,model,docName,type);
        ApiRequest request = new ApiRequest("/doc/update/file-name") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }

        };
        request.asyncPostJson(JsonHelper.toJson(CpcDocRechristenForm.class,formDoc), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject = (JSONObject) request.lastResult();
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Collects the selected items into a target folder; ids are split by type as in startWithList
     * and the source folder id is taken from the first item's path.
     */
    @Override
    public void startPair(List<CFileModel> data, CFileModel model, CFileModel parent, Callback2 callback) {
        List<Integer> ds = new ArrayList<>();
        List<Integer> ts = new ArrayList<>();
        for (CFileModel datum : data) {
            int type = datum.getType();
            if (type == 0) {
                ts.add(datum.getFdrId());
            } else {
                ds.add(datum.getFdrId());
            }
        }
        // Stays 0 when data is empty, so an empty selection still posts a form, with folder id 0.
        int fldrId=0;
        if(!data.isEmpty()){
            // the parent folder id is the second-to-last segment of the id path
            CFileModel model1=data.get(0);
            String idPath = model1.getIdPath();
            // The regex is a single escaped backslash, so a path 1\5\12 splits into [1, 5, 12] and
            // split[length-2] yields 5.
            String[] split = idPath.split("\\\\");
            // Only the first item's path is read, so every selected item is taken to share that
            // parent; a path with fewer than two segments throws ArrayIndexOutOfBoundsException,
            // and a non-numeric segment throws NumberFormatException.
            fldrId=Integer.valueOf(split[split.length-2]);
        }
        // Here the ds list precedes ts, and parent is the target the caller passed.
        CollectForm form=new CollectForm( ds, ts, parent,fldrId);
        ApiRequest request = new ApiRequest("/collect/save") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseFdrDoc(json);
            }

            protected FdrDocModel parseFdrDoc(JSONObject json) throws Exception {
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    return null;
                }
                return JsonHelper.fromJson(jsonObject.toString(), FdrDocModel.class);
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CollectForm.class,form), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                FdrDocModel first = (FdrDocModel) request.lastResult();
                callback.onSuccess(first);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Saves a collect request for the whole list; the endpoint depends on the runtime type of the
     * first element, and the callback gets a FdrDocModel or null.
     */
    @Override
    public void startList(List<CFileModel> data, Callback2 callback) {
        AreaCollectForm form=new AreaCollectForm(data);
        // data must hold at least one element, since get(0) on an empty list throws before any
        // request is sent.
        CFileModel fileModel = data.get(0);
        String url;
        // A team model routes the whole list to the group share endpoint, even if later elements
        // are of another subtype.
        if(fileModel instanceof CsTeamModel){
            url="/group/share/save/collect";
        }else{
            url="/collect/save";
        }
        ApiRequest request = new ApiRequest(url) {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseFdrDoc(json);
            }

            protected FdrDocModel parseFdrDoc(JSONObject json) throws Exception {
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    return null;
                }
                return JsonHelper.fromJson(jsonObject.toString(), FdrDocModel.class);
            }
        };
        request.asyncPostJson(JsonHelper.toJson(AreaCollectForm.class,form), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                FdrDocModel first = (FdrDocModel) request.lastResult();
                callback.onSuccess(first);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Removes the selected items from the collection by posting the type-split id lists with the
     * context model; the callback gets the raw response.
     */
    @Override
    public void retryWithList(CFileModel model,List<CFileModel> data, Callback2 callback) {
        List<Integer> ds = new ArrayList<>();
        List<Integer> ts = new ArrayList<>();
        for (CFileModel datum : data) {
            int type = datum.getType();
            if (type == 0) {
                ts.add(datum.getFdrId());
            } else {
                ds.add(datum.getFdrId());
            }
        }
        CpcDocAndFdrDeleteForm deleteForm=new CpcDocAndFdrDeleteForm(model,ds,ts);
        // Shares its path with cancelWithList, but this method sends a single form object whereas
        // that one sends a JSON array.
        ApiRequest request = new ApiRequest("/collect/delete") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }

        };
        request.asyncPostJson(JsonHelper.toJson(CpcDocAndFdrDeleteForm.class,deleteForm), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject = (JSONObject) request.lastResult();
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Builds one delete entry per collected item and posts them as a JSON array to the collect
     * delete endpoint.
     */
    @Override
    public void cancelWithList(CFileModel model,List<CFileModel> data, Callback2 callback) {
        List<CsCollectDeleteModel>dd=new ArrayList<>();
        for (CFileModel datum : data) {
            // Each element must be a CFileCollectModel at runtime; any other subtype throws
            // ClassCastException here, before a request exists.
            CFileCollectModel collectModel=(CFileCollectModel)datum;
            CsCollectDeleteModel deleteModel=new CsCollectDeleteModel(collectModel);
            dd.add(deleteModel);
        }
        ApiRequest request = new ApiRequest("/collect/delete") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }

        };
        // listToJson turns the entries into a JSON array body.
        request.asyncPostJson(JsonHelper.listToJson(dd), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject = (JSONObject) request.lastResult();
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Same type split and form as startWithList, but posted to the real-delete recycle endpoint,
     * and the callback gets the whole response JSON instead of a parsed list.
     */
    @Override
    public void pauseWithList(CFileModel model,List<CFileModel> data, Callback2 callback) {
        List<Integer> ds = new ArrayList<>();
        List<Integer> ts = new ArrayList<>();
        for (CFileModel datum : data) {
            int type = datum.getType();
            if (type == 0) {
                ts.add(datum.getFdrId());
            } else {
                ds.add(datum.getFdrId());
            }
        }
        CpcDocAndFdrDeleteForm deleteForm=new CpcDocAndFdrDeleteForm(model,ds,ts);
        ApiRequest request = new ApiRequest("/recycle/bin/delete/real") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }

        };
        request.asyncPostJson(JsonHelper.toJson(CpcDocAndFdrDeleteForm.class,deleteForm), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject = (JSONObject) request.lastResult();
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });

    }

    /**
     * Restores from the recycle bin using only the first item and the days value; the callback
     * gets an ObjRevivificationModel or null.
     */
    @Override
    public void startRange(List<CFileModel> data,int type,int days,Callback2 callback) {
        // data.get(0) requires a non-empty list, and no other element of data goes into the form.
        CpcDocAndFdrRevivificationForm3 form3=new CpcDocAndFdrRevivificationForm3(data.get(0),days);
        ApiRequest request = new ApiRequest("/recycle/bin/revivification") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseRevivification(json);
            }

            protected ObjRevivificationModel parseRevivification(JSONObject json) throws Exception {
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    return null;
                }
                return JsonHelper.fromJson(jsonObject.toString(), ObjRevivificationModel.class);
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcDocAndFdrRevivificationForm3.class,form3), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                ObjRevivificationModel first = (ObjRevivificationModel) request.lastResult();
                callback.onSuccess(first);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Posts a clear request built from one model to the recycle-bin clear endpoint and returns the
     * raw response.
     */
    @Override
    public void retrySingle(CFileModel model,  Callback2 callback) {
        CpcDeleteClearForm form=new CpcDeleteClearForm(model);
        ApiRequest request = new ApiRequest("/recycle/bin/delete/clear") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcDeleteClearForm.class,form), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject = (JSONObject) request.lastResult();
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Builds one log-delete entry per item and posts them together as a JSON array, one entry per
     * selected item in list order.
     */
    @Override
    public void retryList(List<CFileModel> data,  Callback2 callback) {
        List<CpcDocLogDeleteForms> forms=new ArrayList<>();
        for (CFileModel datum : data) {
            CpcDocLogDeleteForms form=new CpcDocLogDeleteForms();
            form.setDocId(datum.getFdrId());
            // objType is 2 for type 0 and 6 for every other type; this mapping is the only thing
            // that separates the two kinds in the request.
            if(datum.getType()==0){
                form.setObjType(2);
            }else{
                form.setObjType(6);
            }
            forms.add(form);
        }
        // The response is not interpreted, only handed back whole.
        ApiRequest request = new ApiRequest("/log/delete/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }

        };
        request.asyncPostJson(JsonHelper.listToJson(forms), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject = (JSONObject) request.lastResult();
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Fetches COS key and size for the given items, writes them into those same models, and passes
     * the updated input list to onSuccess rather than the server response.
     */
    @Override
    public void cancelList(List<CFileModel> data,  Callback2 callback) {
        // Joined the same way as docNames in startBatch; ids 3, 8 and 15 become 3,8,15.
        StringBuilder docIdsBuilder=new StringBuilder();
        boolean first = false;
        for (CFileModel datum : data) {
            if(first){
                docIdsBuilder.append(",");
            }
            docIdsBuilder.append(datum.getFdrId());
            first = true;
        }
        final String docIds = docIdsBuilder.toString();
        ApiRequest request = new ApiRequest("/doc/cos-key") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseRecentUses(json);
            }

            @Override
            protected void replenishUrlParams(Map param) {
                super.replenishUrlParams(param);
                param.put("docIds", docIds);
            }

            // A missing data array gives null here, which copyCosInfo then reaches through
            // models.get.
            protected List<CsRecentUseModel> parseRecentUses(JSONObject json) throws Exception {
                JSONArray jsonArray = json.optJSONArray("data");
                if (jsonArray == null)
                    return null;
                return JsonHelper.fromJsonArray(jsonArray.toString(), CsRecentUseModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                List<CsRecentUseModel> results=(List<CsRecentUseModel>) request.lastResult();
                // Mutates the caller's models in place before the callback, so onSuccess sees data
                // already filled with size and COS key.
                copyCosInfo(data,results);
                callback.onSuccess(data);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Pairs entries by index, so the response must list exactly one model per requested id in
     * request order; if it is shorter, models.get throws IndexOutOfBoundsException.
     */
    private void copyCosInfo(List<CFileModel> data, List<CsRecentUseModel> models) {
        for (int i = 0; i < data.size(); i++) {
            CFileModel model = data.get(i);
            // Item i gets the size and key of result i; a server that reordered results would give
            // an item another file's key.
            CsRecentUseModel result = models.get(i);
            model.setSize(result.getOldSize());
            model.setCosKey(result.getCosKey());
        }
    }

    /**
     * Posts the share uuid and code to the share delete endpoint and returns the raw response
     * JSON.
     */
    @Override
    public void startShareSingle(CFileShareModel model,  Callback2 callback) {
        ShareAddCountForm cpcShareForm = new ShareAddCountForm();
        cpcShareForm.setShare(model.getShareUuid());
        // A null share code is sent as an empty string, so the JSON body always carries a string
        // for shareCode.
        cpcShareForm.setShareCode(model.getShareCode() == null ? "" : model.getShareCode());
        ApiRequest request = new ApiRequest("/share/delete/share") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(ShareAddCountForm.class, cpcShareForm), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject = (JSONObject) request.lastResult();
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Extends an existing share by the given number of days, posting the uuid and day count and
     * returning the raw response.
     */
    @Override
    public void startShare(CFileShareModel model, int day, Callback2 callback) {
        CpcShareDelayDateForm shareForm=new CpcShareDelayDateForm();
        shareForm.setShare(model.getShareUuid());
        shareForm.setNumberDays(day);
        ApiRequest request = new ApiRequest("/share/delay/date") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcShareDelayDateForm.class, shareForm), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject = (JSONObject) request.lastResult();
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }

    /**
     * Requests the current user's permission on the model's folder, passing fdrId as a URL
     * parameter.
     */
    @Override
    public void cancelSingle(CFileModel model,  Callback2 callback) {
        ApiRequest request = new ApiRequest("/common/area/permission/user/fdr") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseString(json);
            }

            @Override
            protected void replenishUrlParams(Map param) {
                super.replenishUrlParams(param);
                param.put("fdrId", String.valueOf(model.getFdrId()));
            }

            // org.json optString returns an empty string when data is missing, so the callback
            // gets an empty string rather than null in that case.
            protected String parseString(JSONObject json) throws Exception {
                return json.optString("data");
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                String results=(String) request.lastResult();
                callback.onSuccess(results);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                callback.onFailure(exception, message);
            }
        });
    }
}
