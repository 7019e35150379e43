/*
 * Calls the order endpoints: it fetches one order's details, posts edits, posts a delete by
 * orderid, uploads files, looks up attachment ids, and sends two status-changing posts whose JSON
 * body the caller builds. Every method creates a fresh request, customizes its URL parameters or
 * parsing in an anonymous subclass, and forwards the listener's success or failure to the given
 * Callback2. Where parseJson returns the raw JSONObject, the success handler does its own checking
 * or extraction. Where it returns a DMSOrder or ServerResponse, the result is passed through
 * untouched. The class has no fields, so calls do not affect one another.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.request.FileUploadRequest;
import com.altebex.yiyuntong.net.request.JsonApiRequest;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.OrderAttachmentContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel implements OrderAttachmentContract.OrderAttachmentModel {
    @Override
    public void loadAttachmentPage(final int id, final Callback2 callback) {
        JsonApiRequest request = new JsonApiRequest("/PorderController/detailsOrder") {
            @Override
            protected void replenishUrlParams(Map params) {
                // The orderid entry is put before delegating to the superclass hook, so that hook
                // already sees it in the map.
                params.put("orderid",String.valueOf(id));
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // The data field is read as a string and mapped onto DMSOrder, so the callback
                // gets a typed order rather than the raw reply.
                String jsonString = json.getString("data");
                DMSOrder order = JsonHelper.fromJson(jsonString, DMSOrder.class);
                return order;
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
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
    public void loadOrder(DMSOrder order, final Callback2 callback) {

        JsonApiRequest request = new JsonApiRequest("/PorderController/updateOrder") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        try {
            String param = JsonHelper.toJsonExposed(DMSOrder.class, order);
            // Parsing the serialized string into a JSONObject and printing it again gives a
            // compact body. If the string is not a JSON object, a JSONException is thrown before
            // any request is sent.
            request.asyncPostJson(new JSONObject(param).toString(),new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> http) {
                    callback.onSuccess(http.lastResult());
                }

                @Override
                public void onRequestFailed(Exception e, String reason) {
                    callback.onFailure(e, reason);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除DMSOrder对应的接口：/PorderController/delete
     * @param order
     * @param callback
     */
    @Override
    public void saveOrder(DMSOrder order, final Callback2 callback) {
        // Only the orderid goes into the body, for example {"orderid":7}. The other fields of the
        // order are not sent.
        JsonApiRequest request = new JsonApiRequest("/PorderController/delete") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("orderid",order.getOrderid());
            request.asyncPostJson(paramJson.toString(),new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> http) {
                    JSONObject resultObj = (JSONObject) http.lastResult();
                    // The raw reply is kept so that CommonUtils.isResponseOk can judge it. A
                    // rejected reply reaches onFailure with the whole JSON text as both the
                    // exception message and the reason.
                    if(CommonUtils.isResponseOk(resultObj)) {
                        callback.onSuccess(http.lastResult());
                    } else {
                        callback.onFailure(new Exception(String.valueOf(resultObj)), String.valueOf(resultObj));
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String reason) {
                    callback.onFailure(e, reason);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void uploadFiles(List<File> files, final Callback2 callback) {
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
        // Builds a JSON array of the file ids in list order and posts it to
        // /POSSController/uploadInfoFromOSS. The data field of the reply is parsed as an Integer
        // array.
        JSONArray array = new JSONArray();
        for (Attachment attachment : attachments) {
            array.put(attachment.getFileId());
        }
        JsonApiRequest request = new JsonApiRequest("/POSSController/uploadInfoFromOSS") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        request.asyncPostJson(array.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> http) {
                JSONObject serverResponse = (JSONObject) http.lastResult();
                try {
                    String jsonString = serverResponse.getString("data");
                    List orderids = JsonHelper.fromJsonArray(jsonString,Integer[].class);
                    // The ids are reported only when one comes back per attachment sent. Otherwise
                    // onFailure runs.
                    if(attachments.size() == orderids.size()) callback.onSuccess(orderids);
                    else callback.onFailure(new Exception(String.valueOf(serverResponse)), "服务器异常");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a count mismatch the whole server reply becomes the exception message. A
                    // JSONException instead passes its own message as the reason.
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e, reason);
            }
        });
    }

    @Override
    public void loadOrderByNo(String json, final Callback2 callback) {
        JsonApiRequest request = new JsonApiRequest("/PorderController/update/orderStatus") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        request.asyncPostJson(json, new BaseHttpApi.ResponseListener() {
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
    public void deleteOrderByNo(String json, final Callback2 callback) {
        JsonApiRequest request = new JsonApiRequest("/PorderController/update/orderReject") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        request.asyncPostJson(json, new BaseHttpApi.ResponseListener() {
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
}
