/*
 * Keeps a logged-in session in step with the server. It refreshes the access token with a
 * refresh-token grant, and pulls the newest colleague dynamic, the department list and the company
 * logo into the local LitePal database or onto disk. Results reach the rest of the app as EventBus
 * messages rather than through the view. Outside the token path, failures are not shown to the
 * user. ensureValidToken shares the refreshing flag and pendingCallbacks across calls, so callers
 * that arrive during a refresh wait for that one request, and a failed refresh ends in
 * navigateToLogin.
 */
package com.altebex.yiyuntong.mvp.presenter.misc;

import android.content.Context;
import android.widget.Toast;

import com.altebex.sdk.event.DepartmentListChangedMessage;
import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.sdk.event.LatestDynamicLoadedMessage;
import com.altebex.sdk.event.TokenRefreshMessage;
import com.altebex.sdk.util.DebugLog;
import com.altebex.yiyuntong.activity.login.LoginActivity;
import com.altebex.yiyuntong.activity.main.setting.SystemSettingActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.AuthorizationData;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.OrgListRequest;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.download.DownloadCallback;
import com.altebex.yiyuntong.utils.download.DownloadInfo;
import com.altebex.yiyuntong.utils.download.DownloadManager;
import com.altebex.yiyuntong.utils.log.FileLogger;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.xutils.common.Callback;

public class SessionPresenter<V extends BaseView> {
    private Context context;
    private V view;
    /**
     * True while a refresh-token request is in flight. It is set before the request starts and
     * cleared in every outcome of it, so later ensureValidToken calls only queue their message.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Messages whose listeners are told when the running refresh succeeds. The list is emptied
     * only when a new refresh starts, not when one finishes. Its listeners are not called when the
     * refresh fails.
     */
    private List<TokenRefreshMessage> pendingCallbacks = new ArrayList<>();
    private FileLogger logger ;

    /**
     * Creates the file logger, with log file names prefixed "login_".
     */
    public SessionPresenter(Context context) {
        this.context = context;
        logger = new FileLogger();
        logger.setFileNamePrefix("login_");
    }

    /**
     * Same set-up as the one-argument constructor, but it also keeps the view.
     */
    public SessionPresenter(Context context, V view) {
        this.context = context;
        this.view = view;
        logger = new FileLogger();
        logger.setFileNamePrefix("login_");
    }

