/*
 * Carries an order through editing and approval against the CRM service: fetching it by number,
 * uploading files, posting the full order with attachment ids, and posting audit, reject and
 * turn-down actions. The approval calls look up the current process through
 * SalesOrderHelper.findProcessByOpKey and send its oapId with the order id, so the order must
 * already hold process data that the helper can match. Each method builds its own anonymous
 * CrmApiBase whose parseJson sets what lastResult() hands to the Callback2; only rejectOrder and
 * submitOrder check the server status and turn a refusal into onFailure.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderEditContract;
import com.altebex.yiyuntong.activity.apply.crm_new.UploadFilesRequest;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.sdk.util.DebugLog;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderAuditor;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderWorkflowModel implements OrderEditContract.Model {
    @Override
    public void queryOrder(String orderNo, Callback2 callback) {
        // Same lookup as a query by order number: orderNo goes into the URL parameters and the
        // data field is decoded as an Order.
        BaseHttpApi api = new CrmApiBase("/order/order-details") {
            @Override
            protected void replenishUrlParams(Map map) {
                map.put("orderNo", orderNo);
                // Delegating after the put lets the base class add its own parameters to the same
                // map.
                super.replenishUrlParams(map);
            }

            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return JsonHelper.fromJson(object.getString("data"), Order.class);
            }
        };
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

    @Override
    public void auditOrder(Order order, OrderAuditor orderAuditor, Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderAuditProcess/save") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                // The parsed ServerResponse is what the success callback below receives.
                return JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // The lookup result is dereferenced at once, so a process must be found; a null result
            // throws NullPointerException, which the JSONException catch does not take. The id is
            // sent as a string, so an oapId of 12 goes out as "12".
            String oapId = String.valueOf(SalesOrderHelper.findProcessByOpKey(order).getOapId());
            jsonObject.put("oapId", oapId);
            jsonObject.put("orderId", order.getOrderId());
            // oapType is sent as the fixed value 1, the same value the reject post uses.
            jsonObject.put("oapType", 1);
            // The next user, the next opKey and the opinion all come from the chosen OrderAuditor.
            jsonObject.put("nextUserId", orderAuditor.getUserId());
            jsonObject.put("nextOpKey", orderAuditor.getOpKey());
            jsonObject.put("opinion", orderAuditor.getOpinion());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    // No status check is made; the ServerResponse is passed on as it is.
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
    public void rejectOrder(Order order, String backReason, Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderAuditProcess/save") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                // The raw JSONObject is kept because the success check below runs
                // CommonUtils.isResponseOk on the JSON, not on a ServerResponse.
                return object;
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            String oapId = String.valueOf(SalesOrderHelper.findProcessByOpKey(order).getOapId());
            jsonObject.put("oapId", oapId);
            jsonObject.put("orderId", order.getOrderId());
            jsonObject.put("oapType", 1);
            jsonObject.put("opinion", backReason);
            // Unlike the audit body, this one names the acting user from the session and the
            // order's current opKey instead of a next user and next opKey.
            jsonObject.put("userId", UserSession.getInstance().getUserData().getUserid());
            jsonObject.put("opKey", order.getOpKey());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    JSONObject jsonObject1 = (JSONObject) response.lastResult();
                    // The cast holds only because parseJson above returns the JSONObject
                    // unchanged.
                    boolean isOk = CommonUtils.isResponseOk(jsonObject1);
                    if (isOk) {
                        callback.onSuccess(response.lastResult());
                    } else {
                        // A refused reject reaches onFailure with the whole response JSON as both
                        // the exception text and the message.
                        callback.onFailure(new Exception(String.valueOf(jsonObject1)), String.valueOf(jsonObject1));
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    callback.onFailure(e, message);
                }
            });
        } catch (Exception e) {
            // This catch takes any Exception, including one from the process lookup or the session
            // read; in that case the post is never sent.
            e.printStackTrace();
        }
    }

    @Override
    public void uploadFiles(List<File> fileList, Callback2 callback) {
        // The upload runs on its own; ids it yields must be put into attachmentIdLists by the
        // caller before saveOrder.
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
    public void saveOrder(Order order, List<List<Integer>> attachmentIdLists, List<OrderDetail> detailList, Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/order/order-update") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                // The parsed ServerResponse is what onSuccess receives, with no status check
                // below.
                return JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray1 = new JSONArray(attachmentIdLists.get(0));
            JSONArray jsonArray2 = new JSONArray(attachmentIdLists.get(1));
            JSONArray jsonArray3 = new JSONArray(attachmentIdLists.get(2));
            // Four lists are required; with fewer, get() throws IndexOutOfBoundsException before
            // anything is sent. Position 3 becomes deleteFiles, so lists [[1], [], [], [7]] send
            // contractPhotographFiles [1] and deleteFiles [7].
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
            // The order, its items and the four id arrays are posted together as one JSON string.
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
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
    public void submitOrder(Order order, Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/order/delete") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only the order id.
            jsonObject.put("orderId", order.getOrderId());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    // The cast holds because parseJson returns a ServerResponse; a non-success
                    // status reaches onFailure with the server's msg as both exception text and
                    // message.
                    ServerResponse serverResponse = (ServerResponse) response.lastResult();
                    boolean isOk = CommonUtils.isSuccess(serverResponse);
                    if (isOk) {
                        callback.onSuccess(response.lastResult());
                    } else {
                        callback.onFailure(new Exception(serverResponse.getMsg()), serverResponse.getMsg());
                    }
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
    public void cancelOrder(Order order, String backReason, Callback2 callback) {
        BaseHttpApi api = new CrmApiBase("/orderAuditProcess/save/turn-down") {
            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // As in the audit post, the lookup must find a process, and its oapId is sent as a
            // string.
            String oapId = String.valueOf(SalesOrderHelper.findProcessByOpKey(order).getOapId());
            jsonObject.put("oapId", oapId);
            jsonObject.put("orderId", order.getOrderId());
            // This body sends the opinion but no oapType, user or opKey, unlike the reject body.
            jsonObject.put("opinion", backReason);
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> response) {
                    // The parsed ServerResponse is passed on without a status check.
                    callback.onSuccess(response.lastResult());
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    callback.onFailure(e, message);
                }
            });
        } catch (Exception e) {
            // Any exception while building the body, the process lookup included, is logged under
            // the EXCEPTION tag, and the post is not sent.
            DebugLog.log("EXCEPTION", e.toString());
        }
    }
}
