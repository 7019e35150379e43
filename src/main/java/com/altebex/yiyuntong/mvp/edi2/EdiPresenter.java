package com.altebex.yiyuntong.mvp.edi2;

import android.content.Context;

import com.altebex.yiyuntong.model.EDIAuthorizationData;
import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.request.EdiApi;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;
import org.xutils.http.request.UriRequest;

import java.util.List;

/**
 * Base of the EDI models. A request to the order system needs the EDI authorization of the
 * user: the target client id is looked up, an authorization is asked for it, and the result is
 * kept in the session and the preferences until the order system reports it expired.
 */
public class EdiPresenter {
    protected Context context;
    protected EdiApi ediApi;

    public EdiPresenter(Context context) {
        this.context = context;
        ediApi = new EdiApi();
    }

    /**
     * Runs with the authorization once it is at hand.
     */
    public interface AuthorizedAction {
        void run(EDIAuthorizationData data);
    }

    /**
     * The EDI callbacks with the plain answer text; an expired authorization is dropped and
     * reported as a failure, so the next request authorizes again.
     */
    public abstract class ApiCallback implements EdiApi.ResponseCallback {
        public abstract void onSuccess(String response);

        @Override
        public void onSuccess3(String response) {
            onSuccess(response);
        }

        @Override
        public void onResult(UriRequest request, String result) {
        }

        @Override
        public void onRetry(UriRequest request) {
            saveAuthorization(null);
            onFailure(new IllegalStateException("EDI authorization expired"), "授权已过期，请重试");
        }
    }

    /**
     * Used by the chat's order messages before they open an order page.
     */
    public void fetchAuthorization(AuthorizedAction action) {
        ensureTargetClientId(action);
    }

    public void requestAuthorization(AuthorizedAction action) {
        ensureTargetClientId(action);
    }

    protected void ensureTargetClientId(final AuthorizedAction action) {
        EDIAuthorizationData data = UserSession.getInstance().getEdiAuthorizationData();
        if (data == null) {
            data = AppPreferences.getEdiAuthorizationData(context);
        }
        if (data != null) {
            action.run(data);
            return;
        }
        ediApi.getEdiClientId(new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    String targetClientId = new JSONObject(response).getString("data");
                    authorize(targetClientId, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String errMsg) {
                e.printStackTrace();
            }
        });
    }

    private void authorize(String targetClientId, final AuthorizedAction action) {
        ediApi.authorizeEdi(targetClientId, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    EDIAuthorizationData data = JsonHelper.fromJson(new JSONObject(response).getString("data"), EDIAuthorizationData.class);
                    saveAuthorization(data);
                    action.run(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String errMsg) {
                e.printStackTrace();
            }
        });
    }

    private void saveAuthorization(EDIAuthorizationData data) {
        UserSession.getInstance().setEdiAuthorizationData(data);
        AppPreferences.setEdiAuthorizationData(context, data);
    }

    /**
     * The orders pushed between the user and the given account, newest first.
     */
    public void loadFirst(String account, final Callback2 callback) {
        ediApi.findPushByAccount(account, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    List<EDIOrderDetailFirst> orders = JsonHelper.fromJsonArray(new JSONObject(response).getString("data"), EDIOrderDetailFirst[].class);
                    callback.onSuccess(orders);
                } catch (Exception e) {
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e, String errMsg) {
                callback.onFailure(e, errMsg);
            }
        });
    }
}
