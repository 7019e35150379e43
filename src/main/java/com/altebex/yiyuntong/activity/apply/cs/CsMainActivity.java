/*
 * Cloud-disk home screen that fetches the current user's disk info through a presenter, shows
 * personal and public space usage, and sends each entry tap to the matching feature screen.
 * showUserInfo builds the personal and public area models that openFeature later passes on. Until
 * that data arrives, every tap only shows a toast. The two area models are shared and relabeled
 * for each feature, and transfer events trigger a refetch so the usage figures stay current. For
 * non-admin users, opening the public area waits for a permission check, whose answer arrives in
 * showHint.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.sdk.event.transfer.FileTransferEvent;
import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cs.search.CsMainSearchActivity;
import com.altebex.yiyuntong.activity.apply.cs.task.CsTaskListActivity;
import com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService;
import com.altebex.yiyuntong.activity.apply.cs.team.TeamShareActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcUserInfo;
import com.altebex.yiyuntong.mvp.cloudshare.UserInfoContract;
import com.altebex.yiyuntong.mvp.filepresenter.UserInfoPresenter;
import com.altebex.yiyuntong.widget.filter.CsUsedSpaceTipView;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 *  云盘主页
 */
public class CsMainActivity extends BaseActivity implements UserInfoContract.UserInfoView {

    /**
     * Created in onCreate with this activity as its view. Its results come back through
     * showUserInfo and showHint.
     */
    private UserInfoContract.UserInfoModel presenter = null;

    /**
     * Stays null until the presenter returns user info, and openFeature refuses to navigate while
     * it is null.
     */
    private CpcUserInfo userInfo = null;

    // 个人区片元
    private CFileModel  personAreaModel = null;
    // 公共区片元
    private CFileModel  publicAreaModel = null;

    // 顶部：查找功能
    protected ImageView searchFileIcon;

    // 最近使用
    private LinearLayout recentUseLayout;

    // 最近分享
    private LinearLayout recentShareLayout;

    // 任务
    private LinearLayout taskLayout;

    // 我的收藏
    private LinearLayout myCollectLayout;

    // 个人区
    private LinearLayout personAreaLayout;
    // 个人区空间大小
    private TextView     personAreaSizeText;

    // 公共区
    private LinearLayout publicAreaLayout;
    // 公共区空间大小
    private TextView     publicAreaSizeText;


    // 回收区
    private LinearLayout recycleAreaLayout;

    // 团队共享
    private LinearLayout teamShareLayout;

    // 云盘空间用满提示
    private CsUsedSpaceTipView spaceTipView;

    /**
     * Tapping this text opens permission setting for the public area.
     */
    private TextView roleSettingText;

    // 公共区
    private EasySwipeMenuLayout publicAreaSwipeMenu;

    /**
     * Company disk folder, rebuilt from userInfo on every openFeature call and passed to the
     * public area and team share screens.
     */
    private CFileModel companyFile;



    /**
     * 任意类调用跳转至本类
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CsMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_main);

        // The transfer service is started on every creation of this screen, before the presenter
        // and views are set up.
        startService(new Intent(this, FileTransferService.class));

        initPresenter();

        initViews();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Refetches user info after a type 4 event with status 0 or after any type 5 event, so the
     * shown usage follows the transfer. Other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferEvent(FileTransferEvent event) {
        if (event.getEventType() == 4) {
            if (event.getStatus() == 0) {
                fetchUserInfo();
            }
        }
        else if (event.getEventType() == 5) {
            fetchUserInfo();
        }
    }

    /**
     * 初始化控制器
     */
    private void initPresenter() {
        presenter = new UserInfoPresenter<>(this);
    }

