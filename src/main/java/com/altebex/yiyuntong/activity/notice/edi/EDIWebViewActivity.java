/*
 * Web view screen that, for webTypeCode 1, intercepts navigations to the open API base URL. It
 * does not let the page load them. Instead it takes the redirect_uri query value and requests a
 * transfer code for the target client, using the app's client id and the user's openid. It then
 * loads redirect_uri with that code appended and sends the current page as the Referer. Other type
 * codes and other URLs go to the base WebClient.
 */
package com.altebex.yiyuntong.activity.notice.edi;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.altebex.yiyuntong.activity.WebViewActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EDIWebViewActivity extends WebViewActivity {

    private int webTypeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set while the base class runs its
        // creation steps.
        webTypeCode = getIntent().getIntExtra("webTypeCode", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetupComplete() {
        // Replaces the base client so the interception below applies to this web view.
        webView.setWebViewClient(new RedirectWebViewClient());
    }

    @Override
    public void syncCookies() {
        super.syncCookies();
    }

    class RedirectWebViewClient extends WebClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) return false;
            if (webTypeCode == 1)
                try {
                    Uri uri = Uri.parse(url);
                    // Only URLs under openApiBaseUrl are intercepted. Returning true below cancels
                    // the WebView's own load while the code request runs.
                    if (url.startsWith(ApiEndpoints.openApiBaseUrl)) {
                        String target = uri.getQueryParameter("redirect_uri");
                        new BaseHttpApi(ApiEndpoints.openApiBaseUrl + "/authorize/trans-obtain-code"){

                            @Override
                            protected void replenishUrlParams(Map params) {
                                params.put("target_client_id", EDIWebViewActivity.this.getIntent().getStringExtra("clientId"));
                                params.put("client_id", Constants.CLIENT_ID);
                                params.put("openid", UserSession.getInstance().getAuthorizationData().getOpenid());
                                super.replenishUrlParams(params);
                            }

                            @Override
                            protected Object parseJson(JSONObject dataJson) throws Exception {
                                return dataJson;
                            }
                        }.asyncGet(new BaseHttpApi.ResponseListener() {
                            @Override
                            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                                JSONObject json = (JSONObject) httpApi.lastResult();
                                try {
                                    // The code is the whole data string. For example, a
                                    // redirect_uri of /cb?s=1 with code abc is loaded as
                                    // /cb?s=1&code=abc.
                                    String code = json.getString("data");
                                    HashMap<String, String> header = new HashMap<>();
                                    header.put("Referer", view.getUrl());
                                    // Cookies are synced before loadUrl so the request to the
                                    // target page carries them.
                                    syncCookies();
                                    webView.loadUrl(Uri.parse(target).buildUpon().appendQueryParameter("code", code).build().toString(), header);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // On failure nothing is loaded, so the web view stays on its current
                            // page.
                            @Override
                            public void onRequestFailed(Exception e, String errorString) {

                            }
                        });
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
