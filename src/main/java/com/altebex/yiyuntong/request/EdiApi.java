/*
 * Wraps calls to three base URLs on top of the xUtils HTTP client. Each public method fills a
 * RequestParams with query values, and for updates also a JSON body. Where an EDIAuthorizationData
 * is passed it adds the auth cookie and client_id, then hands off to send. send attaches an
 * AuthRetryTracker and a CallbackAdapter around the same ResponseCallback. The tracker reports
 * each result or asks for a retry when the server answers with the expired-token code. The adapter
 * forwards only non-expired successes and mapped errors. The static retryCount is shared by every
 * instance and every request.
 */
package com.altebex.yiyuntong.request;

import android.text.TextUtils;

import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.EDIAuthorizationData;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.netease.nim.uikit.NimUIKit;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RequestTracker;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

public class EdiApi {
    /**
     * All three bases are fixed when an instance is constructed, so changing
     * ApiClient.useTestServer later only affects EdiApi objects created afterwards.
     */
    private String imBaseUrl = ApiClient.useTestServer ? "https://im-test.example:40051/imapi" : ApiEndpoints.yiyuntongBaseUrl + "/imapi";
    private String scmBaseUrl = ApiClient.useTestServer ? "https://scm-test.example/api/v1.0" : ApiEndpoints.yiyuntongBaseUrl + "/scm/api/v1.0";
    private String esDataUrl = ApiClient.useTestServer ? "https://www.service.example/esdata" : ApiEndpoints.yiyuntongBaseUrl + "/esdata";

    public void findPushByAccount(String fromAccount, ResponseCallback callback) {
        RequestParams params = new RequestParams(imBaseUrl + "/phone/push/findByToOrFromAccount");
        // The recipient is always the account NimUIKit currently reports, and only the sender is
        // chosen by the caller.
        params.addQueryStringParameter("to", NimUIKit.getAccount());
        params.addQueryStringParameter("fromAccount", fromAccount);
        send(HttpMethod.GET, params, callback);
    }

    public void getSalesOrdersBatch(String IDs, EDIAuthorizationData authData, ResponseCallback callback) {
        RequestParams params = new RequestParams(scmBaseUrl + "/order/sales_order/batch");
        // IDs goes out as one query value exactly as given; the method does not split or join a
        // list.
        params.addQueryStringParameter("IDS", IDs);
        // Paging is fixed at page 1 with 100 per page, and the caller has no way to ask for a
        // later page.
        params.addQueryStringParameter("page_no", String.valueOf("1"));
        params.addQueryStringParameter("page_size", String.valueOf("100"));
        addAuthHeaders(authData, params);
        send(HttpMethod.GET, params, callback);
    }

    public void getPurchasedOrdersBatch(String IDs, EDIAuthorizationData authData, ResponseCallback callback) {
        RequestParams params = new RequestParams(scmBaseUrl + "/order/purchased_order/batch");
        params.addQueryStringParameter("IDS", IDs);
        params.addQueryStringParameter("page_no", String.valueOf("1"));
        params.addQueryStringParameter("page_size", String.valueOf("100"));
        addAuthHeaders(authData, params);
        send(HttpMethod.GET, params, callback);
    }

    public void getWarehouses(EDIAuthorizationData authData, ResponseCallback callback) {
        // Apart from the client_id that addAuthHeaders adds, no query values are sent.
        RequestParams params = new RequestParams(scmBaseUrl + "/edi/warehouse");
        addAuthHeaders(authData, params);
        send(HttpMethod.GET, params, callback);
    }