    /**
     * Fetches the newest dynamic and stores it per dbcid when its docid is newer than the stored
     * one. LatestDynamicLoadedMessage(0) is posted on every outcome, including parse errors and request
     * failure, so listeners always get an answer.
     */
    public void loadLatestDynamic() {

        new BaseHttpApi("/phone/PcolleagueAction/getNewBBS") {

            @Override
            protected void replenishUrlParams(Map urlParams) {
                urlParams.put("json", "");
                super.replenishUrlParams(urlParams);
            }

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // Returns the raw response object, so lastResult() below is the whole JSON body,
                // data field included.
                return jsonObject;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                try {
                    // Re-parses from the string form. A result that is not JSON, or one without a
                    // data field, throws into the catch below, and nothing is stored.
                    JSONObject json = new JSONObject(api.lastResult().toString());

                    UserData userData = UserSession.getInstance().getUserData();
                    // Looks up the stored latest dynamic by the current user's dbcid, the same key
                    // that saveOrUpdate below writes under.
                    Colleague oldLatestDynamic = DataSupport.where("dbcid=?", userData.getDbcid()).findFirst(Colleague.class);
                    Colleague newLatestDynamic = JsonHelper.fromJson(json.getString("data"), Colleague.class);

                    // Example: stored docid 40 and server docid 42 saves the new one. A server
                    // docid of 40 or lower leaves the stored row and posts no ColleagueMessage.
                    // With no stored row, the server one is always saved.
                    if (oldLatestDynamic == null ||
                            newLatestDynamic.getDocid() > oldLatestDynamic.getDocid()) {
                        newLatestDynamic.setLatestDynamic(true);
                        newLatestDynamic.setDbcid(userData.getDbcid());
                        // Updates the row matching this dbcid, or inserts one when none matches,
                        // so each dbcid keeps its own latest dynamic.
                        newLatestDynamic.saveOrUpdate("dbcid=?", userData.getDbcid());
                        // Posted sticky, so a subscriber that registers later still receives the
                        // new-dynamic signal.
                        EventBus.getDefault().postSticky(new ColleagueMessage<>(101, true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(new LatestDynamicLoadedMessage(0));
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                logger.info(context.getClass().getName(), "返回前台GET_NEWBBS请求失败: "+errorMsg+"\n"+ex.getMessage());
                EventBus.getDefault().post(new LatestDynamicLoadedMessage(0));
            }
        });
    }

    /**
     * Makes sure a fresh access token exists before callers retry their requests. Only a call made
     * while no refresh runs sends the refresh-token request. Every call, that one included, adds
     * its message to pendingCallbacks. Each queued listener's onAccessTokenRefreshSuccess runs
     * once the new token is stored. loginVerify chooses where navigateToLogin sends the user if
     * the refresh fails.
     */
    public void ensureValidToken(final TokenRefreshMessage tokenMessage, final boolean loginVerify) {
        // 首先判断是否已经有请求在刷新token
        if (!refreshing.get()) {
            logger.info(context.getClass().getName(), "token过期，根据refreshAccessToken获取Access Token");

            // Drops messages left from an earlier refresh so they are not notified a second time.
            pendingCallbacks.clear();
            DebugLog.log("OTHER_INFO","token过期，开始刷新token");
            // Set before the request is built, so calls arriving while it runs skip this whole
            // block.
            refreshing.set(true);
            final BaseHttpApi<JSONObject> httpApi = new BaseHttpApi<JSONObject>(ApiEndpoints.openApiBaseUrl + "/authorize/refresh-token") {
                @Override
                protected void replenishUrlParams(Map urlParams) {
                    urlParams.put("client_id", Constants.CLIENT_ID);
                    urlParams.put("grant_type", "refresh_token");
                    // Reads the refresh token before both stores are cleared on the next two
                    // lines. With no stored authorization, an empty token is sent.
                    urlParams.put("refresh_token", AppSettings.getInstance().getAuthorizationData()==null?"":AppSettings.getInstance().getAuthorizationData().getRefreshToken());
                    // Clearing both copies leaves no access token while the refresh runs. They are
                    // filled again only on success.
                    AppSettings.getInstance().setAuthorizationData( null);
                    UserSession.getInstance().setAuthorizationData(null);
                    super.replenishUrlParams(urlParams);
                }

                @Override
                protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
                    return jsonObject;
                }
            };

            httpApi.asyncGet(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    JSONObject res = (JSONObject) api.lastResult();
                    try {
                        DebugLog.log("OTHER_INFO","token刷新完成，开始重新请求");
                        // A reply that is not OK is handled like a failed refresh: the user is
                        // sent to login and queued listeners are not called.
                        if (CommonUtils.isResponseOk(res)) {
                            logger.info(context.getClass().getName(), "根据refreshAccessToken获取Access Token-成功！");
                            // The new authorization is written to both AppSettings and
                            // UserSession, so the two copies agree before any listener retries.
                            AuthorizationData authorizationData = JsonHelper.fromJson(res.getString("data"), AuthorizationData.class);
                            AppSettings.getInstance().setAuthorizationData(authorizationData);
                            UserSession.getInstance().setAuthorizationData(authorizationData);

                            for (TokenRefreshMessage message : pendingCallbacks) {
                                message.getListener().onAccessTokenRefreshSuccess();
                            }
                        } else {
                            logger.info(context.getClass().getName(), "根据refreshAccessToken获取Access Token-失败：" + res.toString());
                            navigateToLogin(loginVerify);
                            LogUtil.w("RefreshToken", "token刷新返回有误");

                        }
                    } catch (Exception e) {
                        logger.info(context.getClass().getName(), "根据refreshAccessToken获取Access Token-失败："+e.toString());
                        e.printStackTrace();
                        LogUtil.w("RefreshToken", e.getMessage(), e);

                        navigateToLogin(loginVerify);

                    } finally {
                        // An exception thrown by a listener above is caught too and also leads to
                        // navigateToLogin. The finally block resets the flag in every case.
                        refreshing.set(false);
                    }
                }

                @Override
                public void onRequestFailed(Exception ex, String errorMsg) {
                    logger.info(context.getClass().getName(), "根据refreshAccessToken获取Access Token-失败："+errorMsg);
                    // Reset before navigating, so a later call can start a fresh refresh.
                    refreshing.set(false);

                    // Only this exact server message gets the re-login toast. Any other failure
                    // navigates without one.
                    if ("无效的RefreshToken".equals(errorMsg)) {
                        Toast.makeText(context, "用户信息已过期，请重新登录", Toast.LENGTH_SHORT).show();
                    }

                    navigateToLogin(loginVerify);
                    LogUtil.w("RefreshToken", ex.getMessage(), ex);
                }
            });
        }

