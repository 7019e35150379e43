/*
 * Builds and sends the order-level requests behind attachment handling: two JSON posts that carry
 * the whole order, its items and lists of attachment ids, a file upload, and a GET of one order by
 * its number. The posts read attachmentIdLists by position, so the caller must fill the lists in
 * the order the keys below expect. Each result goes to the Callback2 without a status check, so
 * callers must inspect the returned ServerResponse or Order themselves. Each method builds its own
 * request object and shares no state with the others.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderAttachmentContract;
import com.altebex.yiyuntong.activity.apply.crm_new.UploadFilesRequest;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel implements OrderAttachmentContract.Model {
    @Override
    public void saveOrderAttachments(Order order, List<List<Integer>> attachmentIdLists, List<OrderDetail> detailList, Callback2 callback) {
        // parseJson turns the whole body into a ServerResponse, which is what onSuccess later
        // receives.
        BaseHttpApi api = new CrmApiBase("/order/order-save") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // Positions 0, 1 and 2 are required; with fewer lists get() throws
            // IndexOutOfBoundsException, which the JSONException catch below does not take, so it
            // leaves this method. For lists [[5], [], [8, 9]] the body gets
            // contractPhotographFiles [5], yunContractFiles [] and yunOrderFiles [8, 9].
            JSONArray jsonArray1 = new JSONArray(attachmentIdLists.get(0));
            JSONArray jsonArray2 = new JSONArray(attachmentIdLists.get(1));
            JSONArray jsonArray3 = new JSONArray(attachmentIdLists.get(2));
            //put order
            jsonObject.putOpt("crmOrder", new JSONObject(JsonHelper.toJson(Order.class, order)));
            //put orderItems
            jsonObject.putOpt("crmOrderItems", new JSONArray(JsonHelper.listToJson(detailList)));
            //contract ids
            jsonObject.putOpt("contractPhotographFiles", jsonArray1);
            // An empty list still goes out as an empty array, because putOpt skips only null
            // values and every array here is non-null.
            jsonObject.putOpt("yunContractFiles", jsonArray2);
            //order ids
            jsonObject.putOpt("yunOrderFiles", jsonArray3);
            // The order, its items and the id arrays travel together as one JSON string in a
            // single post.
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    // The ServerResponse is passed on whether or not the server reported success.
                    callback.onSuccess(response.lastResult());
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    callback.onFailure(e, message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitAttachments(Order order, List<List<Integer>> attachmentIdLists, List<OrderDetail> detailList, Callback2 callback) {
        // Same payload as saveOrderAttachments plus a fourth list, sent to the update path instead
        // of the save path.
        BaseHttpApi api = new CrmApiBase("/order/order-update") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray1 = new JSONArray(attachmentIdLists.get(0));
            JSONArray jsonArray2 = new JSONArray(attachmentIdLists.get(1));
            JSONArray jsonArray3 = new JSONArray(attachmentIdLists.get(2));
            // Position 3 is required here and becomes deleteFiles; a list of only three entries
            // throws IndexOutOfBoundsException before anything is sent. For example, lists [[5],
            // [], [8], [3]] send deleteFiles [3] beside the three upload arrays.
            JSONArray jsonArray4 = new JSONArray(attachmentIdLists.get(3));
            //put order
            jsonObject.putOpt("crmOrder", new JSONObject(JsonHelper.toJson(Order.class, order)));
            //put orderItems
            jsonObject.putOpt("crmOrderItems", new JSONArray(JsonHelper.listToJson(detailList)));
            //contract ids
            jsonObject.putOpt("contractPhotographFiles", jsonArray1);
            jsonObject.putOpt("yunContractFiles", jsonArray2);
            //order ids
            jsonObject.putOpt("yunOrderFiles", jsonArray3);
            //delete attachment ids
            jsonObject.putOpt("deleteFiles", jsonArray4);
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    // No status check is made; the caller receives the parsed ServerResponse as it
                    // is.
                    callback.onSuccess(response.lastResult());
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    callback.onFailure(e, message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadAttachments(List<File> fileList, Callback2 callback) {
        // The upload is sent on its own; any ids it yields must be put into attachmentIdLists by
        // the caller before one of the posts above.
        UploadFilesRequest request = new UploadFilesRequest("/file/upload");
        request.setFiles(fileList);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                callback.onSuccess(response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                callback.onFailure(e, message);
            }
        });
    }

    @Override
    public void queryAttachments(String orderNo, Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/order/order-details") {
            @Override
            protected void replenishUrlParams(Map map) {
                // orderNo is added to the map before delegating, so the parameters the base class
                // adds go into the same map.
                map.put("orderNo", orderNo);
                super.replenishUrlParams(map);
            }

            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                // Only the data field is decoded, into an Order, so the status fields of the
                // response are not kept.
                return JsonHelper.fromJson(object.getString("data"), Order.class);
            }
        };
        // A GET whose only input is the orderNo URL parameter set above.
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                callback.onSuccess(response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                callback.onFailure(e, message);
            }
        });
    }
}
