/*
 * Feeds raw response bodies to ApiClient.ResponseCallback and records what it passes to a Recorder
 * listener. The cases cover the status envelope, the code envelope, bodies that aren't plain JSON,
 * and token expiry. answer() builds a fresh Recorder for each body, so every assertion sees only
 * that body's outcome.
 */
package com.altebex.yiyuntong.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.request.UriRequest;

/** Every request's answer goes through ApiClient's envelope checks before a screen sees it. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Records what the client hands on. */
    static class Recorder implements ApiClient.ResultListener {
        /**
         * Each field stays null or false unless the matching callback fires.
         */
        JSONObject success;
        Exception failure;
        String message;
        boolean intercepted;

        @Override
        public void onSuccess(JSONObject result) {
            success = result;
        }

        @Override
        public void onProgress(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onFailure(Exception e, String errormsg) {
            failure = e;
            message = errormsg;
        }

        @Override
        public void onRequestIntercepted(UriRequest request) {
            intercepted = true;
        }
    }

    /**
     * Calls the callback's onSuccess directly with the body, with no request made.
     */
    private static Recorder answer(String body) {
        Recorder recorder = new Recorder();
        new ApiClient.ResponseCallback(recorder).onSuccess(body);
        return recorder;
    }

    @Test
    public void statusEnvelopePassesSuccessAndMapsErrors() throws Exception {
        // Status 0 and status 1 both reach onSuccess with the whole body.
        assertEquals(3, answer("{\"status\":0,\"data\":3}").success.getInt("data"));
        assertEquals("kept", answer("{\"status\":1,\"msg\":\"kept\"}").success.getString("msg"));

        // For status -5 the message is a fixed text and the server's data is ignored; no success
        // is passed on.
        Recorder listed = answer("{\"status\":-5,\"data\":\"server text\"}");
        assertNull(listed.success);
        assertEquals("用户名不存在", listed.message);

        // Status -88888 fails with an ApiException carrying that code, and the message taken from
        // msg.
        Recorder verify = answer("{\"status\":-88888,\"msg\":\"请验证手机\"}");
        assertEquals("请验证手机", verify.message);
        assertEquals(-88888, ((ApiException) verify.failure).getCode());

        // For status -100 the message is taken from data.
        assertEquals("服务端出错", answer("{\"status\":-100,\"data\":\"服务端出错\"}").message);
    }

    @Test
    public void codeEnvelopeAcceptsOnly10000() throws Exception {
        // In the code envelope only 10000 reaches onSuccess. 10007 gets a fixed message, and 10009
        // takes its message from the body's message field.
        assertEquals("t", answer("{\"code\":10000,\"data\":{\"access_token\":\"t\"}}").success.getJSONObject("data").getString("access_token"));
        assertEquals("账号或密码错误", answer("{\"code\":10007}").message);
        assertEquals("不识别该UnionId", answer("{\"code\":10009,\"message\":\"不识别该UnionId\"}").message);
    }

    @Test
    public void nonJsonBodiesAreWrappedOrCut() throws Exception {
        // A plain-text body is wrapped under "data", and a JSONP body is cut down to the object
        // between its parentheses.
        assertEquals("ST-1-abc", answer("ST-1-abc").success.getString("data"));
        assertEquals(1, answer("jsonpcallback({\"a\":1})").success.getInt("a"));
    }

    @Test
    public void expiredTokenIsInterceptedNotReported() {
        // Status 401 isn't reported as a failure; TokenExpiryTracker, given a body with code
        // 10008, calls onRequestIntercepted instead.
        Recorder recorder = answer("{\"status\":401}");
        assertNull(recorder.failure);
        new ApiClient.TokenExpiryTracker(recorder).onSuccess(null, "{\"code\":10008}");
        assertTrue(recorder.intercepted);
    }
}