        //即使不执行上面的刷新，也会把回调加进来
        pendingCallbacks.add(tokenMessage);
    }

    /**
     * Replaces this company's department rows with the server list on a background thread, then
     * posts DepartmentListChangedMessage(1). Failures are ignored, so the local rows stay as they were.
     */
    public void syncDepartments() {
        OrgListRequest orgListRequest = new OrgListRequest();

        orgListRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Assumes the result of OrgListRequest is a List of DepartmentData. The cast is
                // unchecked.
                final List<DepartmentData> departments = (List<DepartmentData>) api.lastResult();
                // The delete, the bulk save and the event post all run on a new thread, keeping
                // database work off the callback thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes only rows for the current dbcid before saving. Departments of
                        // other dbcids stay, and this one's are not duplicated.
                        DataSupport.deleteAll(DepartmentData.class, "dbcid=?",
                                UserSession.getInstance().getUserData().getDbcid());
                        DataSupport.saveAll(departments);
                        EventBus.getDefault().post(new DepartmentListChangedMessage(1));
                    }
                }).start();
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
            }
        });
    }


    /**
     * Compares the server's company icon version with the stored Company. When the server's is
     * higher, it saves the new version and URL and downloads the image to a fixed per-dbcid file.
     * Example: stored version 3 and server "5" saves and downloads, while server "3" does nothing.
     * A missing or non-numeric version makes parseInt throw, and a missing company gives a
     * NullPointerException. Both are caught and only printed.
     */
    public void syncEnterpriseLogo() {
        new BaseHttpApi("/phone/auth/enterprise/select/logo") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                try {
                    JSONObject json = (JSONObject) api.lastResult();
                    JSONObject data = json.getJSONObject("data");
                    Company company = ContactRepository.getCompanyByDbcid(UserSession.getInstance().getUserData().getDbcid());
                    int serverIconVersion = Integer.parseInt(data.optString("companyiconversion"));
                    if (serverIconVersion > company.getIconversion()) {
                        company.setIconversion(serverIconVersion);
                        company.setIconUrl(data.optString("companyicon"));
                        // Saved before the download starts, so the stored version already matches
                        // the server's. A failed download is therefore not retried by the next
                        // sync.
                        ContactRepository.saveCompany(company);

                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.setUrl(company.getIconUrl());
                        // The path is the image directory plus enterprise_logo and the dbcid,
                        // giving each dbcid one logo file.
                        downloadInfo.setSavePath(StorageUtil.getDirectoryByDirType(StorageType.TYPE_IMAGE) + "enterprise_logo" + UserSession.getInstance().getUserData().getDbcid());
                        downloadInfo.setAutoResume(true);
                        // Auto-rename is off, so the file keeps this fixed name.
                        downloadInfo.setAutoRename(false);
                        // Every callback method is empty, so the download's progress and outcome
                        // are not reported anywhere.
                        DownloadManager.getInstance().start(new DownloadCallback(downloadInfo) {
                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onLoading(long total, long current) {

                            }

                            @Override
                            public void onSuccess(File result) {

                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * loginVerify true opens the login screen directly. False goes through
     * SystemSettingActivity.logout instead.
     */
    private void navigateToLogin(boolean loginVerify){
        logger.info(context.getClass().getName(), "跳转到登录页：isLoginVerify"+loginVerify);
        if(loginVerify){
            LoginActivity.startLoginActivity(context);
        }else{
            SystemSettingActivity.logout(context);
        }
    }

}
