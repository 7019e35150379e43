package com.altebex.yiyuntong.net;

/**
 * Request whose answer goes to a RequestCallback, which is handed the request itself (to tell
 * several requests apart and read its lastResult). Otherwise a BaseHttpApi: a path such as
 * "/nphone/proc/list" is resolved against ApiClient.getBaseUrl().
 */
public abstract class ApiRequest<T> extends BaseHttpApi<T> {

    public interface RequestCallback {
        void onRequestFailed(Exception e, String msg);

        void onRequestSuccess(ApiRequest<?> request);
    }

    public interface RequestCallback2 extends RequestCallback {
    }

    public ApiRequest(String url) {
        super(url);
    }

    public void asyncPost(final RequestCallback callback) {
        asyncPost(new ResponseListener() {
            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onRequestFailed(e, msg);
            }

            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback.onRequestSuccess((ApiRequest<?>) api);
            }
        });
    }
}
