/*
 * Sends HTTP requests through xUtils to the app's server APIs and turns each reply into a
 * JSONObject or a failure message for a ResultListener. Each public request method builds
 * RequestParams through addCommonParams (session query fields, caller query and header fields,
 * signature headers), then sets cookies, timeout and a TLS socket factory, logs the request,
 * attaches a TokenExpiryTracker and dispatches it with a ResponseCallback. ResponseCallback runs
 * replies through parseResponse, which maps status and code fields either to success or to an
 * ApiException whose message comes from the reply or from ERROR_MESSAGES. When parsing fails on a
 * reply that isTokenExpired flags, ResponseCallback withholds onFailure and the tracker reports
 * the reply through onRequestIntercepted. The static useTestServer flag and the ERROR_MESSAGES
 * table are shared by every request.
 */
package com.altebex.yiyuntong.net;

import android.text.TextUtils;
import android.util.Log;

import com.altebex.sdk.util.DebugLog;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.model.AuthorizationData;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.app.RequestTracker;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

/**
 * NetClient封装
 */
public class ApiClient {

    /**
     * Keys are status codes written as decimal strings, such as "-5", because parseResponse looks
     * them up with status + "". The static block at the end fills the table once, when the class
     * loads.
     */
    public static Map<String, String> ERROR_MESSAGES = new HashMap<>();
    private static final String TAG = "com.altebex.yiyuntong.b.e";
    /**
     * When true, getBaseUrl returns the fixed test host and logRequest also prints the full URL
     * with its query string. It is a static switch, so changing it affects every later request.
     */
    public static boolean useTestServer = false;

    public static String getBaseUrl() {
        if (useTestServer) {
            return "http://192.168.5.18:8085/mobile";
        } else {
            // Otherwise the base is ApiEndpoints.yiyuntongBaseUrl plus "/m". resolveUrl prepends
            // this base to relative paths.
            return ApiEndpoints.yiyuntongBaseUrl + "/m";
        }
    }

