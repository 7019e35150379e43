/*
 * Sends order and attachment requests to the server. Each method builds a JsonApiRequest or
 * FileUploadRequest, fires it asynchronously and relays the outcome to the supplied Callback2. The
 * class keeps no fields, so each request object and its listener live only for one call. Parsing
 * happens in each request's parseJson override, so by the time onRequestSuccess runs, lastResult
 * already holds a ServerResponse, the raw JSONObject or whatever FileUploadRequest produces.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.request.FileUploadRequest;
import com.altebex.yiyuntong.net.request.JsonApiRequest;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.AttachmentContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateModel implements AttachmentContract.AttachmentModel{

    @Override
    public void loadOrderAttachments(DMSOrder order, final Callback2 callback) {
        JsonApiRequest request = new JsonApiRequest("/PorderController/insertOrder") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        String param = JsonHelper.toJson(DMSOrder.class, order);
        request.asyncPostJson(param, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> http) {
                callback.onSuccess(http.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e, reason);
            }
        });
    }


    @Override
    public void uploadAttachments(List<File> files, final Callback2 callback) {
        FileUploadRequest request = new FileUploadRequest();
        request.setFiles(files);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> http) {
                callback.onSuccess(http.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e, reason);
            }
        });
    }

    @Override
    public void deleteAttachments(final List<Attachment> attachments, final Callback2 callback) {
        // Collects the file id of each attachment in list order, so an empty list posts an empty
        // JSON array.
        JSONArray array = new JSONArray();
        for (Attachment attachment : attachments) {
            array.put(attachment.getFileId());
        }
        JsonApiRequest request = new JsonApiRequest("/POSSController/uploadInfoFromOSS") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Returning the raw JSONObject leaves the extraction of data to onRequestSuccess,
                // where a missing key can still be reported through the callback.
                return json;
            }
        };
        request.asyncPostJson(array.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> http) {
                JSONObject serverResponse = (JSONObject) http.lastResult();
                try {
                    String jsonString = serverResponse.getString("data");
                    // data is read as a string that holds a JSON array of integers, for example
                    // "[12,13]" for two attachments, and is turned into a List of Integer.
                    List orderids = JsonHelper.fromJsonArray(jsonString,Integer[].class);
                    // onSuccess fires only when the server returns exactly one id per attachment
                    // sent. A shorter or longer list calls onFailure.
                    if(attachments.size() == orderids.size()) callback.onSuccess(orderids);
                    else callback.onFailure(new Exception("id count mismatch"), "服务器异常");
                } catch (JSONException e) {
                    // A missing "data" key ends here with a printed stack trace and onFailure.
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e, reason);
            }
        });
    }
}
