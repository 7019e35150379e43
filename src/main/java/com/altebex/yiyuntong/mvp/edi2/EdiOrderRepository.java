/*
 * Fetches EDI order messages with a GET to the IM service, turning a condition map into query
 * parameters and the answer text into a JSONObject for the Callback2. Both map-taking calls share
 * one query routine and differ only in the endpoint path, while the typed-order overload refuses
 * to run.
 */
package com.altebex.yiyuntong.mvp.edi2;

import com.altebex.yiyuntong.model.EDIOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.edi.EdiOrderContract;
import com.altebex.yiyuntong.net.ApiEndpoints;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * The order messages of an EDI order chat, as the IM site keeps them: the page before a time
 * (submitOrder) and the messages after it (updateOrder). The answer's "data" holds the entries,
 * each with its "msgTimestamp".
 */
public class EdiOrderRepository implements EdiOrderContract.EdiOrderCallback {

    @Deprecated
    @Override
    public void submitOrder(EDIOrder order, Callback2 callback) {
        // Callers must use the Map overload; this one throws at once and sends nothing.
        throw new UnsupportedOperationException("order messages are queried by a condition map");
    }

    @Override
    public void submitOrder(Map order, Callback2 callback) {
        query(ApiEndpoints.findByEdiOrderIdPath, order, callback);
    }

    @Override
    public void updateOrder(Map order, Callback2 callback) {
        query(ApiEndpoints.findNewByEdiOrderIdPath, order, callback);
    }

    private void query(String path, Map<Object, Object> condition, final Callback2 callback) {
        RequestParams params = new RequestParams(ApiEndpoints.yiyuntongBaseUrl + ApiEndpoints.imApiPrefix + path);
        // Each key and value goes through String.valueOf, so a null becomes the text "null"; an
        // empty map sends the bare path.
        for (Map.Entry<Object, Object> e : condition.entrySet()) {
            params.addQueryStringParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // An answer that is not a JSON object makes the constructor throw, and that
                    // reaches the callback as a failure.
                    callback.onSuccess(new JSONObject(result));
                } catch (Exception e) {
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A Throwable that is not an Exception is wrapped, so onFailure always gets an
                // Exception.
                callback.onFailure(ex instanceof Exception ? (Exception) ex : new Exception(ex), ex.getMessage());
            }

            // A cancelled request calls neither callback method.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
