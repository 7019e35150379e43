/*
 * Handles a deep link that opens an order chat. If MainActivity is not running, it relaunches
 * through SplashActivity with the same link data and a verify-login flag; otherwise it starts the
 * transfer at once. The transfer reads a client id, two open ids and two order ids from the link
 * query. It asks the open API which chat account belongs to the sender's open id and continues
 * only if that matches the account logged into NimUIKit. It then looks up the receiver's account
 * the same way and opens an order session carrying both order ids, and every failure path finishes
 * the activity.
 */
package com.altebex.yiyuntong.activity.notice.edi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.VerifyLoginMessage;
import com.altebex.sdk.util.AppUtils;
import com.altebex.sdk.util.DebugLog;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.login.SplashActivity;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.netease.nim.uikit.NimUIKit;

import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class EDIOrderSessionTransferActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MainActivity is not running, the transfer does not start here and runs only once
        // verifyLoginEvent receives code 51.
        if (!AppUtils.isActivityRunning(this, MainActivity.class)) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isVerifyLogin", true);
            // Copies this activity's link data onto the splash intent so the query parameters
            // travel with it.
            intent.setData(getIntent().getData());
            startActivity(intent);
        } else {
            startTransfer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startTransfer() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The query key is spelled clintId as the link carries it. Any missing parameter makes
            // requireNonNull throw NullPointerException before a request is made.
            String clientId = Objects.requireNonNull(uri.getQueryParameter("clintId")).trim();
            String fromOpenId = Objects.requireNonNull(uri.getQueryParameter("fromOpenId")).trim();
            String toOpenId = Objects.requireNonNull(uri.getQueryParameter("toOpenId")).trim();
            String purchasedOrderId = Objects.requireNonNull(uri.getQueryParameter("purchasedOrderId")).trim();
            String salesOrderId = Objects.requireNonNull(uri.getQueryParameter("salesOrderId")).trim();

            // The two lookups run in sequence. The first emits through onNext only when the
            // accounts match, and that emission triggers startOrderSession; with no emission the
            // chain stops there.
            Observable.create((Observable.OnSubscribe<Object>) s -> EDIOrderSessionTransferActivity.this.fetchNetEaseAccount(clientId, fromOpenId, s))
                    .subscribe(o -> EDIOrderSessionTransferActivity.this.startOrderSession(purchasedOrderId, salesOrderId, clientId, toOpenId, o));


        } else {
            finish();
        }
    }

    private void fetchNetEaseAccount(String clientId, String openId, Subscriber<? super String> subscriber) {
        new BaseHttpApi(ApiEndpoints.openApiBaseUrl + "/authorize/net-ease-info") {

            @Override
            protected void replenishUrlParams(Map params) {
                params.put("client_id", clientId);
                params.put("openid", openId);
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject dataJson) throws Exception {
                return dataJson;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                try {
                    JSONObject json = (JSONObject) httpApi.lastResult();
                    // A missing data object or netEaseId key throws JSONException, which is caught
                    // and finishes the activity.
                    String account = json.getJSONObject("data").getString("netEaseId");
                    // Comparing with the logged-in account keeps a link meant for another user
                    // from opening a chat; on a mismatch a toast is shown and the activity
                    // finishes.
                    if (NimUIKit.getAccount().equals(account)) {
                        subscriber.onNext("");
                    } else {
                        EDIOrderSessionTransferActivity.this.showToast("易祺采用户与一云通用户不一致");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errorString) {
                finish();
            }
        });
    }

    /**
     * Calls the same endpoint as fetchNetEaseAccount but with toOpenId, which yields the
     * receiver's chat account. The emitted value o is not used.
     */
    private void startOrderSession(String purchasedOrderId, String salesOrderId, String clientId, final String toOpenId, Object o) {
        if (purchasedOrderId != null && salesOrderId != null) {
            new BaseHttpApi(ApiEndpoints.openApiBaseUrl + "/authorize/net-ease-info") {

                @Override
                protected void replenishUrlParams(Map params) {
                    params.put("client_id", clientId);
                    params.put("openid", toOpenId);
                    super.replenishUrlParams(params);
                }

                @Override
                protected Object parseJson(JSONObject dataJson) throws Exception {
                    return dataJson;
                }
            }.asyncGet(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                    try {
                        JSONObject json = (JSONObject) httpApi.lastResult();
                        DebugLog.log("OTHER_INFO", json.toString());
                        String account = json.getJSONObject("data").getString("netEaseId");
                        // Long.valueOf throws NumberFormatException for a non-numeric order id,
                        // and the broad catch turns that into finish. On success the activity also
                        // finishes once the session is handed the account and both order ids.
                        SessionHelper.startOrderSession(EDIOrderSessionTransferActivity.this, account,
                                true, "", null, new long[]{Long.valueOf(purchasedOrderId),
                                        Long.valueOf(salesOrderId)});
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String errorString) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Only code 51 resumes the transfer; every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void verifyLoginEvent(VerifyLoginMessage actionMessage) {
        switch (actionMessage.getCode()) {
            case 51:
                startTransfer();
                break;
        }
    }
}
