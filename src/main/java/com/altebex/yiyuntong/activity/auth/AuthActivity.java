/*
 * Shows which app is asking to sign in, using the icon and name of the package in the
 * "packageName" extra. On the login button it requests an access token from the open-API authorize
 * endpoint, sending the "client_id" extra and the session's openid. The reply becomes a code, an
 * openid and an access_token, which are broadcast to that package with a fixed action. The screen
 * then closes and its task goes to the back. The return button closes the screen without any
 * broadcast.
 */
package com.altebex.yiyuntong.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.AppUtils;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class AuthActivity extends BaseActivity {

    private View loginButton;

    /**
     * Calling app's package. It addresses the result broadcast so that only receivers in that
     * package get it.
     */
    private String targetPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_auth);
        setPageTitle("\u4e00\u4e91\u901a\u767b\u5f55");
        // Cancelling goes straight to finishAuth, so the calling app gets no broadcast on this
        // path.
        setReturnButtonListener(v -> onCancelClick(v)); // 点击返回按钮

        appIconView = (ImageView) findViewById(R.id.iv_app_icon);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        loginButton = findViewById(R.id.btn_login);

        loginButton.setOnClickListener(v -> onLoginClick(v));

        Intent intent = getIntent();
        String packageName = intent.getStringExtra("packageName");
        targetPackage = packageName;
        appIconView.setImageBitmap(AppUtils.getAppIcon(this, packageName));
        appNameView.setText(AppUtils.getAppName(this, packageName));
    }

    private void onCancelClick(View view) {
        finishAuth();
    }

    private void onLoginClick(View view) {
        // 请求access-token，然后给第三方app回传access-token
        requestAccessToken();
    }

    private void requestAccessToken() {
        // Every response path below hides this loading view again before it reports.
        showLoading2();
        new BaseHttpApi<Object>(ApiEndpoints.openApiBaseUrl + "/authorize/access-token") {

            @Override
            protected void replenishUrlParams(Map urlParams) {
                String client_id = AuthActivity.this.getIntent().getStringExtra("client_id");
                String openId = UserSession.getInstance().getAuthorizationData().getOpenid();
                urlParams.put("grant_type", "inner_credentials");
                urlParams.put("client_id", client_id);
                urlParams.put("openid", openId);
                // The signature is the MD5 of the SDK key, the openid and the client_id joined in
                // exactly this order, with no separators.
                urlParams.put("sdk_sign", MiscUtils.md5(Constants.SDK_SIGN_KEY + openId + client_id));
                super.replenishUrlParams(urlParams);
            }

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // Returns the raw JSON so the success handler can read code and data itself.
                return jsonObject;
            }

        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                JSONObject jsonObject = (JSONObject) api.lastResult();
                try {
                    int code = jsonObject.getInt("code");
                    // Any code other than 10000 is forwarded as-is, with an empty openid and
                    // token.
                    if (code != 10000) {
                        showToast("\u767b\u5f55\u5931\u8d25");
                        sendAuthResult(code, "", "");
                    } else {
                        // The data field is read as a string and parsed again to get the openid
                        // and access_token.
                        jsonObject = new JSONObject(jsonObject.getString("data"));
                        sendAuthResult(code, jsonObject.getString("openid"), jsonObject.getString("access_token"));
                    }
                } catch (Exception e) {
                    showToast("\u767b\u5f55\u5931\u8d25");
                    sendAuthResult(10001, "", "");
                }
            }

            @Override
            public void onRequestFailed(Exception e, String failedMsg) {
                hideLoading2();
                showToast("\u767b\u5f55\u5931\u8d25");
                sendAuthResult(10001, "", "");
            }
        });
    }

    private ImageView appIconView;

    private TextView appNameView;

    // 通过广播把授权结果回传给第三方应用
    private void sendAuthResult(int code, String openid, String accessToken) {
        Intent intent = new Intent("com.altebex.yiyuntong.openapi.AUTH");
        intent.setPackage(targetPackage);
        intent.putExtra("code", code);
        intent.putExtra("openid", openid);
        intent.putExtra("access_token", accessToken);
        sendBroadcast(intent);
        finishAuth();
    }

    private void finishAuth() {
        finish();
        // Passing true lets the task move back even when this activity is not its root.
        moveTaskToBack(true);
    }

}