    /**
     * 文件上传使用
     */
    public static void postMultipart(String url, Map<String, Object> body_params, final Map<String, String> query_params, boolean withDbcId, boolean withUserId, boolean sslEnable,
                                     Map<String, String> header_params, final ResultListener callback) {
        // The body map is turned into form or multipart parameters first. addCommonParams then
        // adds query and header fields to that same object instead of creating a new one.
        RequestParams params = buildBodyParams(body_params, url);
        params = addCommonParams(params, query_params, withDbcId, withUserId, url, header_params);
        // The login-model path is the only URL these POST methods send without cookies; every
        // other post uses them.
        if ("/phone/PloginAction/getLoginMobel".equals(url)) {
            params.setUseCookie(false); // 关闭Cookie
        } else {
            params.setUseCookie(true); // 打开Cookie
        }
        // 设置超时时间
        params.setConnectTimeout(1000 * 30);
        //设置https证书
        if (sslEnable && params.getUri().startsWith(ApiEndpoints.openApiBaseUrl)) {
            // createSslSocketFactory is called with false when sslEnable is set and the resolved
            // URI begins with ApiEndpoints.openApiBaseUrl. Otherwise it is called with true.
            params.setSslSocketFactory(createSslSocketFactory(false));
        } else {
            params.setSslSocketFactory(createSslSocketFactory(true));
        }
        logRequest(params, query_params);

        // The tracker is attached before dispatch, so a reply that isTokenExpired flags can reach
        // callback.onRequestIntercepted.
        setRequestTracker(params, callback);
        try {
            // An exception thrown while the request is submitted is only printed. Failures that
            // happen during the request come back through ResponseCallback.onError instead.
            x.http().request(HttpMethod.POST, params, new ResponseCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends json as the raw request body with a JSON content type. There is no body map, so
     * addCommonParams creates the RequestParams from the resolved url.
     */
    public static void postJson(String url, String json, final Map<String, String> query_params, boolean withDbcId, boolean withUserId, boolean sslEnable, Map<String, String> header_params, final ResultListener callback) {
        RequestParams params = addCommonParams(null, query_params, withDbcId, withUserId, url, header_params);
        params.addHeader("Content-Type", "application/json");
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        if ("/phone/PloginAction/getLoginMobel".equals(url)) {
            params.setUseCookie(false); // 关闭Cookie
        } else {
            params.setUseCookie(true); // 打开Cookie
        }
        // 设置超时时间
        params.setConnectTimeout(1000 * 30);
        //设置https证书
        if (sslEnable && params.getUri().startsWith(ApiEndpoints.openApiBaseUrl)) {
            params.setSslSocketFactory(createSslSocketFactory(false));
        } else {
            params.setSslSocketFactory(createSslSocketFactory(true));
        }
        logRequest(params, query_params);
        // Logs the body text itself, in addition to the URI that logRequest logs.
        LogUtil.i(TAG, json);
        LogUtil.i("APP_Version", "YiYunTong 2.6.14(20210811.2115)");
        setRequestTracker(params, callback);
        try {
            x.http().request(HttpMethod.POST, params, new ResponseCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same setup as postJson, but issues a GET with no body and always turns cookies on,
     * because the login-path check is not made here. The request call is not wrapped in a try
     * block, so an exception thrown during submission reaches the caller.
     */
    public static void getRequest(String url, Map<String, String> queryParams, boolean withDbcId, boolean withUserId, boolean sslEnable, Map<String, String> headerParams, final ResultListener callback) {
        RequestParams params = addCommonParams(null, queryParams, withDbcId, withUserId, url, headerParams);
        // 设置超时时间
        params.setConnectTimeout(1000 * 30);
        params.setUseCookie(true); // 打开Cookie
        //设置https证书
        if (sslEnable && params.getUri().startsWith(ApiEndpoints.openApiBaseUrl)) {
            params.setSslSocketFactory(createSslSocketFactory(false));
        } else {
            params.setSslSocketFactory(createSslSocketFactory(true));
        }
        DebugLog.log("NET_REQUEST",params.getUri());
        logRequest(params, queryParams);
        setRequestTracker(params, callback);
        x.http().request(HttpMethod.GET, params, new ResponseCallback(callback));
    }

    /**
     * A URL starting with "http", which includes "https", is returned as is. Any other URL is
     * appended to getBaseUrl, so "/phone/x" becomes the base plus "/phone/x". url must not be
     * null.
     */
    public static String resolveUrl(String url) {
        if (url.startsWith("http") || url.startsWith("https") ) {
            return url;
        }

        return getBaseUrl() + url;
    }

    /**
     * 解析公共请求参数
     */
    public static RequestParams addCommonParams(RequestParams params, Map<String, String> query_params, boolean withDbcId, boolean withUserId, String resource, Map<String, String> header_params) {
        // A null params means the caller has no body. A new RequestParams is then built from the
        // resolved resource so the query and header fields have an object to go into.
        if (params == null) {
            params = new RequestParams(resolveUrl(resource));
        }

        // companyid is always the literal "1". The other session fields come from UserSession, and
        // companycode is sent as an empty string when no user data is loaded.
        params.addQueryStringParameter("companyid", "1");
        params.addQueryStringParameter("eqname", UserSession.getInstance().getImPassword());
        params.addQueryStringParameter("epdid", UserSession.getInstance().getImToken());
        params.addQueryStringParameter("companycode", UserSession.getInstance().getUserData() == null ? "" : UserSession.getInstance().getUserData().getCompanycode());
        if (withDbcId) {
            // dbcid follows the same rule and is sent as an empty string when user data is
            // missing.
            params.addQueryStringParameter("dbcid", UserSession.getInstance().getUserData() == null ? "" : UserSession.getInstance().getUserData().getDbcid());
        }
        // userid is added only when withUserId is set and the caller did not supply it. This keeps
        // one caller value from being followed by a second one.
        if (withUserId && (query_params == null || query_params.get("userid") == null)) {
            params.addQueryStringParameter("userid", UserSession.getInstance().getUserData() == null ? "" : UserSession.getInstance().getUserData().getUserid());
        }

        // 解析查询参数
        if (query_params != null) {
            // Caller entries are added in map iteration order, after the session fields above.
            for (Map.Entry<String, String> value : query_params.entrySet()) {
                params.addQueryStringParameter(value.getKey(), value.getValue());
            }
        }

        if (header_params != null) {
            for (Map.Entry<String, String> value : header_params.entrySet()) {
                // Caller headers are applied with setHeader. addAuthHeaders runs after this loop,
                // so its signature headers are set last.
                params.setHeader(value.getKey(),value.getValue());
            }
        }

        addAuthHeaders(params);

        return params;
    }

    /**
     * Each request gets its own TokenExpiryTracker, bound to the same listener that its
     * ResponseCallback receives.
     */
    public static void setRequestTracker(RequestParams params, ResultListener callback) {
        params.setRequestTracker(new TokenExpiryTracker(callback));
    }

    public static void addAuthHeaders(RequestParams params) {
        AuthorizationData authorizationData = UserSession.getInstance().getAuthorizationData();
        // No headers are added when the session holds no AuthorizationData. The two token
        // endpoints are excluded by a substring match, so any URI that contains either path is
        // sent without the signature.
        if (authorizationData != null && !params.getUri().contains("/phone/secret/access-token") && !params.getUri().contains("/authorize/refresh-token")) {
            // The same MD5 of the access token is sent under two header names, sso-sign and
            // ssosign.
            params.setHeader("sso-sign", MiscUtils.md5(authorizationData.getAccessToken()));
            params.setHeader("ssosign", MiscUtils.md5(authorizationData.getAccessToken()));
        }
    }

    /**
     * 解析body
     */
    private static RequestParams buildBodyParams(Map<String, Object> body_params, String url) {
        // body_params must not be null. An empty map still produces one parameter, json, with an
        // empty value.
        RequestParams params = new RequestParams(resolveUrl(url));

        if (body_params.size() == 0) {
            params.addBodyParameter("json", "");
        } else {
            for (Map.Entry<String, Object> value : body_params.entrySet()) {

                // Strings, Integers and Longs are sent as their text. A value of any type not
                // matched below, such as a Double or a Boolean, is not added.
                if (value.getValue() instanceof String || value.getValue() instanceof Integer || value.getValue() instanceof Long) {
                    params.addBodyParameter(value.getKey(), "" + value.getValue());
                } else if (value.getValue() instanceof JSONObject) {
                    params.addBodyParameter(value.getKey(), value.getValue().toString());
                } else if (value.getValue() instanceof File) {
                    // The first File or List switches the request to multipart; later ones leave
                    // that setting unchanged.
                    if (!params.isMultipart()) {
                        params.setMultipart(true);
                    }
                    params.addBodyParameter(value.getKey(), (File) value.getValue());
                } else if (value.getValue() instanceof List) {
                    if (!params.isMultipart()) {
                        params.setMultipart(true);
                    }
                    // Each File in the list is added under the same key, so a list of three files
                    // yields three parts with that name. Elements that are not Files are skipped.
                    for (int i = 0; i < ((List) value.getValue()).size(); i++) {
                        if (((List) value.getValue()).get(i) instanceof File) {
                            params.addBodyParameter(value.getKey(), (File) ((List) value.getValue()).get(i));
                        }
                    }
                }
            }
        }

        return params;
    }

    /**
     * 创建ssl证书
     */
    private static SSLSocketFactory createSslSocketFactory(boolean isVerify) {
        try {
            // Builds a trust store that holds only the certificate read from the open_api.crt
            // asset, and a second trust manager from the platform's default store.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream certificate = NimUIKit.getContext().getAssets().open("open_api.crt");
            Certificate ca;
            try {
                ca = cf.generateCertificate(certificate);
                Log.i(TAG, ca.getPublicKey().toString());
            } finally {
                // The asset stream is closed in finally, even when parsing the certificate throws.
                certificate.close();
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            TrustManagerFactory systemTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            systemTmf.init((KeyStore) null);
            // 先用内置证书校验，失败时再用系统证书校验
            final X509TrustManager bundledTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            final X509TrustManager systemTrustManager = (X509TrustManager) systemTmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    try {
                        // A chain that the bundled certificate rejects is checked again against
                        // the system store, and only that second CertificateException fails the
                        // handshake. A server therefore passes if either store accepts its chain.
                        bundledTrustManager.checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        systemTrustManager.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            }}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure here, such as a missing asset, an unreadable certificate or an
            // unavailable algorithm, is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a factory with createSslSocketFactory(true) and installs it only when the result is
     * non-null; otherwise the params are left unchanged.
     */
    public static void trustAllCertificates(RequestParams params) {
        try {
            SSLSocketFactory sslSocketFactory = createSslSocketFactory(true);
            if (sslSocketFactory != null) {
                params.setSslSocketFactory(sslSocketFactory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求数据记录
     */
    private static void logRequest(RequestParams params, Map<String, String> queryParams) {

        // The query string is rebuilt below from the query parameters stored in params.
        String url = params.getUri();
        StringBuilder urlBuilder = new StringBuilder(url);
        if (queryParams != null) {
            // The loop walks every query parameter in params, including the session fields from
            // addCommonParams, but only when the caller passed a non-null queryParams. With two
            // parameters the result is url?a=1&b=2.
            for (int i = 0; i < params.getQueryStringParams().size(); i++) {
                if (i == 0) {
                    urlBuilder.append("?");
                } else {
                    urlBuilder.append("&");
                }
                urlBuilder.append(params.getQueryStringParams().get(i).key).append("=").append(params.getQueryStringParams().get(i).getValueStr());
            }
        }
        // The full URL with its query string is logged only on the test server. The bare URI and
        // the version line are logged on every request.
        if (useTestServer) {
            LogUtil.i(TAG, urlBuilder.toString());
        }
        LogUtil.i(TAG,params.getUri());
        LogUtil.i("APP_Version", "YiYunTong 2.6.14(20210811.2115)");

    }

    private static JSONObject parseResponse(String responseString) throws Exception {
        // A body starting with "ST" is not parsed as JSON. It is wrapped as an object whose data
        // field holds the whole text.
        if (responseString.startsWith("ST")) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", responseString);
            return jsonObject;
        }
        // A JSONP reply is unwrapped by keeping the text from the first "{" to the last "}". That
        // object is returned without any status check.
        if (responseString.contains("jsonpcallback")) {
            responseString = responseString.substring(responseString.indexOf("{"), responseString.lastIndexOf("}") + 1);
            return new JSONObject(responseString);
        }
        JSONObject response = new JSONObject(responseString);

        // The branches are tested in order and the first match wins. Status 0 and 10000 succeed,
        // status 1 falls through to the final return and also succeeds, and every other status
        // throws ApiException.
        if (response.has("status")) {
            int status = response.optInt("status");
            if (status == 0 || status == 10000) {
                return response;
            } else if (status == 1) {
                // 状态为1时直接返回原始响应
            } else if(status == -88888 || status == -88889 || status == 10001){
                // These three codes always use the server's msg field, ahead of the ERROR_MESSAGES
                // table. getString throws JSONException when msg is absent.
                throw new ApiException(status, response.getString("msg"), "");
            }else if (ERROR_MESSAGES.keySet().contains(status + "")) {
                // The lookup uses the code's string form, so status -5 finds the key "-5", and
                // that entry's fixed text replaces whatever message the server sent.
                throw new ApiException(status, ERROR_MESSAGES.get(status + ""), "");
            } else if (status == -100 || response.has("data")) {
                // Any reply that has a data field ends here. For example, status 500 with data
                // uses data as the message and never reaches the 500 branch below. Status -100
                // without data gives optString's empty string.
                throw new ApiException(status, response.optString("data"), "");
            } else if (status == 500) {
                throw new ApiException(status, response.getString("message"), "");
            } else {
                // Only codes missing from ERROR_MESSAGES reach this branch, so the server's own
                // message is used.
                throw new ApiException(status, response.optString("message", response.optString("msg")), "");
            }
        } else if (response.has("code")) {
            // For replies with code but no status, only 10000 succeeds. 10007 gets a fixed
            // account-or-password message, and any other code uses the server's message field.
            int code = response.optInt("code");
            if (code == 10000) {
                return response;
            } else if (code == 10007) {
                throw new ApiException(code, "账号或密码错误", "");
            }

            throw new ApiException(code, response.getString("message"), "");
        }
        // A JSON object with neither a status nor a code field is returned as a success.
        return response;
    }

    /**
     * Parses the raw text into ServerResponse and treats status 401 or code 10008 as an expired
     * token. Any parse failure counts as not expired.
     */
    private static boolean isTokenExpired(String responseString) {
        try {
            ServerResponse response = JsonHelper.fromJson(responseString, ServerResponse.class);
            if (401 == response.getStatus() || 10008 == response.getCode()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Adapts xUtils callbacks to ResultListener. Completed replies go through parseResponse, and
     * transport errors are turned into messages ready to show.
     */
    public static class ResponseCallback implements Callback.ProgressCallback<String>, RequestInterceptListener {

        private ResultListener callback;

        public ResponseCallback(final ResultListener callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            try {
                // An HTML page that contains this redirect script is taken as a successful login.
                // It is reported with an empty JSONObject and skips parseResponse.
                if (result.startsWith("<html>") && result.contains("window.location = '/web' + location.hash")) {
                    if (callback != null) {
                        callback.onSuccess(new JSONObject());
                        LogUtil.i(TAG, "odoo登录成功");
                    }
                } else {
                    JSONObject response = parseResponse(result);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // When parseResponse throws for a reply that isTokenExpired flags, such as status
                // 401 with no matching table entry, onFailure is withheld. TokenExpiryTracker
                // reports that reply through onRequestIntercepted instead.
                if (callback != null && !isTokenExpired(result)) {
                    callback.onFailure(e, e.getMessage());
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.i(TAG, ex.getMessage(), ex);

            // A Throwable that is not an Exception, such as an Error, produces no callback. The
            // branches below choose a message for a timeout, a refused connection, an HTTP error,
            // an unknown host, or any other exception, which keeps its own message.
            if (ex instanceof Exception) {
                // 请求超时
                if (ex instanceof SocketTimeoutException) {
                    callback.onFailure((Exception) ex, "服务器连接超时，请稍后重试");
                } else if (ex instanceof ConnectException) {
                    callback.onFailure((Exception) ex, "服务器异常");
                } else if (ex instanceof HttpException) {
                    // For an HTTP error that has a body, parseResponse is run only to get the
                    // server's message. If it throws ApiException, that message is used; if the
                    // body parses as a success or fails in another way, the generic server-error
                    // text is used.
                    String content = ((HttpException) ex).getResult();
                    try {
                        if (TextUtils.isEmpty(content)) {
                            callback.onFailure((Exception) ex, ex.getMessage());
                        } else {
                            parseResponse(content);
                            callback.onFailure((Exception) ex, "服务器异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(e instanceof ApiException){
                            callback.onFailure(e, e.getMessage());
                        }else{
                            callback.onFailure(e, "服务器异常");
                        }
                    }
                } else if (ex instanceof UnknownHostException) {
                    callback.onFailure((Exception) ex, "网络连接失败，请检查网络");
                } else {
                    callback.onFailure((Exception) ex, ex.getMessage());
                }

            }
        }

        /**
         * Cancellation, waiting, start and finish events need no action; of the transfer events,
         * only onLoading is forwarded to the listener.
         */
        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (callback != null) {
                callback.onProgress(total, current, isDownloading);
            }
        }

        @Override
        public void beforeRequest(UriRequest request) throws Throwable {

        }

        @Override
        public void afterRequest(UriRequest request) throws Throwable {

        }
    }

    /**
     * Acts only when a request completes successfully, checking the raw result for an expired
     * token; every other tracker event is ignored.
     */
    public static class TokenExpiryTracker implements RequestTracker {
        private ResultListener callback;

        public TokenExpiryTracker(ResultListener callback) {
            this.callback = callback;
        }

        @Override
        public void onWaiting(RequestParams params) {

        }

        @Override
        public void onStart(RequestParams params) {

        }

        @Override
        public void onRequestCreated(UriRequest request) {

        }

        @Override
        public void onCache(UriRequest request, Object result) {

        }

        @Override
        public void onSuccess(UriRequest request, Object result) {
            try {
                // The raw result is parsed again by isTokenExpired. A null result makes toString
                // throw, which is caught and printed, so no interception happens.
                if (isTokenExpired(result.toString())) {
                    callback.onRequestIntercepted(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UriRequest request, Throwable ex, boolean isCallbackError) {

        }

        @Override
        public void onCancelled(UriRequest request) {

        }

        @Override
        public void onFinished(UriRequest request) {

        }
    }

    /**
     * onSuccess gets the checked response, and onFailure gets a message ready to show.
     * onRequestIntercepted is called only when TokenExpiryTracker detects an expired token.
     */
    public interface ResultListener {

        void onSuccess(JSONObject result);

        void onProgress(long total, long current, boolean isDownloading);

        void onFailure(Exception e, String errormsg);

        void onRequestIntercepted(UriRequest request);
    }

    static {
        // A status absent from this table falls through to the data, 500 or message branches in
        // parseResponse. Several codes share the same generic retry text.
        ERROR_MESSAGES.put("-1", "密码错误");
        ERROR_MESSAGES.put("-2", "帐号已锁定设备登录，当前设备不匹配");
        ERROR_MESSAGES.put("-3", "设备号不匹配");
        ERROR_MESSAGES.put("-4", "执行失败");
        ERROR_MESSAGES.put("-5", "用户名不存在");
        ERROR_MESSAGES.put("-6", "已对此用户点赞，请明天重试");
        ERROR_MESSAGES.put("-7", "图片上传失败");
        ERROR_MESSAGES.put("-8", "语音上传失败");
        ERROR_MESSAGES.put("-9", "当前审批流无法驳回");
        ERROR_MESSAGES.put("-10", "审批流发生异常错误，请联系管理员");
        ERROR_MESSAGES.put("-11", "用户邮箱已存在");
        ERROR_MESSAGES.put("-12", "用户手机已存在");
        ERROR_MESSAGES.put("-13", "考勤不在公司范围考勤失败");
        ERROR_MESSAGES.put("-14", "该说说已经被删除");
        ERROR_MESSAGES.put("-15", "加入公司不存在,请重新输入");
        ERROR_MESSAGES.put("-16", "该用户正在审批中请联系管理员");
        ERROR_MESSAGES.put("-17", "已经生成推广链接不能重复生成");
        ERROR_MESSAGES.put("-18", "您的员工档案信息不全或有误，请联系管理员");
        ERROR_MESSAGES.put("-19", "查询工时核对信息失败");
        ERROR_MESSAGES.put("-20", "官方机构无法退出");
        ERROR_MESSAGES.put("-21", "手机号已存在");
        ERROR_MESSAGES.put("-22", "公司名已存在");
        ERROR_MESSAGES.put("-24", "用户已存在");
        ERROR_MESSAGES.put("-27", "表单已被申请人中断");
        ERROR_MESSAGES.put("-43", "验证超时");
        ERROR_MESSAGES.put("-44", "验证错误");
        ERROR_MESSAGES.put("-45", "数量上限添加失败");
        ERROR_MESSAGES.put("-46", "该用户没有权限");
        ERROR_MESSAGES.put("-47", "公司名已存在");
        ERROR_MESSAGES.put("-50", "二维码已过期");
        ERROR_MESSAGES.put("-51", "用户已扫码");
        ERROR_MESSAGES.put("-1000", "账号未指定数据源");
        ERROR_MESSAGES.put("-8888", "修改的邮箱或手机已存在");
        ERROR_MESSAGES.put("-9999", "请求失败，请稍后再试");
        ERROR_MESSAGES.put("-99999", "请求失败，请稍后再试");
        ERROR_MESSAGES.put("-999999", "请求失败，请稍后再试");
        ERROR_MESSAGES.put("-99999999", "请求失败，请稍后再试");
        ERROR_MESSAGES.put("2", "该表单已存在");

    }

}
