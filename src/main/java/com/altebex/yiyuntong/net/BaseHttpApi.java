/*
 * Base for one HTTP endpoint whose result type comes from a subclass's parseJson. Subclasses fill
 * parameters through the replenish hooks and buildHeaders, and callers start a request with
 * asyncGet, asyncPost or either asyncPostJson. Each instance allows one request in flight: a call
 * made while loading only records that another is wanted. When the pending response arrives,
 * shouldAbandonThisRequest drops it and re-sends the latest kind of request. Parsed results are
 * kept in lastResult, failures are wrapped in ApiException and usually announced on the EventBus,
 * and an intercepted request is retried after a token refresh.
 */
package com.altebex.yiyuntong.net;

import com.altebex.sdk.event.StatusMessage;
import com.altebex.sdk.event.TokenRefreshMessage;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

/**
 * api的基类
 * Result:渲染的目标数据类型
 */
public abstract class BaseHttpApi<Result> {

    private ResponseListener listener;

    /**
     * Set before dispatch and cleared by shouldAbandonThisRequest when a response or failure
     * arrives; an intercepted request leaves it set while it waits for the retry.
     */
    private AtomicBoolean isloading = new AtomicBoolean();

    /**
     * Marks that a call arrived while loading; several such calls collapse into a single re-sent
     * request.
     */
    private AtomicBoolean anotherComing = new AtomicBoolean();

    /**
     * Together with isJson, records the last requested kind so that shouldAbandonThisRequest can
     * re-send the same kind.
     */
    private AtomicBoolean isPost = new AtomicBoolean();

    private AtomicBoolean isJson = new AtomicBoolean();

    private String jsonBody;

    /**
     * These three flags apply only to the next dispatched request; each async method restores them
     * to true, true and false after sending.
     */
    private boolean withDbcId = true;
    private boolean withUserId = true;
    private boolean sslEnable = false;

    /**
     * 最后一次请求到渲染的结果
     */
    private Result lastResult;

    /**  标签用于异常日志打印 */
    protected String requestUrl;/**请求的接口*/