    /**
     * 初始化组件
     */
    private void initViews() {

        showReturnButton();
        setPageTitle("云盘");

        searchFileIcon = findViewById(R.id.iv_search_file);
        recentUseLayout = findViewById(R.id.rl_recent_use);
        recentShareLayout = findViewById(R.id.rl_recent_share);
        taskLayout = findViewById(R.id.rl_task);
        myCollectLayout = findViewById(R.id.ll_my_collect);

        personAreaLayout = findViewById(R.id.rl_person_area);
        publicAreaLayout = findViewById(R.id.rl_public_area);

        teamShareLayout = findViewById(R.id.ll_team_share);
        recycleAreaLayout = findViewById(R.id.rl_recycle_area);

        personAreaSizeText = findViewById(R.id.tv_person_area_size);
        publicAreaSizeText = findViewById(R.id.tv_public_area_size);

        spaceTipView = findViewById(R.id.v_used_space_tip);

        roleSettingText = findViewById(R.id.right_role_setting);

        publicAreaSwipeMenu = findViewById(R.id.swipe_menu_public_area);

        // Each entry passes a fixed key to openFeature. That key must match a case in its switch,
        // or the tap does nothing.
        searchFileIcon.setOnClickListener(v -> CsMainActivity.this.onSearchFileClick(v));
        recentUseLayout.setOnClickListener(v -> CsMainActivity.this.onRecentUseClick(v));
        recentShareLayout.setOnClickListener(v -> CsMainActivity.this.onRecentShareClick(v));
        taskLayout.setOnClickListener(v -> CsMainActivity.this.onTaskClick(v));

        myCollectLayout.setOnClickListener(v -> CsMainActivity.this.onMyCollectClick(v));

        personAreaLayout.setOnClickListener(v -> CsMainActivity.this.onPersonAreaClick(v));
        publicAreaLayout.setOnClickListener(v -> CsMainActivity.this.onPublicAreaClick(v));
        recycleAreaLayout.setOnClickListener(v -> CsMainActivity.this.onRecycleAreaClick(v));

        teamShareLayout.setOnClickListener(v -> CsMainActivity.this.onTeamShareClick(v));

        roleSettingText.setOnClickListener(v -> CsMainActivity.this.onPermissionSettingClick(v));

        // 只有管理员才有该权限
        if (UserSession.getInstance().getUserData().isAdmin()) {
            // Swipe is only ever enabled here, so non-admins keep whatever default the layout
            // gives the public area row.
            publicAreaSwipeMenu.setCanLeftSwipe(true);
        }
    }

    private void onSearchFileClick(View view) {
        this.openFeature("ivSearchFile");
    }

    private void onRecentUseClick(View view) {
        this.openFeature("recentUse");
    }

    private void onRecentShareClick(View view) {
        this.openFeature("recentShare");
    }

    private void onTaskClick(View view) {
        this.openFeature("task");
    }

    private void onMyCollectClick(View view) {
        this.openFeature("myCollect");
    }

    private void onPersonAreaClick(View view) {
        this.openFeature("personArea");
    }

    private void onPublicAreaClick(View view) {
        this.openFeature("publicArea");
    }

    private void onRecycleAreaClick(View view) {
        this.openFeature("recycleArea");
    }

    private void onTeamShareClick(View view) {
        this.openFeature("teamShare");
    }

    private void onPermissionSettingClick(View view) {
        this.openFeature("permissionSetting");
    }

    private void initData() {
        fetchUserInfo();
    }

    private void fetchUserInfo() {
        // fetchCurrent returns nothing here; user info is applied in the view callback
        // showUserInfo.
        presenter.fetchCurrent();
    }

    @Override
    public void showUserInfo(CpcUserInfo userInfo) {
        // A null result is stored as well, which blocks openFeature and leaves the views and area
        // models as they were.
        this.userInfo = userInfo;
        if (this.userInfo != null) {

            //设置登录用户id
            UserSession.getInstance().setAccessToken(this.userInfo.getUserId());

            // 设置当前个人区对象
            personAreaModel = new CFileModel();
            personAreaModel.setName("个人区");
            // The folder ids arrive as strings and must hold a decimal integer. Otherwise
            // Integer.parseInt throws before any view is updated.
            personAreaModel.setFdrId(Integer.parseInt(this.userInfo.getPrivateFdrId()));
            personAreaModel.setIdPath(this.userInfo.getPrivateIdPath());
            personAreaModel.setTypePath(this.userInfo.getPrivateTypePath());
            // Area type 2 marks the personal area and 1 the public area. openFeature switches
            // these to -2 and -1 for the recycle bins.
            personAreaModel.setAreaType(2);
            personAreaModel.setWsId(this.userInfo.getPrivateWsId());

            // 设置当前公共区对象
            publicAreaModel = new CFileModel();
            publicAreaModel.setName("公共区");
            publicAreaModel.setFdrId(Integer.parseInt(this.userInfo.getPublicFdrId()));
            publicAreaModel.setIdPath(this.userInfo.getPublicIdPath());
            publicAreaModel.setTypePath(this.userInfo.getPublicTypePath());
            publicAreaModel.setAreaType(1);
            publicAreaModel.setWsId(this.userInfo.getPublicWsId());

            // Personal usage reads as used/max, while the public area shows only the used amount,
            // with no maximum.
            String personSize = String.format("%s/%s",
                    FileSizeFormatter.format(this.userInfo.getPrivateUsedSpace()),
                    FileSizeFormatter.format(this.userInfo.getPrivateMaxSpace()));

            String publicSize = String.format("已用%s",
                    FileSizeFormatter.format(this.userInfo.getPublicUsedSpace()));

            personAreaSizeText.setText(personSize);
            publicAreaSizeText.setText(publicSize);

            // A zero maximum skips the check, which avoids dividing by zero and leaves the tip as
            // it was.
            if (this.userInfo.getPrivateMaxSpace() != 0L) {
                // 计算百分比
                int percent = (int) (this.userInfo.getPrivateUsedSpace() * 100L / this.userInfo.getPrivateMaxSpace());
                // The multiply is done in long before the int cast, and integer division
                // truncates. For example, used 950 of max 1000 gives 95000 / 1000 = 95, which
                // shows the tip, and used 899 gives 89, which hides it.
                if (percent >= 90) {
                    // The shown state is checked first, so show and hide run only when the tip
                    // actually changes.
                    if (!spaceTipView.isTipShown()) {
                        spaceTipView.show();
                    }
                } else {
                    if (spaceTipView.isTipShown()) {
                        spaceTipView.hide();
                    }
                }
            }
        }
    }

