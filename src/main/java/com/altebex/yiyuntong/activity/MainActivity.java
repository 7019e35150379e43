/*
 * Runs the app's main screen: five tab fragments switched by a radio group, a side drawer, a top
 * bar whose action button changes per tab, and red badges on the message and colleague tabs.
 * onCreate registers a broadcast receiver and IM message and online-status observers, and
 * onDestroy removes them in the same pairs. Incoming IM messages, EventBus events and broadcasts
 * are routed to the fragments and badges. Group chats are built from members picked in a chooser
 * activity. Logout and kick-out paths relaunch this activity with an exit_out extra, which
 * onNewIntent turns into a return to login, and the launcher icon badge is set per device brand.
 */
package com.altebex.yiyuntong.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altebex.sdk.event.OrganizationSwitchedMessage;
import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.sdk.event.IntHolder;
import com.altebex.sdk.event.PairHolder;
import com.altebex.sdk.event.GroupChatMessage;
import com.altebex.sdk.event.SynergyMessage;
import com.altebex.sdk.event.GroupManagementMessage;
import com.altebex.sdk.event.StatusMessage;
import com.altebex.sdk.event.TokenRefreshMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.addressbook.AllAddressBookNewFragment;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.activity.apply.ApplyFragment;
import com.altebex.yiyuntong.activity.apply.we_salary.AddNewAttendanceActivity;
import com.altebex.yiyuntong.activity.login.GestureLoginActivity;
import com.altebex.yiyuntong.activity.login.LoginActivity;
import com.altebex.yiyuntong.activity.main.AddNewTaskActivity;
import com.altebex.yiyuntong.activity.main.ScanActivity;
import com.altebex.yiyuntong.activity.main.colleague.ColleagueMainFragment;
import com.altebex.yiyuntong.activity.main.keepaccounts.AddAccountBillActivity;
import com.altebex.yiyuntong.activity.notice.GlobalSearchActivity;
import com.altebex.yiyuntong.activity.notice.NoticeFragment;
import com.altebex.yiyuntong.activity.notice.edi.EDIOrderSessionTransferActivity;
import com.altebex.yiyuntong.activity.policy.PolicyFragment;
import com.altebex.yiyuntong.activity.policy.PolicyShareListActivity;
import com.altebex.yiyuntong.request.PostShowSignRequest;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.MomentDao;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.AppModel;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.LoginUserDBModel;
import com.altebex.yiyuntong.model.ReloadCache;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.presenter.misc.ZhiyuanWebPresenter;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.altebex.yiyuntong.nim.extension.SynergyAttachment;
import com.altebex.yiyuntong.service.AppUpdateDownloadService;
import com.altebex.yiyuntong.utils.AppUpdateHelper;
import com.altebex.yiyuntong.utils.FileOpener;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.MessageHandler;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.utils.ReloadCacheUtils;
import com.altebex.yiyuntong.widget.BadgeView;
import com.altebex.yiyuntong.widget.GuideView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * Implements NoticeFragment.BadgeCallback so the notice fragment can drive the notice badge, the
 * launcher icon badge and the drawer to-do count through updateBadgeCounts, setTodoCount and
 * adjustTotalCount.
 */
public class MainActivity extends BaseTakePhotoActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,NoticeFragment.BadgeCallback {

    /**
     * Passes the R.id.view view to the base class's status bar handling.
     */
    @Override
    protected void applyStatusBar() {
        applyStatusBar(R.id.view);
    }

    /**
     * Shared by the member chooser launch in onClick and the check in onActivityResult, so the two
     * always match.
     */
    public static final int REQUEST_CODE_CHOOSE_MEMBER = 14;
    /**
     * Ties the permission request to the OnMPermissionGranted and OnMPermissionDenied handlers
     * below, which are matched by this same value.
     */
    private static final int permissionRequestCode = 10;
    /**
     * Tab fragments in a fixed order: 0 notices, 1 address book, 2 apply, 3 policy, 4 colleague;
     * currentTab and previousTab index into it.
     */
    private Fragment fragments[];
    private FragmentManager fragmentManager;
    private RadioGroup tabGroup;
    /**
     * Both start at 0, matching the notice fragment that onCreate adds and shows; onCheckedChanged
     * hides previousTab's fragment and shows currentTab's.
     */
    private int currentTab, previousTab = 0;
    private DrawerFragment drawerFragment;
    private NavigationView navView;
    public TabLayout tabLayout;
    private View topBar, topOperateBtn;
    private ImageView topOperateIcon,userHeadView;
    private TextView pageTitle, userIconText;
    private ProgressBar progressBar;
    private PopupWindow addTaskPopup;
    private BadgeView noticeBadge,colleagueBadge;
    private DrawerLayout drawerLayout;
    /**
     * Set from the isVerifyLogin launch extra; when true, onCreate forwards the launch intent to
     * the EDI transfer screen.
     */
    private boolean verifyLogin;
    /**
     * Trimmed, upper-cased Build.BRAND, read once in onCreate; updateAppBadge switches on it, and
     * the empty default matches no case.
     */
    private String brand = "";
    private PopupPicker unusedHelper;
    private AppUpdateHelper appUpdateHelper;
    /**
     * Controls whether form and attendance creation is allowed; onCreate replaces it with the
     * session's isWdAuth value, and onClick checks it.
     */
    public boolean wdAuthorized = true;

    /**
     * Typed references to the same objects held in fragments, used where fragment-specific methods
     * are called.
     */
    private NoticeFragment noticeFragment;
    private AllAddressBookNewFragment addressBookFragment;
    private ApplyFragment applyFragment;
    private PolicyFragment policyFragment;
    private ColleagueMainFragment colleagueFragment;

