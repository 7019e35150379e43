/*
 * Shows the cloud storage home screen. It copies the signed-in user's profile, asks the messaging
 * SDK for the user's teams, sends the filtered team ids in a group file request, and fills the
 * personal and public usage labels from the credential that comes back. Control runs from onCreate
 * through initViews, initPage and loadGroups, then the asynchronous team callback,
 * requestCredential and finally onRequestSuccess. The click handlers that read credential depend
 * on that chain having finished. Request results arrive in onRequestSuccess and onRequestFailed. A
 * successful token request stamps its result with the current time and binds the file load
 * service.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.YiYunTongApplication;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.request.GroupFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.CredentialRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.CloudConstants;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CloudInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CloudCredential;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.service.FileLoadService;
import com.altebex.yiyuntong.net.ErrorHelper;
import com.altebex.yiyuntong.net.RequestException;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.session.SessionManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * groupIds and credential are static, so they outlive this screen and are shared with any other
 * class that reads them. groupIds is cleared and refilled each time the team list loads.
 */
public class CsHomeActivity extends BaseActivity implements View.OnClickListener, ApiRequest.OnRequestListener {
    public static List<String> groupIds = new ArrayList<>();
    public static CloudInfo credential;
    /**
     * Kept in a field so onRequestSuccess can recognise this request's result by reference; each
     * requestCredential call replaces it, so only the newest instance is matched.
     */
    private GroupFileRequest credentialRequest;
    /**
     * Held for the same identity check in onRequestSuccess as credentialRequest.
     */
    private CredentialRequest tokenRequest;
    private TextView personAreaSizeView;
    private TextView publicAreaSizeView;
    private RelativeLayout publicAreaLayout;
    private TextView permissionView;
    /**
     * Set when bindService succeeds and again once the file service connects. onDestroy unbinds
     * only when this is set, because unbinding a connection that was never bound throws
     * IllegalArgumentException.
     */
    private boolean connected = false;
    /**
     * Static copy of the session user's fields, rebuilt by initUserInfo on every onCreate and read
     * by hasAccess and the admin check in initPage.
     */
    public static UserInfo userInfo;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // onServiceDisconnected leaves this flag set, so onDestroy still unbinds after the
            // service process goes away.
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void openActivity(Class<?> c) {
        startActivity(new Intent(this, c));
    }

    private void setTitleName(String name) {
        ((TextView) findViewById(R.id.tv_title_name)).setText(name);
    }

    /**
     * The loading view shown here is hidden by onRequestSuccess or onRequestFailed once the post
     * completes.
     */
    private void requestCredential(List<String> groupIds) {
        showLoadingView();
        credentialRequest = new GroupFileRequest();
        credentialRequest.setGroupIds(groupIds);
        credentialRequest.asyncPost(this);
    }

    /**
     * True for admins, or for any user whose credential carries a permission string;
     * TextUtils.isEmpty treats null and an empty string alike.
     */
    public static boolean hasAccess() {
        return userInfo.isAdmin() || !TextUtils.isEmpty(credential.getPermission());
    }

    /**
     * Builds a fresh UserInfo from six session user fields, replacing any instance left by an
     * earlier screen.
     */
    private void initUserInfo() {
        userInfo = new UserInfo();
        userInfo.setCompanyCode(SessionManager.getInstance().getUser().getCompanycode());
        userInfo.setCompanyName(SessionManager.getInstance().getUser().getCompanyname());
        userInfo.setUserId(SessionManager.getInstance().getUser().getUserid());
        userInfo.setUserName(SessionManager.getInstance().getUser().getUsername());
        userInfo.setAdmin(SessionManager.getInstance().getUser().isAdmin());
        userInfo.setOrgId(SessionManager.getInstance().getUser().getOrgid());
    }

    private void initApplication() {
        YiYunTongApplication.getInstance();
    }

    /**
     * The success branch for this request in onRequestSuccess timestamps the returned token and
     * then binds FileLoadService.
     */
    private void requestToken() {
        showLoadingView();
        tokenRequest = new CredentialRequest();
        tokenRequest.asyncPost(this);
    }

    /**
     * Routes every tappable row and icon to this activity's onClick and keeps the three labels for
     * later updates; it must run before initPage, which sets the visibility of permissionView.
     */
    private void initViews() {
        findViewById(R.id.btn_title_return).setOnClickListener(this);
        findViewById(R.id.iv_setup).setOnClickListener(this);
        findViewById(R.id.rl_recent_use).setOnClickListener(this);
        findViewById(R.id.rl_recent_share).setOnClickListener(this);
        findViewById(R.id.rl_task).setOnClickListener(this);
        findViewById(R.id.rl_person_area).setOnClickListener(this);
        publicAreaLayout = (RelativeLayout) findViewById(R.id.rl_public_area);
        publicAreaLayout.setOnClickListener(this);
        findViewById(R.id.rl_share_area).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        personAreaSizeView = (TextView) findViewById(R.id.tv_person_area_size);
        publicAreaSizeView = (TextView) findViewById(R.id.tv_public_area_size);
        permissionView = (TextView) findViewById(R.id.tv_permission);
        permissionView.setOnClickListener(this);
    }

    /**
     * initUserInfo must run before the admin check below, which reads userInfo. loadGroups only
     * starts an asynchronous query, so the visibility is set before any team or credential data
     * arrives.
     */
    private void initPage() {
        setTitleName("云盘");
        initUserInfo();
        initApplication();
        loadGroups();
        if (userInfo.isAdmin()) {
            permissionView.setVisibility(View.VISIBLE);
        } else {
            permissionView.setVisibility(View.GONE);
        }
    }

