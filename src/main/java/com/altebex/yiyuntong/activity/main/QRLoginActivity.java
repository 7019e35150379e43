/*
 * Confirms a login started by a scanned QR code, in one of three modes chosen once from the launch
 * intent. A non-empty loginType selects board login, which posts QrLoginUpdateRequest with the
 * code and the session's stored mobile and password. Otherwise, an empty ARGS_CONFIRM_QR_CODE
 * selects web login through CodeSessionRequest with code and sessionId. Otherwise the scanned URL
 * itself is called with the user's openid and the sign from its query. onCreate prepares the
 * request and the login button sends it. The first two modes report through this activity's shared
 * ResponseListener methods, while the URL mode uses its own listener.
 */
package com.altebex.yiyuntong.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.request.CodeSessionRequest;
import com.altebex.yiyuntong.request.QrLoginUpdateRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.session.UserSession;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class QRLoginActivity extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener {
    public static final String ARGS_CONFIRM_QR_CODE = "args_confirm_qr_code";
    private CodeSessionRequest qrLoginRequest;
    private QrLoginUpdateRequest boardLoginRequest;
    private String loginType;
    private String confirmQrCode;

    /**
     * Builds the launch intent for URL mode; the other modes read code, sessionId and loginType
     * extras that this factory does not set.
     */
    public static Intent newIntent(Context context, String confirmQrCode) {
        Intent intent = new Intent(context, QRLoginActivity.class);
        intent.putExtra(ARGS_CONFIRM_QR_CODE, confirmQrCode);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_login_layout);
        showReturnButton();
        setPageTitle("登录确认");
        String code = getIntent().getStringExtra("code");
        String sessionId = getIntent().getStringExtra("sessionId");
        loginType = getIntent().getStringExtra("loginType");
        confirmQrCode = getIntent().getStringExtra(ARGS_CONFIRM_QR_CODE);

        if (!TextUtils.isEmpty(loginType)) { // 看板登录
            setTextById(R.id.hint_text,"一云通看板登录确认");
            boardLoginRequest = new QrLoginUpdateRequest();
            boardLoginRequest.setCode(code);
            boardLoginRequest.setUsername(UserSession.getInstance().getUserData().getMobile());
            boardLoginRequest.setPassword(UserSession.getInstance().getUserData().getPassword());
        } else { // 网页登录
            setTextById(R.id.hint_text,"一云通网页登录确认");
            // In URL mode no request is built here; confirmLoginFromUrl builds one when the button
            // is tapped.
            if (TextUtils.isEmpty(confirmQrCode)) {
                qrLoginRequest = new CodeSessionRequest(ApiEndpoints.yiyuntongBaseUrl + "/sys/login/qrLogin");
                qrLoginRequest.setCode(code);
                qrLoginRequest.setSessionId(sessionId);
            }
        }
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        hideLoading2();
        // Both request objects share this listener, so the reference comparison tells which one
        // finished; the one not built for this mode is null and never matches.
        if (api == qrLoginRequest) {
            showToast((String) qrLoginRequest.lastResult());
            finish();
        } else if (api == boardLoginRequest) {
            showToast("登录成功");
            finish();
        }
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        hideLoading2();
        showToast(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            showLoading2();
            // Follows the same branch order as onCreate, so the request posted here is the one
            // built there.
            if (!TextUtils.isEmpty(loginType)) { // 看板登录
                boardLoginRequest.asyncPost(this);
            } else { // 网页登录
                if (TextUtils.isEmpty(confirmQrCode)) {
                    qrLoginRequest.asyncPost(this);
                } else {
                    confirmLoginFromUrl();
                }
            }
        } else if (v.getId() == R.id.cancel_btn) {
            finish();
        }
    }

    private void confirmLoginFromUrl() {
        URL requestURL = null;
        try {
            requestURL = new URL(confirmQrCode);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String[] params = new String[0];
        if (requestURL != null && requestURL.getQuery() != null) {
            params = requestURL.getQuery().split("&");
        }
        String sign = "";
        for (String param : params) {
            if (param.startsWith("sign=")) {
                sign = param.split("sign=")[1];
            }
        }
        loginWithSign(sign);
    }

    private void loginWithSign(String sign) {
        String baseUrl = confirmQrCode.split("\\?")[0];
        String openid = UserSession.getInstance().getAuthorizationData().getOpenid();
        BaseHttpApi<Integer> request = new BaseHttpApi<Integer>(baseUrl) {
            @Override
            protected Integer parseJson(JSONObject response) throws Exception {
                return parseCode(response);
            }

            @Override
            protected void replenishUrlParams(Map<String, String> params) {
                super.replenishUrlParams(params);
                params.put("openid", openid);
                params.put("sign", sign);

            }

            protected Integer parseCode(JSONObject response) throws Exception {
                // optInt yields 0 when the response has no code field.
                return response.optInt("code");
            }
        };

        request.setSslEnable(true);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("登录成功");
                // RESULT_OK lets a caller that started this screen for a result know the URL login
                // went through.
                setResult(Activity.RESULT_OK);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                // Unlike the shared listener above, this shows a fixed failure message instead of
                // msg.
                showToast("登录失败");
            }

        });
    }
}