    public void confirmSalesOrder(long salesOrderId, EDIAuthorizationData authData, ResponseCallback callback) {
        RequestParams params = new RequestParams(scmBaseUrl + "/order/sales_order/confirm");
        JSONObject json = new JSONObject();
        try {
            json.put("salesOrderId", salesOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends a body such as {"salesOrderId":7} with PATCH.
        setJsonBody(json.toString(), params);
        addAuthHeaders(authData, params);
        send(HttpMethod.PATCH, params, callback);
    }

    public void confirmSalesOrderDate(long salesOrderId, EDIAuthorizationData authData, ResponseCallback callback) {
        RequestParams params = new RequestParams(scmBaseUrl + "/order/sales_order/confirm_date");
        JSONObject json = new JSONObject();
        try {
            json.put("salesOrderId", salesOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJsonBody(json.toString(), params);
        addAuthHeaders(authData, params);
        send(HttpMethod.PATCH, params, callback);
    }

    public void deleteSalesOrder(long salesOrderId, EDIAuthorizationData authData, ResponseCallback callback) {
        RequestParams params = new RequestParams(scmBaseUrl + "/order/sales_order");
        // Deletion names the order in the query string and sends no body.
        params.addQueryStringParameter("sales_order_id", String.valueOf(salesOrderId));
        addAuthHeaders(authData, params);
        send(HttpMethod.DELETE, params, callback);
    }

    public void updateSalesOrder(long salesOrderId, String salespersonExpectedBuyerReceivedDatetime, EDIAuthorizationData authData, ResponseCallback callback) {
        RequestParams params = new RequestParams(scmBaseUrl + "/order/sales_order");
        JSONObject json = new JSONObject();
        try {
            json.put("salesOrderId", salesOrderId);
            // An empty or null datetime is left out of the body, and the call then sends only the
            // id.
            if (!TextUtils.isEmpty(salespersonExpectedBuyerReceivedDatetime)) {
                json.put("salespersonExpectedBuyerReceivedDatetime", salespersonExpectedBuyerReceivedDatetime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJsonBody(json.toString(), params);
        addAuthHeaders(authData, params);
        send(HttpMethod.PATCH, params, callback);
    }

    public void updatePurchasedOrder(long purchasedOrderId, String confirmedReceivedDatetime, long receivedWarehouseId, EDIAuthorizationData authData, ResponseCallback callback) {
        RequestParams params = new RequestParams(scmBaseUrl + "/order/purchased_order");
        JSONObject json = new JSONObject();
        try {
            json.put("purchasedOrderId", purchasedOrderId);
            if (!TextUtils.isEmpty(confirmedReceivedDatetime)) {
                json.put("confirmedReceivedDatetime", confirmedReceivedDatetime);
            }
            // Zero stands for no warehouse, so (5, "", 0) sends just {"purchasedOrderId":5}.
            if (receivedWarehouseId != 0) {
                json.put("receivedWarehouseId", receivedWarehouseId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJsonBody(json.toString(), params);
        addAuthHeaders(authData, params);
        send(HttpMethod.PATCH, params, callback);
    }

    public void confirmPurchasedOrder(long purchaseOrderId, EDIAuthorizationData authData, ResponseCallback callback) {
        RequestParams params = new RequestParams(scmBaseUrl + "/order/purchased_order/confirm");
        JSONObject json = new JSONObject();
        try {
            json.put("purchaseOrderId", purchaseOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJsonBody(json.toString(), params);
        addAuthHeaders(authData, params);
        send(HttpMethod.PATCH, params, callback);
    }

    public void deletePurchasedOrder(long purchasedOrderId, EDIAuthorizationData authData, ResponseCallback callback) {
        RequestParams params = new RequestParams(scmBaseUrl + "/order/purchased_order");
        params.addQueryStringParameter("purchased_order_id", String.valueOf(purchasedOrderId));
        addAuthHeaders(authData, params);
        send(HttpMethod.DELETE, params, callback);
    }

    public void getEdiClientId(ResponseCallback callback) {
        RequestParams params = new RequestParams(esDataUrl + "/order/findEDIClientId");
        // Neither the auth cookie nor client_id is added here, but send still attaches the retry
        // tracker.
        send(HttpMethod.GET, params, callback);
    }

    public void authorizeEdi(String targetClientId, ResponseCallback callback) {
        RequestParams params = new RequestParams(imBaseUrl + "/phone/edi/authorize");
        // openId comes from the current UserSession and clientId from the app's constant, so the
        // caller supplies only the target client.
        params.addQueryStringParameter("openId", UserSession.getInstance().getAuthorizationData().getOpenid());
        params.addQueryStringParameter("clientId", Constants.CLIENT_ID);
        params.addQueryStringParameter("targetClientId", targetClientId);
        send(HttpMethod.GET, params, callback);
    }

    public static void addAuthHeaders(EDIAuthorizationData authorizationData, RequestParams params) {
        // The token and the installation id share a single Cookie header, separated by ";".
        params.setHeader("Cookie", "token=" + authorizationData.getAccessToken() + ";installation_id="+ authorizationData.getInstallationId());
        // client_id is a query parameter rather than a header, so it appears in the URL of every
        // authorized call.
        params.addQueryStringParameter("client_id", authorizationData.getClientId());
    }

    public static void setJsonBody(String bodyContent, RequestParams params) {
        params.addHeader("Content-Type", "application/json");
        params.setAsJsonContent(true);
        params.setBodyContent(bodyContent);
    }

    private void setTracker(RequestParams params, ResponseCallback callback) { params.setRequestTracker(new AuthRetryTracker(callback)); }

    private void send(HttpMethod method, RequestParams params, ResponseCallback callback) {
        // The tracker is attached before dispatch, so it is already in place when this request's
        // result arrives.
        setTracker(params, callback);
        x.http().request(method, params, new CallbackAdapter(callback));
    }

    /**
     * Shared by every EdiApi instance and every request, this counts the expired-token responses
     * seen since the last reset.
     */
    private static int retryCount = 0;

    /**
     * onSuccess3 and onFailure are driven by CallbackAdapter, while onResult and onRetry are
     * driven by AuthRetryTracker.
     */
    public static interface ResponseCallback {
        void onSuccess3(String response);

        void onFailure(Exception e, String errMsg);

        void onResult(UriRequest request, String result);

        void onRetry(UriRequest request);
    }

    /**
     * Turns xUtils callbacks into ResponseCallback calls, and nothing is passed on for
     * cancellation or completion.
     */
    public static class CallbackAdapter implements Callback.CommonCallback<String> {
        private ResponseCallback callback;

        public CallbackAdapter(ResponseCallback callback) {this.callback = callback;}

        @Override
        public void onCancelled(CancelledException cancelledException) {}

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // A Throwable that is not an Exception, such as an Error, reaches no callback at all.
            if (throwable instanceof Exception) {
                // Each listed network exception gets a fixed message, while any other Exception
                // passes its own getMessage, which may be null.
                if (throwable instanceof SocketTimeoutException) {
                    callback.onFailure((Exception) throwable, "服务器连接超时，请稍后重试");
                } else if (throwable instanceof ConnectException) {
                    callback.onFailure((Exception) throwable, "服务器异常");
                } else if (throwable instanceof HttpException) {
                    callback.onFailure((Exception) throwable, "服务器异常");
                } else if (throwable instanceof UnknownHostException) {
                    callback.onFailure((Exception) throwable, "网络连接失败，请检查网络");
                } else {
                    callback.onFailure((Exception) throwable, throwable.getMessage());
                }
            }
        }

        @Override
        public void onFinished() {}

        @Override
        public void onSuccess(String response) {
            // Expired-token responses are held back here, leaving AuthRetryTracker to decide
            // whether they are retried.
            if (!isTokenExpired(response)) {
                callback.onSuccess3(response);
            }
        }
    }

    /**
     * Checks each request's successful result and chooses between asking for a retry and
     * delivering the body.
     */
    public static class AuthRetryTracker implements RequestTracker {
        private ResponseCallback callback;

        public AuthRetryTracker(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onWaiting(RequestParams requestParams) {
        }

        @Override
        public void onStart(RequestParams requestParams) {

        }

        @Override
        public void onRequestCreated(UriRequest uriRequest) {

        }

        @Override
        public void onCache(UriRequest uriRequest, Object o) {

        }

        @Override
        public void onSuccess(UriRequest request, Object result) {
            try {
                // An expired token asks for a retry until the retry count runs past its limit
                if (isTokenExpired(result.toString()) && retryCount <= 5) {
                    retryCount += 1;
                    callback.onRetry(request);
                } else {
                    // Results from the authorize endpoint leave the count untouched, so an
                    // authorization step inside a retry sequence does not restart it.
                    if (!request.getRequestUri().contains("/phone/edi/authorize")) {
                        retryCount = 0;
                    }
                    // onResult gets result.toString(); a null result throws here, and the
                    // exception is only printed.
                    callback.onResult(request, result.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UriRequest uriRequest, Throwable e, boolean b) {

        }

        @Override
        public void onCancelled(UriRequest uriRequest) {

        }

        @Override
        public void onFinished(UriRequest uriRequest) {

        }
    }

    /**
     * Any body that cannot be parsed into ServerResponse counts as not expired, for example plain
     * text or an HTML error page.
     */
    private static boolean isTokenExpired(String response) {
        boolean isExpired = false;
        try {
            ServerResponse serverResponse = JsonHelper.fromJson(response, ServerResponse.class);
            // 410001 is the only code this class treats as an expired token.
            if (410001 == serverResponse.getCode()) {
                isExpired = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return isExpired;
    }
}