    private void loadGroups() {
        showLoadingView();
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleTeams((List<Team>) o);
            }

            // Clears the shared groupIds before refilling it so ids from an earlier load do not
            // remain. It then skips the session user's common group and the fixed global team,
            // comparing ids without regard to case. Example: teams A, the common group and
            // team_global_yyt leave groupIds = [A]. The credential request is still sent when the
            // list ends up empty.
            void handleTeams(List<Team> teams) {
                dismissLoadingView();
                groupIds.clear();
                for (Team team : teams) {
                    if (!team.getId().equalsIgnoreCase(SessionManager.getInstance().getUser().getImCommonGroupId())
                            && !team.getId().equalsIgnoreCase("team_global_yyt")) {
                        groupIds.add(team.getId());
                    }
                }
                requestCredential(groupIds);
            }

            @Override
            public void onFailed(int i) {
                // The SDK error code is mapped through ErrorHelper to a RequestException whose
                // message is shown; no credential request follows, so the size labels stay
                // unfilled.
                dismissLoadingView();
                RequestException exception = ErrorHelper.fromCode(i);
                toastMessage(exception.getMessage());
            }

            @Override
            public void onException(Throwable throwable) {
                // Unlike onFailed, a thrown exception gets a fixed message instead of one derived
                // from a code.
                dismissLoadingView();
                toastMessage("群组列表获取失败!");
            }
        });
    }

    /**
     * Passes the public area id from the credential as EXTRA_FAID, the same extra key
     * openPersonArea uses for the personal area id.
     */
    private void openPublicArea() {
        Intent intent = new Intent(this, CsPublicAreaActivity.class);
        intent.putExtra("EXTRA_FAID", credential.getPublicFaid());
        startActivity(intent);
    }

    private void openSearch() {
        startActivity(new Intent(this, CsHomeSearchActivity.class));
    }

    private void openPersonArea() {
        Intent intent = new Intent(this, CsPersonAreaActivity.class);
        intent.putExtra("EXTRA_FAID", credential.getPersonFaid());
        startActivity(intent);
    }

    /**
     * bindService returns false when the service cannot be bound, which leaves connected false so
     * onDestroy skips unbinding.
     */
    private void bindFileService() {
        connected = bindService(new Intent(this, FileLoadService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Each value is parsed from a numeric string and formatted by FileSizeFormatter into a
     * used/total label, first for the personal area and then for the public one. For example, used
     * "1024" and total "2048" give formatSize(1024.0) + "/" + formatSize(2048.0). A string that is
     * not a number makes parseDouble throw NumberFormatException.
     */
    private void updateSizes() {
        String size = FileSizeFormatter.formatSize(Double.parseDouble(credential.getPersonUsedSize())) + "/" + FileSizeFormatter.formatSize(Double.parseDouble(credential.getPersonTotalSize()));
        personAreaSizeView.setText(size);
        //公共区
        size = FileSizeFormatter.formatSize(Double.parseDouble(credential.getPublicUsedSize())) + "/" + FileSizeFormatter.formatSize(Double.parseDouble(credential.getPublicTotalSize()));
        publicAreaSizeView.setText(size);
    }

    /**
     * The only button closes this screen, since the size labels and the area buttons all read
     * credential.
     */
    public void showCredentialError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("获取云盘凭证失败");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_return:
                finish();
                break;
            case R.id.tv_permission:
                // Opens the permission manager for the public area, wrapping its id from
                // credential in a CsFileModel sent as EXTRA_FILE; initPage shows this view only to
                // admins.
                Intent intent = new Intent(this, CsPermissionManagerActivity.class);
                CsFileModel fa = new CsFileModel();
                fa.setName("公共区");
                fa.setFileid(credential.getPublicFaid());
                intent.putExtra("EXTRA_FILE", fa);
                startActivity(intent);
                break;
            case R.id.iv_setup:
                openActivity(CsSetupActivity.class);
                break;
            case R.id.iv_search:
                openSearch();
                break;
            case R.id.rl_recent_use:
                openActivity(CsRecentUseActivity.class);
                break;
            case R.id.rl_recent_share:
                openActivity(CsShareActivity.class);
                break;
            case R.id.rl_task:
                openActivity(CsTaskActivity.class);
                break;
            case R.id.rl_share_area:
                openActivity(CsShareAreaActivity.class);
                break;
            case R.id.rl_person_area:
                openPersonArea();
                break;
            case R.id.rl_public_area:
                openPublicArea();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_home);
        initViews();
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connected) {
            unbindService(serviceConnection);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestFailed(Exception e, String tag) {
        // Only a RequestException whose code equals CREDENTIAL_ERROR_CODE brings up the dialog and
        // toast; any other failure just hides the loading view without a message.
        if (e instanceof RequestException) {
            RequestException exception = (RequestException) e;
            if (CloudConstants.CREDENTIAL_ERROR_CODE.equals(exception.getCode())) {
                showCredentialError();
                toastMessage("获取令牌信息失败");
            }
        }
        dismissLoadingView();
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        // Requests are told apart by object identity, not by tag, so a result from a replaced
        // instance matches neither branch and only dismisses the loading view.
        if (request == credentialRequest) {
            credential = credentialRequest.lastResult();
            updateSizes();
        } else if (request == tokenRequest) {
            CloudCredential token = tokenRequest.lastResult();
            // The token is stamped with the wall-clock time of receipt before the file service is
            // bound.
            token.setRequestTime(System.currentTimeMillis());
            bindFileService();
        }
        dismissLoadingView();
    }
}