    /**
     * 请求结果回调
     */
    private ApiClient.ResultListener requestCallback = new  ApiClient.ResultListener() {
        @Override
        public void onSuccess(JSONObject json) {
            // A stale response is dropped here when a newer call was queued, because that call has
            // already been re-sent.
            if (shouldAbandonThisRequest()) {
                LogUtil.e("SalaryHttpAPI", requestUrl + "==has been abandoned");
                return;
            }
            try {
                // 转化到渲染数据，并交回给对应的模型
                lastResult = parseJson(json);

                if (listener != null) {
                    listener.onRequestSuccess(BaseHttpApi.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w("SalaryHttpAPI", "===" + requestUrl + "==" + e.getMessage(), e);
                if (listener != null) {
                    listener.onRequestFailed(e, e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Exception e, String msg) {
            if (shouldAbandonThisRequest())
                return;
            if (listener != null) {
                // An HttpException with code "302" reaches the listener unchanged. Every other
                // failure is wrapped below with requestUrl as extra and the code taken from an
                // ApiException, or 0 otherwise.
                if (e instanceof HttpException && ((HttpException) e).getErrorCode().equals("302") ) {
                    listener.onRequestFailed(e, msg);
                } else {
                    ApiException failureException = new ApiException();
                    LogUtil.w("SalaryHttpAPI", requestUrl + "请求发生错误:" + msg, e);
                    failureException.setExtra(requestUrl);
                    failureException.setMessage(msg);
                    if (e instanceof ApiException) {
                        failureException.setCode(((ApiException) e).getCode());
                    } else {
                        failureException.setCode(0);
                    }
                    // Failures of the user list endpoint do not raise the global error status.
                    if (!requestUrl.contains("/phone/PloginAction/getUserAllList")){
                        EventBus.getDefault().post(new StatusMessage(StatusMessage.Status.error, 0,0));
                    }

                    listener.onRequestFailed(failureException, msg);
                }
            }
        }

        @Override
        public void onRequestIntercepted(UriRequest uriRequest) {
            // The retry is deferred to whatever handles the sticky message once the token is
            // refreshed; isloading stays true until that retry answers.
            EventBus.getDefault().postSticky(new TokenRefreshMessage(50, () -> retryAfterTokenRefresh(uriRequest)));
        }

        private void retryAfterTokenRefresh(UriRequest uriRequest) {
            RequestParams params = uriRequest.getParams();
            // Re-adds the auth headers so the resent params carry the refreshed token, then sends
            // through the same callback so the abandon logic and the listener still apply.
            ApiClient.addAuthHeaders(params);
            LogUtil.i("request after token refresh", params.getUri());
            x.http().request(params.getMethod(), params, new ApiClient.ResponseCallback(requestCallback));
        }

        @Override
        public void onProgress(long progress, long total, boolean isUploading) {
            // Progress is forwarded only when the listener implements ProgressListener; plain
            // listeners never see it.
            if (listener instanceof ProgressListener) {
                ((ProgressListener) listener).onProgress(progress, total, isUploading);
            }
        }
    };

    protected abstract Result parseJson(JSONObject json) throws Exception;

    public interface ResponseListener {
        /**
         * 网络请求错误
         */
        void onRequestFailed(Exception e, String msg);
        /**
         * 请求得到的成功结果
         */
        void onRequestSuccess(BaseHttpApi<?> api);

    }

    public void setWithDbcId(boolean withDbcId) {
        this.withDbcId = withDbcId;
    }

    public void setWithUserId(boolean withUserId) {
        this.withUserId = withUserId;
    }

    public void setSslEnable(boolean sslEnable) {
        this.sslEnable = sslEnable;
    }

    public interface ProgressListener extends ResponseListener {
        void onProgress(long current, long total, boolean isUploading);
    }

    public BaseHttpApi(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * 异步Post请求
     *
     */
    public void asyncPost(ResponseListener listener) {
        isPost.set(true);
        isJson.set(false);
        // A call rejected here does not store its listener, so a re-sent request reports to the
        // listener of the first call.
        if (isloading.get()) {
            anotherComing.set(true);
            return;
        }
        isloading.set(true);
        this.listener = listener;
        ApiClient.postMultipart(requestUrl, buildBodyParams(), buildUrlParams(), withDbcId, withUserId, sslEnable, buildHeaders(), requestCallback);
        withDbcId = true;
        withUserId = true;
        sslEnable = false;
    }

    public void asyncPostJson(String body, ResponseListener listener) {
        isPost.set(true);
        isJson.set(true);
        // Stored before the busy check so that a queued call is re-sent with the latest body.
        jsonBody = body;
        if (isloading.get()) {
            anotherComing.set(true);
            return;
        }
        isloading.set(true);
        this.listener = listener;
        ApiClient.postJson(requestUrl, body, buildUrlParams(), withDbcId, withUserId, sslEnable, buildHeaders(), requestCallback);
        withDbcId = true;
        withUserId = true;
        sslEnable = false;
    }

    public void asyncPostJson(ResponseListener listener) {
        isPost.set(true);
        isJson.set(true);
        // Cleared so that a re-send rebuilds the body from replenishJsonBody instead of reusing an
        // older string body.
        jsonBody = null;
        if (isloading.get()) {
            anotherComing.set(true);
            return;
        }
        isloading.set(true);
        this.listener = listener;
        ApiClient.postJson(requestUrl, buildJsonBody().toString(), buildUrlParams(), withDbcId, withUserId, sslEnable,
                buildHeaders(), requestCallback);
        withDbcId = true;
        withUserId = true;
        sslEnable = false;
    }

    /**
     * 异步GET请求
     *
     */
    public void asyncGet(ResponseListener listener) {
        isPost.set(false);
        if (isloading.get()) {
            anotherComing.set(true);
            return;
        }
        isloading.set(true);
        this.listener = listener;
        ApiClient.getRequest(requestUrl, buildUrlParams(), withDbcId, withUserId, sslEnable, buildHeaders(), requestCallback);
        withDbcId = true;
        withUserId = true;
        sslEnable = false;
    }

    private Map<String, Object> buildBodyParams() {
        Map<String, Object> bodyParams = new HashMap<>();
        replenishBodyParams(bodyParams);
        return bodyParams;
    }

    /**
     * LinkedHashMap keeps query parameters in the order the subclass added them.
     */
    private Map<String, String> buildUrlParams() {
        Map<String, String> params = new LinkedHashMap<>();
        replenishUrlParams(params);
        return params;
    }

    private JSONObject buildJsonBody() {
        JSONObject body = new JSONObject();
        replenishJsonBody(body);
        return body;
    }


    /**
     * 完善调用接口的参数，这里是空方法不做任何的处理，具体是根据实际不同的接口做不同的处理
     *
     */
    protected void replenishBodyParams(Map<String, Object> params) {
    }

    protected void replenishJsonBody(JSONObject body) {
    }

    protected void replenishUrlParams(Map<String, String> params) {
    }

    protected Map<String, String> buildHeaders() {
        return null;
    }


    public Result lastResult() {
        return lastResult;
    }

    /**
     * 先把isloading设置为false；如果期间又来了新的请求，本次结果已过期，不再走callback，
     * 重新执行最新的请求并返回true，否则返回false
     */
    private boolean shouldAbandonThisRequest() {
        // Cleared first so that the re-send below passes its own busy check; anotherComing is
        // reset only after dispatch. For example, three calls made during one load produce a
        // single re-send, and the first response is dropped.
        isloading.set(false);
        if (anotherComing.get()) {
            if (isPost.get()) {
                if (!isJson.get()) {
                    asyncPost(listener);
                } else if (jsonBody != null) {
                    asyncPostJson(jsonBody, listener);
                } else {
                    asyncPostJson(listener);
                }
            } else {
                asyncGet(listener);
            }
            anotherComing.set(false);
            return true;
        }
        return false;
    }
}