    private void openFeature(String feature) {
        // Every feature needs user info, so taps before the first successful fetch only show a
        // toast.
        if (this.userInfo == null) {
            this.showToast("没有获取用户信息");
            return;
        }

        // 企业网盘
        companyFile = new CFileModel();
        companyFile.setIdPath(this.userInfo.getCompanyIdPath());
        companyFile.setTypePath(this.userInfo.getCompanyTypePath());
        companyFile.setFdrId(Integer.parseInt(this.userInfo.getCompanyFdrId()));

        // The two area models are shared across features, and the recycle bin case renames them
        // and gives them negative types. For that reason, each case that passes them on first
        // restores the name and type it needs.
        switch (feature) {
            case "ivSearchFile":
                personAreaModel.setName("个人区");
                personAreaModel.setAreaType(2);

                publicAreaModel.setName("公共区");
                publicAreaModel.setAreaType(1);

                CsMainSearchActivity.start(CsMainActivity.this, 0, personAreaModel, publicAreaModel);
                break;
            case "recentUse":
                // 最近使用列表
                personAreaModel.setName("个人区");
                personAreaModel.setAreaType(2);

                CsRecentDynamicActivity.start(CsMainActivity.this, personAreaModel);
                break;
            // Recent share and the task list take no area model, so their cases leave the shared
            // models untouched.
            case "recentShare":
                // 最近分享
                CsShareLinkActivity.start(CsMainActivity.this);
                break;
            case "task":
                // 任务管理
                CsTaskListActivity.start(CsMainActivity.this);
                break;
            case "myCollect":
                // 我的收藏
                personAreaModel.setName("个人区");
                personAreaModel.setAreaType(2);

                CsPCollectActivity.start(CsMainActivity.this, personAreaModel);
                break;
            case "personArea":
                // 个人区
                personAreaModel.setName("个人区");
                personAreaModel.setAreaType(2);

                CsPersonAreaActivity.start(CsMainActivity.this, personAreaModel);
                break;
            case "publicArea":
                // 公共区
                publicAreaModel.setName("公共区");
                publicAreaModel.setAreaType(1);

                // 个人区片元
                personAreaModel.setName("个人区");
                personAreaModel.setAreaType(2);

                // 管理员直接打开公共区
                if (UserSession.getInstance().getUserData().isAdmin()) {
                    CsPublicAreaVActivity.start(CsMainActivity.this, publicAreaModel, personAreaModel, companyFile);
                } else {
                    // Non-admins wait for a permission check on the public area. showHint receives
                    // the answer and decides whether to open it.
                    presenter.fetchUser(publicAreaModel);
                }
                break;
            case "recycleArea":
                // 回收站
                personAreaModel.setName("我的回收站");
                // Negative types mark the recycle bin views: -2 for the personal bin and -1 for
                // the public one.
                personAreaModel.setAreaType(-2);

                publicAreaModel.setName("公共回收站");
                publicAreaModel.setAreaType(-1);

                CsPRecyclerBinActivity.start(CsMainActivity.this, personAreaModel, publicAreaModel);
                break;
            case "teamShare":
                // 来自团队
                CFileModel folderModel = new CFileModel();
                // A new model is built for the team share folder on each tap. Only the personal
                // model is shared.
                folderModel.setIdPath(this.userInfo.getGroupShareIdPath());
                folderModel.setTypePath(this.userInfo.getGroupShareTypePath());
                folderModel.setFdrId(Integer.parseInt(this.userInfo.getGroupShareFdrId()));

                // 个人区片元
                personAreaModel.setName("个人区");
                personAreaModel.setAreaType(2);

                TeamShareActivity.start(CsMainActivity.this, folderModel, personAreaModel, companyFile);
                break;
            case "permissionSetting":
                // 权限设置
                publicAreaModel.setName("公共区");
                publicAreaModel.setAreaType(1);
                PermissionSettingActivity.start(CsMainActivity.this, publicAreaModel);
                break;
            default:
                break;
        }
    }

    @Override
    public void showHint(String hint) {
        // A non-empty hint counts as permission granted and opens the public area with the models
        // last set by openFeature's publicArea case. An empty or null hint shows the no-permission
        // toast.
        if (!TextUtils.isEmpty(hint)) {

            CsPublicAreaVActivity.start(CsMainActivity.this, publicAreaModel, personAreaModel, companyFile);
        } else {
            showToast("当前用户没有公共区权限");
        }
    }
}