    /**
     * Order matters: the colleague badge must exist before refreshColleagueBadge, and the
     * fragments and notice badge must exist before the tab listener and badge callbacks can run.
     * The receiver and the two observers registered here are removed again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Five actions are registered, but messageReceiver acts on only two of them; the others
        // reach it and match no case.
        IntentFilter filter = new IntentFilter();
        filter.addAction("kMessageMomentAdd");
        filter.addAction("kMessageMomentDelete");
        filter.addAction("kMessageMomentReply");
        filter.addAction("kMessageMomentPraise");
        filter.addAction("com.alteBex.microSalary.modifyInfo");
        registerReceiver(messageReceiver, filter);
        colleagueBadge = new BadgeView(this,findViewById(R.id.tv_colleague));
        colleagueBadge.setBadgeMargin(0, 0);
        colleagueBadge.setBadgeBackgroundColor(Color.RED);
        colleagueBadge.setTextSize(12);
        requestPermissions();
        // A failure reading the brand is only logged and leaves brand empty, so updateAppBadge
        // then does nothing.
        try {
            brand = Build.BRAND.trim().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing true registers the observer; onDestroy passes false with the same instance to
        // remove it.
        NIMClient.getService(MsgServiceObserve.class).
                observeReceiveMessage(messageObserver, true);
        // Registers statusObserver for IM online-status changes; onDestroy calls this again with
        // false.
        showSyncDialog(true);
        drawerFragment = new DrawerFragment();
        navView = (NavigationView) findViewById(R.id.nav_view);
        ViewGroup.LayoutParams lp = navView.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Drawer width is five sixths of the screen width, e.g. 1080 px gives 1080 * 5 / 6 = 900
        // px; multiplying before dividing keeps the integer result precise.
        lp.width = metrics.widthPixels * 5 / 6;
        navView.setLayoutParams(lp);
        findViewById(R.id.avatar_layout).setOnClickListener(this);
        pageTitle = (TextView) findViewById(R.id.page_title);
        topBar = findViewById(R.id.top_bar);
        tabLayout = (TabLayout) findViewById(R.id.tl_title);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {}

            // Each time the drawer opens, the examine-status request is made only for admin users.
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (UserSession.getInstance().getUserData().isAdmin())
                    drawerFragment.requestExamineStatus();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {}

            @Override
            public void onDrawerStateChanged(int newState) {}
        });
        topOperateBtn = findViewById(R.id.top_operate_btn);
        topOperateBtn.setOnClickListener(this);
        topOperateIcon = (ImageView) findViewById(R.id.iv_top_operate);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        findViewById(R.id.invite_btn).setOnClickListener(this);
        userHeadView = (ImageView) findViewById(R.id.iv_userhead);
        userIconText = (TextView) findViewById(R.id.usericon_tv);
        ImageUtils.showAvatar(this, UserSession.getInstance().getUserData().getUserphoto(),
                UserSession.getInstance().getUserData().getUsername(), userHeadView, userIconText);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        fragmentManager = getSupportFragmentManager();
        initFragments();
        // Only the notice fragment is added here; the others are added the first time their tab is
        // selected in onCheckedChanged.
        fragmentManager.beginTransaction()
                .add(R.id.content_layout, fragments[0])
                .show(fragments[0])
                .commit();
        setPageTitle("消息");
        // The drawer's content is the DrawerFragment placed into the navigation view.
        fragmentManager.beginTransaction()
                .replace(R.id.nav_view, drawerFragment)
                .commit();
        tabGroup.setOnCheckedChangeListener(this);
        noticeBadge = new BadgeView(this, findViewById(R.id.notice_red_target));
        noticeBadge.setBadgeMargin(0, 0);
        noticeBadge.setBadgeBackgroundColor(Color.RED);
        noticeBadge.setTextSize(12);
        // The guide shows while the stored flag is true, which is the default; GuideNextListener
        // clears it when the last step is finished.
        if (AppPreferences.getOperateDirect(this, true))
            this.showGuide();
        // Posted as sticky so subscribers that register later still receive the latest
        // IntHolder(1).
        EventBus.getDefault().postSticky(new IntHolder(1));
        // FileOpener.prepare runs on a plain background thread so onCreate does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOpener.prepare();
            }
        }).start();
        // Restores the colleague list cached under the colleague fragment's tag. The first
        // record's JSON is parsed into Colleague objects and handed to colleagueFragment as
        // arguments keyed by the simple name of Colleague[]. An empty result leaves the arguments
        // unset, and any parse or cast failure is only logged.
        ReloadCacheUtils.loadReloadCache(ReloadCacheUtils.colleagueFragmentTag, new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                try {
                    if (t.size() > 0) {
                        ReloadCache reloadCache = (ReloadCache) t.get(0);
                        List objs = JsonHelper.fromJsonArray(reloadCache.getJson(), Colleague[].class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Colleague[].class.getSimpleName(), (Serializable) objs);
                        colleagueFragment.setArguments(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        refreshColleagueBadge();
        // Asks the team cache to fetch member lists for every locally cached team; the null
        // argument passes no callback for the results.
        List<Team> teams = TeamDataCache.getInstance().getAllTeams();
        for (Team t : teams)
            TeamDataCache.getInstance().fetchTeamMemberList(t.getId(), null);
        // Android 7.0 and later read the notification switch directly; 4.4 to 6.x use the
        // reflective isNotificationEnabled. In either case a disabled switch shows a dialog whose
        // positive button opens this app's settings page and whose negative button only closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (!isOpened) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("手机系统通知已关闭，这将会影响一云通消息提醒功能，请前往手机设置界面开启一云通通知功能！");
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppNotificationSettings();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("算了", null);
                builder.show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isNotificationEnabled(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("手机系统通知已关闭，这将会影响一云通消息提醒功能，请前往手机设置界面开启一云通通知功能！");
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppNotificationSettings();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("算了", null);
                builder.show();
            }
        }
        // When launched with isVerifyLogin, the launch extras and data URI are copied unchanged to
        // an intent for the EDI order transfer screen, which is started on top of this one.
        verifyLogin = getIntent().getBooleanExtra("isVerifyLogin", false);
        if (verifyLogin) {
            Intent intent = new Intent(this, EDIOrderSessionTransferActivity.class);
            intent.putExtras(getIntent());
            intent.setData(getIntent().getData());
            startActivity(intent);
        }

        // Covers the case where this activity itself was started by an external share.
        handleShareIntent();
        sessionPresenter.loadLatestDynamic();
        wdAuthorized = UserSession.getInstance().getUserData().isWdAuth();
        // Skips the update check while AppUpdateDownloadService reports a download in progress.
        // appUpdateHelper then stays null, and onDestroy checks for that before unregistering it
        // from EventBus.
        if (!AppUpdateDownloadService.isDownloading) {
            //检测是否有最新版本
            appUpdateHelper = new AppUpdateHelper(this);
            appUpdateHelper.checkUpdate();
        }
    }

    /**
     * 处理外部应用分享进来的数据
     */
    private void handleShareIntent() {
        // Only SEND or SEND_MULTIPLE intents that carry a MIME type are forwarded; normal launches
        // and other actions are ignored. onNewIntent calls this too, so shares that reach a
        // running instance are also handled.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) && type != null) {
            ForwardSelectorActivity.startExternalForward(this, intent);
        }
    }

    /**
     * 跳转到自己App的通知设置
     */
    private void openAppNotificationSettings() {
        // NEW_TASK lets the settings screen start in its own task. On API 9 and later this opens
        // the app details page for this package; the other branch targets the settings app's
        // InstalledAppDetails class and passes the package name as an extra.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * 判断系统通知开关是否打开
     *
     * @param context 上下文
     * @return true(已经开启), false(没有开启)
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled(Context context) {
        // Reads the OP_POST_NOTIFICATION app-op through reflection, because checkOpNoThrow with an
        // int op and that constant are hidden platform members; a mode equal to MODE_ALLOWED means
        // notifications are enabled.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure falls through to true, so onCreate shows no dialog when the check
        // cannot be made.
        return true;
    }

    /**
     * guide
     */
    private void showGuide() {
        // Builds a seven-step guide keyed by the app's versionName, where each step points at the
        // top button or a tab target. Every step's button shares one listener, which advances the
        // builder. If the package lookup fails, the error is logged and no guide is shown.
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            GuideView.Builder guide = new GuideView.Builder(this, pi.versionName);
            GuideNextListener listener = new GuideNextListener();
            listener.setGuide(guide);
            View guideView1 = View.inflate(this, R.layout.guide_1, null);
            View guideView2 = View.inflate(this, R.layout.guide_2, null);
            View guideView3 = View.inflate(this, R.layout.guide_3, null);
            View guideView4 = View.inflate(this, R.layout.guide_4, null);
            View guideView5 = View.inflate(this, R.layout.guide_5, null);
            View guideView6 = View.inflate(this, R.layout.guide_6, null);
            View guideView7 = View.inflate(this, R.layout.guide_7, null);
            guideView1.findViewById(R.id.next_btn).setOnClickListener(listener);
            guideView2.findViewById(R.id.guide_2_next).setOnClickListener(listener);
            guideView3.findViewById(R.id.guide_3_next).setOnClickListener(listener);
            guideView4.findViewById(R.id.guide_4_next).setOnClickListener(listener);
            guideView5.findViewById(R.id.guide_5_next).setOnClickListener(listener);
            guideView6.findViewById(R.id.guide_6_next).setOnClickListener(listener);
            guideView7.findViewById(R.id.guide_7_finish).setOnClickListener(listener);
            guide.setOffset(20.0F);
            guide.addTarget(topOperateBtn, guideView1, GuideView.Direction.LEFT_BOTTOM, GuideView.Shape.CIRCULAR)
                    .addTarget(findViewById(R.id.target_text), guideView2, GuideView.Direction.RIGHT, GuideView.Shape.ELLIPSE)
                    .addTarget(findViewById(R.id.notice_red_target), guideView3, GuideView.Direction.RIGHT_TOP, GuideView.Shape.CIRCULAR)
                    .addTarget(findViewById(R.id.contact_red_target), guideView4, GuideView.Direction.TOP, GuideView.Shape.CIRCULAR)
                    .addTarget(findViewById(R.id.apply_red_target), guideView5, GuideView.Direction.TOP, GuideView.Shape.CIRCULAR)
                    .addTarget(findViewById(R.id.policy_red_target), guideView6, GuideView.Direction.TOP, GuideView.Shape.CIRCULAR)
                    .addTarget(findViewById(R.id.tv_colleague), guideView7, GuideView.Direction.LEFT_TOP, GuideView.Shape.CIRCULAR);
            guide.show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the guide when any step's button is clicked; only the final step's finish button
     * also clears the stored flag, so onCreate stops showing the guide.
     */
    private class GuideNextListener implements View.OnClickListener {
        private GuideView.Builder guide;

        public void setGuide(GuideView.Builder guide) {
            this.guide = guide;
        }

        @Override
        public void onClick(View v) {
            // guide is set right after construction in showGuide; the null check covers clicks
            // that would arrive before that.
            if (guide != null) {
                guide.next();
                if (v.getId() == R.id.guide_7_finish) {
                    AppPreferences.setOperateDirect(MainActivity.this, false);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start asks the server again and sets the session's logged-in flag to whether the
        // raw result equals "1"; a failed request leaves the flag unchanged.
        new PostShowSignRequest().asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                UserSession.getInstance().setLoggedIn(request.lastResult().equals("1"));
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
            }
        });
    }

    /**
     * The array order here defines the tab indices used by onCheckedChanged and onClick. The two
     * LitePal queries run asynchronously, filtered by the current user id, and fill the apply
     * fragment's form categories and app models whenever they finish.
     */
    private void initFragments() {
        noticeFragment = new NoticeFragment();
        noticeFragment.setBadgeCallback(this);
        addressBookFragment = new AllAddressBookNewFragment();
        policyFragment = new PolicyFragment();
        applyFragment = new ApplyFragment();
        colleagueFragment = new ColleagueMainFragment();
        fragments = new Fragment[]{noticeFragment, addressBookFragment, applyFragment, policyFragment, colleagueFragment};
        DataSupport.where("userid=?", UserSession.getInstance().getUserData().getUserid())
                .findAsync(FormCategoryData.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                applyFragment.setFormCategories((List<FormCategoryData>) t);
            }
        });
        DataSupport.where("userid=?", UserSession.getInstance().getUserData().getUserid()).
                findAsync(AppModel.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                applyFragment.setAppModels((List<AppModel>) t);
            }
        });
    }

    //请求权限
    private void requestPermissions() {
        // Requests location, storage, phone state, calendar, camera and audio permissions in one
        // batch; the result arrives through the two annotated methods below, keyed by
        // permissionRequestCode.
        MPermission.with(this).setRequestCode(permissionRequestCode)
                .permissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_PHONE_STATE)
                .request();
    }

    /**
     * A full grant needs no further action here.
     */
    @OnMPermissionGranted(permissionRequestCode)
    public void onPermissionsGranted(){
    }

    /**
     * Any denial only shows a toast; the app keeps running without the missing permissions.
     */
    @OnMPermissionDenied(permissionRequestCode)
    public void onPermissionsDenied(){
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Back closes an open drawer first. Otherwise, because onCreate always fills fragments, the
     * task is sent to the background instead of the activity being finished. If the stored login
     * record for the current username has gesture lock on, the gesture screen is started before
     * moving back.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (fragments != null && fragments.length > 0) {
                // Synchronous LitePal lookup by login mobile on the main thread; when no record is
                // found, the gesture screen is skipped.
                LoginUserDBModel mLoginUserDBModel = DataSupport
                        .where("loginMobile=?",
                                AppSettings.getInstance().getUsername())
                        .findFirst(LoginUserDBModel.class);
                if (mLoginUserDBModel != null) {
                    if (mLoginUserDBModel.isGestureStatus()) {
                        Intent intent = new Intent(this, GestureLoginActivity.class);
                        intent.putExtra("isLogin", false);
                        startActivity(intent);
                    }
                }
                moveTaskToBack(true);
            } else {
                // Reached only if fragments is empty or not yet set, which onCreate does not leave
                // it.
                super.onBackPressed();
            }
        }
    }

    /**
     * Inflates a new popup each time and wires every item to this activity's onClick, which
     * dismisses the popup before acting. The branch item is visible only for users with
     * isZhiyuanOAAuth. The empty ColorDrawable background lets the popup close on touches outside
     * it.
     */
    private void showAddTaskPopup() {
        View contentView = View.inflate(this, R.layout.add_task_popup_menu, null);
        addTaskPopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.add_active).setOnClickListener(this);
        contentView.findViewById(R.id.start_group_chat).setOnClickListener(this);
        contentView.findViewById(R.id.create_form_btn).setOnClickListener(this);
        contentView.findViewById(R.id.create_new_attendance).setOnClickListener(this);
        contentView.findViewById(R.id.create_new_bill).setOnClickListener(this);
        contentView.findViewById(R.id.scan_btn).setOnClickListener(this);
        View tv_zhiyuan = contentView.findViewById(R.id.v_zhiyuan_form);
        tv_zhiyuan.setVisibility(UserSession.getInstance().getUserData().isZhiyuanOAAuth() ?
                View.VISIBLE : View.GONE);
        tv_zhiyuan.setOnClickListener(this);
        addTaskPopup.setBackgroundDrawable(new ColorDrawable());
        addTaskPopup.showAsDropDown(topOperateIcon);
        addTaskPopup.setFocusable(true);
        addTaskPopup.setTouchable(true);
        addTaskPopup.update();
    }

    /**
     * Popup items first dismiss the popup if it is still showing. Form and attendance creation
     * check wdAuthorized and show a toast when it is false.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avatar_layout) {
            if (drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.closeDrawer(Gravity.START);
            else
                drawerLayout.openDrawer(Gravity.START);
        } else if (v.getId() == R.id.create_form_btn) {
            if (addTaskPopup != null && addTaskPopup.isShowing())
                addTaskPopup.dismiss();
            if (wdAuthorized) {
                startActivity(new Intent(this, AddNewTaskActivity.class));
            } else {
                showToast("请联系管理员开通表单权限");
            }
        } else if (v.getId() == R.id.start_group_chat) {
            if (addTaskPopup != null && addTaskPopup.isShowing())
                addTaskPopup.dismiss();
            // The chooser allows up to 200 members, is told it is creating a chat, and receives
            // the current user's id as already selected; the picked list returns through
            // onActivityResult.
            Intent intent = new Intent(this, ChooseMemberActivity.class);
            intent.putExtra("count", 200);
            intent.putExtra("isCreateChat", true);
            intent.putExtra("selectedMembers", UserSession.getInstance().getUserData().getUserid());
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_MEMBER);
        } else if (v.getId() == R.id.add_active) {
            if (addTaskPopup != null && addTaskPopup.isShowing())
                addTaskPopup.dismiss();
            navigator.openAddNewActive();
        } else if (v.getId() == R.id.create_new_attendance) {
            if (addTaskPopup != null && addTaskPopup.isShowing())
                addTaskPopup.dismiss();
            if (wdAuthorized) {
                startActivity(new Intent(this, AddNewAttendanceActivity.class));
            } else {
                showToast("请联系管理员开通考勤权限");
            }
        } else if (v.getId() == R.id.top_operate_btn) {
            // The top button acts only on tabs 0, 1 and 3. onCheckedChanged makes it invisible on
            // tab 2 and gone on tab 4, so those tabs need no case.
            switch (currentTab) {
                case 0:
                    showAddTaskPopup();
                    break;
                case 1:
                    Intent intent = new Intent(this, GlobalSearchActivity.class);
                    intent.putExtra("searchType", 2);
                    startActivity(intent);
                    break;
                case 3:
                    startActivity(new Intent(this, PolicyShareListActivity.class));
                    break;
            }
        } else if (v.getId() == R.id.create_new_bill) {
            if (addTaskPopup != null && addTaskPopup.isShowing())
                addTaskPopup.dismiss();
            Intent intent = new Intent(this, AddAccountBillActivity.class);
            intent.putExtra("pageType", "addBill");
            intent.putExtra("route", "mainActivity");
            startActivity(intent);
        } else if (v.getId() == R.id.scan_btn) {
            if (addTaskPopup != null && addTaskPopup.isShowing())
                addTaskPopup.dismiss();
            startActivity(new Intent(this, ScanActivity.class));
        } else if (v.getId() == R.id.v_zhiyuan_form) {
            // Opens a page through ZhiyuanWebPresenter using the fixed identifier shown.
            new ZhiyuanWebPresenter(this).
                    openZhiyuanPage(this, "5010002");
        }
    }

    /**
     * true registers statusObserver for online-status changes; false removes it.
     */
    private void showSyncDialog(boolean flag) {
        NIMClient.getService(AuthServiceObserver.class).
                observeOnlineStatus(statusObserver, flag);
    }

    /**
     * Updates the top bar for the chosen tab, then swaps fragments: the previous tab's fragment is
     * hidden, the new one is added on first use, and then shown. commitAllowingStateLoss lets the
     * switch go through even after state has been saved. Choosing the tab that is already current
     * skips the transaction.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.notice_tab) {
            currentTab = 0;
            setPageTitle("消息");
            topBar.setVisibility(View.VISIBLE);
            findViewById(R.id.invite_btn).setVisibility(View.GONE);
            findViewById(R.id.avatar_layout).setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            topOperateIcon.setImageResource(R.mipmap.notice_add_btn);
            topOperateBtn.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.contact_tab) {
            currentTab = 1;
            topBar.setVisibility(View.VISIBLE);
            // The address book tab shows the TabLayout in place of a title; the invite button's
            // visibility is left as it was.
            tabLayout.setVisibility(View.VISIBLE);
            setPageTitle("");
            findViewById(R.id.avatar_layout).setVisibility(View.GONE);
            topOperateIcon.setImageResource(R.mipmap.icon_search_blue);
            topOperateBtn.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.apply_tab) {
            currentTab = 2;
            setPageTitle("应用");
            topBar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            findViewById(R.id.invite_btn).setVisibility(View.GONE);
            findViewById(R.id.avatar_layout).setVisibility(View.GONE);
            topOperateBtn.setVisibility(View.INVISIBLE);
        } else if (checkedId == R.id.policy_tab) {
            currentTab = 3;
            setPageTitle("数据魔方");
            topBar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            findViewById(R.id.invite_btn).setVisibility(View.GONE);
            findViewById(R.id.avatar_layout).setVisibility(View.GONE);
            topOperateIcon.setImageResource(R.mipmap.icon_share_policy);
            topOperateBtn.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.colleague_tab) {
            currentTab = 4;
            setPageTitle("同事圈");
            topBar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            findViewById(R.id.invite_btn).setVisibility(View.GONE);
            findViewById(R.id.avatar_layout).setVisibility(View.GONE);
            topOperateIcon.setImageResource(R.mipmap.notice_add_btn);
            topOperateBtn.setVisibility(View.GONE);
        }
        if (previousTab != currentTab) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments[previousTab]);
            if (!fragments[currentTab].isAdded()) {
                transaction.add(R.id.content_layout, fragments[currentTab]);
            }
            transaction.show(fragments[currentTab]).commitAllowingStateLoss();
        }
        // Recorded after the transaction so the next change hides the correct fragment.
        previousTab = currentTab;
    }

    /**
     * Shows the unread moment count when it is above zero and posts a sticky
     * ColleagueMessage(102). Otherwise it shows an empty dot if the user's own Colleague record
     * reports isLatestDynamic, or hides the badge. Code 102 does not reach refreshColleagueBadge
     * again, because colleagueEvent handles only 100 and 101.
     */
    private void refreshColleagueBadge() {
        if (null != colleagueBadge) {
            UserData sessionData = UserSession.getInstance().getUserData();
            int moments = MomentDao.countMoments(sessionData.getUserid(),
                    sessionData.getDbcid());
            if (moments > 0) {
                colleagueBadge.setText(moments + "");
                colleagueBadge.show();
                EventBus.getDefault()
                        .postSticky(new ColleagueMessage(102));
            } else {
                // The user's own record is found by the session's dbcid alone.
                Colleague myself = DataSupport.where("dbcid=?",
                        sessionData.getDbcid()).findFirst(Colleague.class);
                if (null != myself && myself.isLatestDynamic()) {
                    colleagueBadge.setText("");
                    colleagueBadge.show();
                } else {
                    if (colleagueBadge.isShown())
                        colleagueBadge.hide();
                }
            }
        }
    }

    /**
     * Counts above 99 show as "99+" (e.g. 150 shows "99+", 42 shows "42"), and zero hides the
     * badge. The launcher icon badge gets the raw total, and the drawer receives the to-do count.
     */
    @Override
    public void updateBadgeCounts(int totalCount, int todoCount, int pushCount) {
        if (totalCount != 0) {
            if (totalCount > 99) {
                noticeBadge.setText("99+");
            } else {
                noticeBadge.setText(totalCount + "");
            }
            noticeBadge.show();
        } else {
            noticeBadge.hide();
        }
        updateAppBadge(totalCount);
        drawerFragment.updateTodoBadge(todoCount);
    }

    @Override
    public void setTodoCount(int count) {
        noticeBadge.increment(count);
    }

    /**
     * Hides the badge only when its text reads exactly "0" after the decrement; any other text
     * leaves it visible.
     */
    @Override
    public void adjustTotalCount(int count) {
        noticeBadge.decrement(count);
        if (noticeBadge.getText().toString().equals("0")) {
            noticeBadge.hide();
        }
    }

    /**
     * The name is the current user's name followed by up to three selected names, joined by "、",
     * with "..." added when more than three are selected. E.g. user A with [B, C, D, E] gives
     * "A、B、C、D...", and with [B, C] gives "A、B、C". startGroupChat calls this only with two or more
     * members.
     */
    private String buildGroupName(ArrayList<ContactData> selectedMembers) {
        String groupName = UserSession.getInstance().getUserData().getUsername() + "、";
        if (selectedMembers.size() > 3) {
            for (int i = 0; i < 3; i++) {
                groupName += selectedMembers.get(i).getUsername();
                if (i != 2)
                    groupName += "、";
            }
            groupName += "...";
        } else {
            for (int i = 0; i < selectedMembers.size(); i++) {
                groupName += selectedMembers.get(i).getUsername();
                if (i != selectedMembers.size() - 1)
                    groupName += "、";
            }
        }
        return groupName;
    }

    /**
     * Cancelled or failed results return before data is read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_CHOOSE_MEMBER) {
            ArrayList<ContactData> selectedMembers = data.getParcelableArrayListExtra("selected");
            startGroupChat(selectedMembers);
        }
    }

    /**
     * With no members, a toast is shown. With one member, a one-to-one session opens and no team
     * is created. With two or more, an advanced team is created from their accounts, and the
     * loading view is shown until the callback runs.
     */
    private void startGroupChat(ArrayList<ContactData> selectedMembers) {
        if (selectedMembers.size() == 0) {
            showToast("请选择群成员再发起群聊");
            return;
        }
        if (selectedMembers.size() == 1) {
            SessionHelper.startP2PSession(this, selectedMembers.get(0).getAccount(),
                    true, "");
        } else {
            showLoading2();
            List<String> teamMembers = new ArrayList<>();
            for (int i = 0; i < selectedMembers.size(); i++)
                teamMembers.add(selectedMembers.get(i).getAccount());
            // Team settings: the name comes from buildGroupName, invitees join without approval,
            // any member may invite, and joining needs no verification.
            Map<TeamFieldEnum, Serializable> mockTeamProperties = new HashMap<>();
            mockTeamProperties.put(TeamFieldEnum.Name, buildGroupName(selectedMembers));
            mockTeamProperties.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
            mockTeamProperties.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.All);
            mockTeamProperties.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free);
            NIMClient.getService(TeamService.class).createTeam(mockTeamProperties,
                    TeamTypeEnum.Advanced, "", teamMembers).setCallback(
                    new RequestCallbackWrapper<CreateTeamResult>() {
                        @Override
                        public void onResult(int code, CreateTeamResult result,
                                             Throwable exception) {
                            handleCreateResult(code, result, exception);
                        }

                        public void handleCreateResult(int code, CreateTeamResult result,
                                                       Throwable throwable) {
                            // Loading is hidden before branching, so it closes on both success and
                            // failure. Code 200 opens the new team's session; other codes are
                            // mapped to an ApiException whose message is shown as a toast.
                            hideLoading2();
                            if (code == 200) {
                                SessionHelper.startTeamSession(MainActivity.this,
                                        result.getTeam().getId(), true, "");
                            } else {
                                ApiException exception = ErrorMapper.fromCode(code);
                                showToast(exception.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * An open drawer is closed 200 ms after pausing, through a Handler created on the main thread,
     * rather than immediately.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            new Handler().postDelayed(MainActivity.this::closeDrawer, 200);
        }
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Undoes the registrations from onCreate. Unless the current intent carries exit_out, the
     * whole process is killed afterwards. onNewIntent calls setIntent, so a logout intent counts
     * here and the login screen it starts is not cut short by the kill.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
        showSyncDialog(false);
        NIMClient.getService(MsgServiceObserve.class).
                observeReceiveMessage(messageObserver, false);
        if (appUpdateHelper != null)
            EventBus.getDefault().unregister(appUpdateHelper);
        if (!getIntent().getBooleanExtra("exit_out", false))
            android.os.Process.killProcess(android.os.Process.myPid());
    }

    public TextView getPageTitle() {
        return pageTitle;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * With EventBus's default mode this can be delivered on the posting thread, so the work is
     * moved to the UI thread. Codes 1 and 2 behave the same: this activity is started again with
     * exit_out and the event's label is shown as a toast. Other codes do nothing.
     */
    @Subscribe
    public void redirectLogin(PairHolder pair) {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pair.code == 1) {
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.putExtra("exit_out", true);
                    startActivity(intent);
                    MainActivity.this.showToast(pair.label);
                } else if (pair.code == 2) {
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.putExtra("exit_out", true);
                    startActivity(intent);
                    MainActivity.this.showToast(pair.label);
                }
            }
        });
    }

    /**
     * setIntent runs first, so getIntent, used below and in onDestroy, returns this intent.
     * exit_out clears the shared contact caches, finishes and opens login; swap_org refreshes the
     * colleague badge, drawer and avatar; a notification payload opens its chat. The share check
     * runs in every case, including after finish.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("exit_out", false)) {
            // Clears the static contact lists and current user kept by ContactRepository, so the
            // next login does not see the previous account's data.
            ContactRepository.cloudMailUserList.clear();
            ContactRepository.currentUser = null;
            ContactRepository.cloudMailUsers.clear();
            finish();
            LoginActivity.startLoginActivity(this);
        } else if (intent.getStringExtra("swap_org") != null) {
            refreshColleagueBadge();
            try {
                drawerFragment.refreshUserInfo();
                ImageUtils.showAvatar(this, UserSession.getInstance().
                                getUserData().getUserphoto(),
                        UserSession.getInstance().getUserData().getUsername(),
                        userHeadView, userIconText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            // Read through getIntent, which is already the new intent because setIntent ran above.
            IMMessage message = (IMMessage) (getIntent().
                    getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT"));
            switch (message.getSessionType()) {
                case P2P:
                    // The company form session opens no chat; instead this activity is brought to
                    // the front. E.g. company code X gives the session id "message_X@form",
                    // compared ignoring case.
                    if (message.getSessionId().
                            equalsIgnoreCase("message_" + UserSession.
                                    getInstance().getUserData().getCompanycode()
                                    + "@form")) {
                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(mainIntent);
                    } else
                        SessionHelper.startP2PSession(this, message.getSessionId(),
                                true, "");
                    break;
                case Team:
                    SessionHelper.startTeamSession(this, message.getSessionId(),
                            true, "");
                    break;
            }
        }
        handleShareIntent();
    }

    /**
     * Returns true only when the "version" preferences file holds a non-empty value for key that
     * equals version; a missing key reads as "" and gives false.
     */
    private boolean isStoredVersion(String key, String version) {
        SharedPreferences userSettings = getSharedPreferences("version", 0);
        String stored = userSettings.getString(key, "");
        if (stored.equals(""))
            return false;
        else {
            if (stored.equals(version)) {
                return true;
            } else
                return false;
        }
    }

    /**
     * Sets the launcher icon number through brand-specific mechanisms, chosen by the upper-cased
     * brand from onCreate; an unknown or empty brand does nothing. Every branch names the splash
     * activity as the badged component. Failures are logged, and two branches fall back to a
     * broadcast when their first attempt throws.
     */
    private void updateAppBadge(int count) {
        switch (brand) {
            case "XIAOMI":
                // First tries to set a count field reflectively on a vendor notification class. If
                // that class or field is missing, a launcher broadcast is sent instead, with empty
                // text when count is 0.
                try {
                    Object miuiNotification = Class.forName("android.app.MiuiNotification").newInstance();
                    Field field = miuiNotification.getClass().getDeclaredField("messageCount");
                    field.setAccessible(true);
                    field.set(miuiNotification, count == 0 ? 0 : count);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intentBadge = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
                    intentBadge.putExtra("android.intent.extra.update_application_component_name", "com.altebex.yiyuntong.activity.login.SplashActivity");
                    String messageStr = count == 0 ? "" : String.valueOf(count);
                    intentBadge.putExtra("android.intent.extra.update_application_message_text", messageStr);
                    sendBroadcast(intentBadge);
                }
                break;
            case "HUAWEI":
            case "HONOR":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("package", "com.altebex.yiyuntong");
                    bundle.putString("class", "com.altebex.yiyuntong.activity.login.SplashActivity");
                    bundle.putInt("badgenumber", count);
                    getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "VIVO":
                try {
                    Intent intentBadge = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                    intentBadge.putExtra("packageName", getPackageName());
                    String className = "com.altebex.yiyuntong.activity.login.SplashActivity";
                    intentBadge.putExtra("className", className);
                    intentBadge.putExtra("notificationNum", count);
                    sendBroadcast(intentBadge);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Catches Throwable rather than only Exception, so errors from the content provider
            // call also lead to the broadcast fallback.
            case "OPPO": {
                try {
                    Bundle extras = new Bundle();
                    extras.putInt("app_badge_count", count);
                    getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);
                } catch (Throwable throwable) {
                    Intent intentBadge = new Intent("com.oppo.unsettledevent");
                    intentBadge.putExtra("pakeageName", getPackageName());
                    intentBadge.putExtra("number", count);
                    intentBadge.putExtra("upgradeNumber", count);
                    sendBroadcast(intentBadge);
                }
            }
            break;
            case "SONY":
                try {
                    Intent intentBadge = new Intent();
                    // When count is 0 or less, SHOW_MESSAGE false hides the badge, while the count
                    // text is still sent.
                    if (count > 0) {
                        intentBadge.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);
                    } else {
                        intentBadge.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", false);
                    }
                    intentBadge.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
                    intentBadge.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", "com.altebex.yiyuntong.activity.login.SplashActivity");
                    intentBadge.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
                    intentBadge.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", getPackageName());
                    sendBroadcast(intentBadge);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "LG":
            case "SAMSUNG":
                try {
                    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intent.putExtra("badge_count", count);
                    intent.putExtra("badge_count_package_name", getPackageName());
                    intent.putExtra("badge_count_class_name", "com.altebex.yiyuntong.activity.login.SplashActivity");
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only the first message of each batch decides the route. A match on the common group id sends
     * every message to MessageHandler. The company form session sends a forms-list broadcast. A
     * team whose name matches the global team name is stored as the common group and then handled
     * the same way. Otherwise a synergy attachment of type 3, 4, 5 or 7 puts the notice fragment
     * into its loading state.
     */
    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            handleMessages(messages);
        }

        public void handleMessages(List<IMMessage> messages) {
            // Null or empty batches are ignored.
            if (messages == null || messages.size() <= 0)
                return;
            // Each branch except the attachment check requires session user data; without it, only
            // the attachment branch can run.
            if (UserSession.getInstance().getUserData() != null && messages.get(0).getSessionId()
                    .equals(UserSession.getInstance().getUserData().getImCommonGroupId())) {
                for (IMMessage msg : messages) {
                    MessageHandler.getInstance().handleImMessage(msg);
                }
            } else if (UserSession.getInstance().getUserData() != null && messages.get(0).getSessionId()
                    .equalsIgnoreCase("message_" + UserSession.
                            getInstance().getUserData().getCompanycode()
                            + "@form")) {
                Intent intent = new Intent("com.alteBex.microSalary.updateFormsList");
                sendBroadcast(intent);
            } else if (UserSession.getInstance().getUserData() != null && messages.get(0).getSessionType().equals(SessionTypeEnum.Team)) {
                Team team = TeamDataCache.getInstance().getTeamById(messages.get(0).getSessionId());
                // The stored team id lets later batches match the first branch directly. A failure
                // to store it is ignored, and the messages are still handled.
                if (team != null && team.getName().equals("team_global_yyt")) {
                    try {
                        UserSession.getInstance().getUserData().setImCommonGroupId(team.getId());
                    } catch (Exception e) {
                    }
                    for (IMMessage msg : messages) {
                        MessageHandler.getInstance().handleImMessage(msg);
                    }
                }
            } else if (messages.get(0)
                    .getAttachment() != null) {
                MsgAttachment attachment = messages.get(0).getAttachment();
                if (attachment instanceof SynergyAttachment) {
                    int msgType = ((SynergyAttachment) attachment).getMsgtype();
                    if (msgType == 3 || msgType == 4 || msgType == 5 || msgType == 7) {
                        noticeFragment.showLoading();

                    }
                }
            }
        }
    };
    /**
     * Only two of the registered actions do anything: a new moment shows an empty dot on the
     * colleague badge, and modifyInfo refreshes the avatar and drawer user info from the session.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "kMessageMomentAdd":
                    colleagueBadge.setText("");
                    colleagueBadge.show();
                    break;
                case "com.alteBex.microSalary.modifyInfo":
                    ImageUtils.showAvatar(MainActivity.this, UserSession.getInstance().getUserData().getUserphoto()
                            , UserSession.getInstance().getUserData().getUsername(),
                            userHeadView, userIconText);
                    drawerFragment.refreshUserInfo();
                    break;
            }
        }
    };

    /**
     * Photo results from the base take-photo flow are passed to the colleague fragment.
     */
    @Override
    public void takeSuccess(TResult result) {
        colleagueFragment.onPhotoResult(result);
    }

    /**
     * Sticky, so a code 100 or 101 posted before registration is still delivered; both recount the
     * colleague badge.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void colleagueEvent(ColleagueMessage<Colleague> event) {
        switch (event.getCode()) {
            case 101:
            case 100:
                refreshColleagueBadge();
                break;
        }
    }

    /**
     * Only code 50 leads to a token check through sessionPresenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginAuthorizationEvent(TokenRefreshMessage event) {
        if (event.getCode() == 50)
            sessionPresenter.ensureValidToken(event, false);
    }

    /**
     * Every tab fragment refreshes after an organization switch, including those never shown yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void swapOrganizationEvent(OrganizationSwitchedMessage event) {
        noticeFragment.reload();
        addressBookFragment.refreshContacts();
        applyFragment.refreshData();
        policyFragment.refresh();
        colleagueFragment.refreshChildren();
    }

    /**
     * Code 51 starts a group chat from the ContactData list stored in the bundle under
     * ContactData's simple name; it goes through the same size checks as the chooser result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupChatEvent(GroupChatMessage event) {
        if (event.getCode() == 51) {
            Bundle b = event.getBundle();
            startGroupChat(b.getParcelableArrayList(ContactData.class.getSimpleName()));
        }
    }

    /**
     * Sticky delivery. Code 52 has no break, so it reloads the notice fragment and then also
     * refreshes contacts, as code 54 does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void synergyEvent(SynergyMessage event) {
        switch (event.getCode()) {
            case 51:
                noticeFragment.showLoading();
                break;
            case 52:
                noticeFragment.reload();
            case 54:
                addressBookFragment.refreshContacts();
                break;
        }
    }

    /**
     * Codes 51 and 52 both reload the notice fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupManagementEvent(GroupManagementMessage event) {
        switch (event.getCode()) {
            case 51:
            case 52:
                noticeFragment.reload();
                break;
        }
    }

    /**
     * Code 0 calls the notice fragment's showSyncDialog(false); code 53 puts it into its loading
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressBookSyncEvent(StatusMessage event) {
        switch (event.getCode()) {
            case 0:
                noticeFragment.showSyncDialog(false);
                break;
            case 53:
                noticeFragment.showLoading();
                break;
        }
    }

    /**
     * When the SDK reports it will not log in again: KICKOUT sends a logout broadcast, a kick by
     * another client shows a non-cancelable dialog whose OK relaunches with exit_out, and any
     * other such status relaunches with exit_out directly. Otherwise, a kick by another client
     * gets a similar dialog with a different message, and every remaining status reapplies the
     * sound and notification settings and rebuilds the data cache.
     */
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            handleStatus(code);
        }

        public void handleStatus(StatusCode code) {
            if (code.wontAutoLogin()) {
                if (code == StatusCode.KICKOUT) {
                    Intent intent = new Intent("kMessagelogoutByDeviceyyt");
                    sendBroadcast(intent);
                } else if (code == StatusCode.KICK_BY_OTHER_CLIENT) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提示")
                            .setMessage("当前账号被其他客户端强制下线，如果这不是您的操作，您的密码可能已经泄露，请及时修改")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                    intent.putExtra("exit_out", true);
                                    startActivity(intent);
                                }
                            }).create().show();
                } else {
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.putExtra("exit_out", true);
                    startActivity(intent);
                }
            } else {
                if (code == StatusCode.KICK_BY_OTHER_CLIENT) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提示")
                            .setMessage("当前账号正在其他移动客户端登录，如果这不是您的操作，您的密码可能已经泄露，请及时修改")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                    intent.putExtra("exit_out", true);
                                    startActivity(intent);
                                }
                            }).create().show();
                } else {
                    NIMClient.toggleNotification(AppSettings.getInstance().isSoundEnabled());
                    // A missing config is replaced by a default StatusBarNotificationConfig and
                    // saved, so the update call below never receives null.
                    if (AppSettings.getInstance().getNotificationConfig() == null) {
                        AppSettings.getInstance().setNotificationConfig(new StatusBarNotificationConfig());
                    }
                    NIMClient.updateStatusBarNotificationConfig(AppSettings.getInstance().getNotificationConfig());
                    DataCacheManager.buildDataCacheAsync();
                }
            }
        }
    };
}
