/*
 * Shared base for the app's activities. It sets up network and app-wide broadcast receivers,
 * EventBus, sharing, status bar styling, toast and loading helpers, and back-button binding.
 * Static session data in UserSession and ContactRepository is written into the saved-state bundle
 * and copied into a DataFragment, and then the system bundle is cleared. onCreate and
 * onRestoreInstanceState read that data back from the DataFragment and fill only the statics that
 * are still null. The loading dialog is guarded by a counter held by the application object, so
 * every activity shares one show/hide state.
 */
package com.altebex.yiyuntong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.altebex.sdk.event.NetworkStateEvent;
import com.altebex.sdk.statusbar.StatusBarConfig;
import com.altebex.sdk.statusbar.StatusBarController;
import com.altebex.sdk.statusbar.StatusBarProvider;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.sdk.widget.LoadingDialog;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.presenter.misc.SessionPresenter;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.receiver.NetworkConnectChangedReceiver;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.SnackbarUtils;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.google.android.material.snackbar.Snackbar;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.permission.MPermission;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The UMShareListener callbacks are empty, so results from shareText have no effect unless a
 * subclass overrides onStart, onResult, onError or onCancel.
 */
public class BaseActivity extends AppCompatActivity implements BaseView, UMShareListener {

    /**
     * Assigned in onCreate; until then bindBackButton binds nothing.
     */
    protected ViewCallback navigator;

    /**
     * loadingView, emptyView and serverAbnormalView are inflated in onCreate with no parent;
     * networkTipView is inflated only on the first network event.
     */
    protected View loadingView, emptyView, serverAbnormalView,networkTipView;

    /**
     * Created together with tipLayoutParams on the first network event; tipLayoutParams being null
     * means that has not happened yet.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams tipLayoutParams;

    private NetworkConnectChangedReceiver networkReceiver;

    //全局共享的加载框显示计数
    protected AtomicInteger loadViewCount = YiYunTongApplicationLike.getInstance().getLoadViewCount();
    /**
     * One toast is kept and reused, so a new message replaces the text of the one on screen
     * instead of queueing another toast.
     */
    private Toast toast = null;
    /**
     * Reassigned by every setContentView and by any controller taken back from DataFragment;
     * destroyed in onDestroy.
     */
    protected StatusBarController statusBarHelper;
    /**
     * Holds at most one scanner connection; each gallery broadcast disconnects the previous one
     * before creating a new one.
     */
    protected MediaScannerConnection mediaScanner;
    protected SessionPresenter sessionPresenter;

    /**
     * Every layout set through this method restyles the status bar with the default config; a
     * subclass that wants the title-bar variant calls applyStatusBar(int) after it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyStatusBar();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered without an export flag, unlike eventReceiver below; unregistered in
        // onDestroy.
        networkReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        // Needed for onNetworkChangeEvent to be called; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Holds data only when this activity is rebuilt after onSaveInstanceState stored a bundle;
        // each static is assigned only if it is still null, so data already in memory is kept.
        Bundle hostBundle = DataFragment.get(getSupportFragmentManager()).takeBundle();
        if (hostBundle != null) {
            if (UserSession.getInstance().getUserData() == null) {
                UserSession.getInstance().setUserData((UserData) hostBundle.getSerializable("static_user"));
            }
            if (ContactRepository.contactsByKey == null) {
                ContactRepository.contactsByKey = (HashMap) hostBundle.getSerializable("static_contact");
            }
            if (ContactRepository.cloudMailUsers == null) {
                ContactRepository.cloudMailUsers = (HashMap) hostBundle.getSerializable("static_mail");
            }
            if (ContactRepository.currentUser == null) {
                ContactRepository.currentUser = (MailAccount) hostBundle.getSerializable("static_curmail");
            }
            if (ContactRepository.cloudMailUserList == null) {
                ContactRepository.cloudMailUserList = (ArrayList) hostBundle.getSerializable("static_mail_list");
            }
            if (ContactRepository.departmentsByOrgId == null) {
                ContactRepository.departmentsByOrgId = (HashMap) hostBundle.getSerializable("static_department");
            }
            if (ContactRepository.groupMembers == null) {
                ContactRepository.groupMembers = (HashMap) hostBundle.getSerializable("static_groupavatar");
            }
        }

        // Reuses the status bar controller saved in onSaveInstanceState when there is one.
        StatusBarController savedController = DataFragment.get(getSupportFragmentManager()).takeStatusBarController();
        if (savedController != null) {
            statusBarHelper = savedController;
        }
        navigator = new ActivityNavigator(this);
        LoadingDialog.init(this);
        loadingView = LayoutInflater.from(this).inflate(R.layout.view_loading_shape, null);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        serverAbnormalView= LayoutInflater.from(this).inflate(R.layout.view_server_abnormal,null);
        // One receiver handles three actions: login on another device, app exit, and media
        // scanning of a saved image; see eventReceiver.
        IntentFilter intentFilter = new IntentFilter("com.alteBex.microSalary.exitApp");
        intentFilter.addAction("kMessagelogoutByDeviceyyt");
        intentFilter.addAction("com.alteBex.yiyuntong.gallery");
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventReceiver, intentFilter);
        }
        // Created here, after navigator and the loading views, with this activity passed in.
        sessionPresenter = new SessionPresenter<>(this);
    }


    /**
     * A field initializer, so it exists before onCreate registers it. Each activity registers its
     * own instance, so every open activity reacts to each broadcast; an exit broadcast, for
     * example, finishes all of them.
     */
    protected BroadcastReceiver eventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these three actions, so getAction is non-null here.
            if (intent.getAction().equals("kMessagelogoutByDeviceyyt")) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                OkCancelDialog dialog = new OkCancelDialog(BaseActivity.this);
                dialog.setCancelHidden(true);
                dialog.setTitle("提示");
                // The time shown is when this broadcast arrived, formatted in the device locale.
                dialog.setMessage("您的账号于" + formatter.format(new Date()) + "在其他设备登录，如果这不是您的操作，您的密码已经泄露，请及时修改");
                dialog.setOkText("确定");
                // Cancel is hidden, so OK is the only way out; it starts MainActivity with
                // "exit_out" set to true.
                dialog.setOkListener(new OkCancelDialog.OnOkClickListener() {
                    @Override
                    public void onOKClicked() {
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("exit_out", true);
                        context.startActivity(i);
                    }
                });
                dialog.show();
            } else if (intent.getAction().equals("com.alteBex.microSalary.exitApp")) {
                finish();
            } else if (intent.getAction().equals("com.alteBex.yiyuntong.gallery")) {
                String filePath = intent.getStringExtra("filePath");
                // Scanning waits for the connection: connect leads to onMediaScannerConnected,
                // which scans the file as image/jpeg and shows the saved path, and onScanCompleted
                // then disconnects.
                MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
                    // 这个客户端连接会在需要的时候开启连接媒体扫描服务，
                    // 需要回调实现onMediaScannerConnected方法才能执行对应
                    // 需要的动作，常用的是scanFile方法，可以扫描指定类型的文件
                    @Override
                    public void onMediaScannerConnected() {
                        if (mediaScanner != null) {
                            mediaScanner.scanFile(filePath, "image/jpeg");
                            showToast("已存至：" + filePath);
                        }
                    }

                    // 扫描完成后回调
                    public void onScanCompleted(String path, Uri uri) {
                        if (mediaScanner != null) {
                            mediaScanner.disconnect();
                        }
                    }
                };
                // Closes any earlier connection before it is replaced, so at most one stays open.
                if (mediaScanner != null) {
                    mediaScanner.disconnect();
                }
                mediaScanner = new MediaScannerConnection(BaseActivity.this, client);
                mediaScanner.connect();
            }
        }
    };

    /**
     * Forwarded so the share SDK receives the results of the screens it opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the share panel limited to the four SHARE_MEDIA targets listed and reports back to
     * this activity's empty UMShareListener methods.
     */
    public void shareText(String message) {
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .withText(message).setCallback(this).open();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    /**
     * Below API 23 the bar gets a fixed color resource; from API 23 it uses alpha 0.2 instead.
     * Both request dark status bar text.
     */
    protected void applyStatusBar() {
        statusBarHelper = StatusBarProvider.getInstance();
        StatusBarConfig statusBarConfig;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarConfig = new StatusBarConfig.Builder()
                    .setDarkFont(true)
                    .setColor(R.color.dark_20000000)
                    .build();
            statusBarHelper.init(this, statusBarConfig);
        } else {
            statusBarConfig = new StatusBarConfig.Builder()
                    .setDarkFont(true)
                    .setAlpha(0.2f)
                    .build();
            statusBarHelper.init(this, statusBarConfig);
        }
    }

    /**
     * Like applyStatusBar(), but passes the title bar view id to the config and sets no alpha on
     * API 23 and later.
     */
    protected void applyStatusBar(@IdRes int titleId) {
        statusBarHelper = StatusBarProvider.getInstance();
        StatusBarConfig statusBarConfig = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarConfig = new StatusBarConfig.Builder()
                    .setDarkFont(true)
                    .setTitleBarId(titleId)
                    .setColor(R.color.dark_20000000)
                    .build();
        } else {
            statusBarConfig = new StatusBarConfig.Builder()
                    .setDarkFont(true)
                    .setTitleBarId(titleId)
                    .build();
        }
        statusBarHelper.init(this, statusBarConfig);
    }

    protected void releaseResources() {
        me.a.a.c.a();
    }


    /**
     * Looks up the platform dimen "status_bar_height" by name and returns 0 when no such resource
     * id is found.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // 获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    /**
     * The id must resolve to a TextView in the current layout, otherwise the cast or the setText
     * call fails.
     */
    protected void setTextById(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    protected void setTextByRes(int id, int resId) {
        ((TextView) findViewById(id)).setText(resId);
    }

    /**
     * The current layout must contain R.id.page_title.
     */
    protected void setPageTitle(String txt) {
        setTextById(R.id.page_title, txt);
    }


    protected void setTitleRes(int resId) {
        setTextByRes(R.id.page_title, resId);
    }

    /**
     * Also makes the button visible, so one call is enough to show it; the layout must contain
     * R.id.top_submit_btn.
     */
    protected void setSubmitButton(String text, View.OnClickListener listener) {
        TextView submit = findViewById(R.id.top_submit_btn);
        submit.setText(text);
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(listener);
    }


    /**
     * Shows the non-blocking dialog only when the shared count is 0, and raises the count to 1.
     * While it is showing, further calls leave the count unchanged, so one hideLoading2 dismisses
     * it: show, show, hide gives 0→1→1→0 and dismisses.
     */
    @Override
    public void showLoading2() {
        try {
            if (loadViewCount.get() == 0) {
                LoadingDialog.getInstance().show(BaseActivity.this, false);
                loadViewCount.incrementAndGet();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(BaseActivity.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public boolean hideLoading2() {
        // Dismisses once the decremented count drops below 1, then resets it to 0 so extra calls
        // cannot leave it negative: from 0 it goes to -1, the dialog is dismissed, and the count
        // is set back to 0. Returns true only when it dismissed.
        if (loadViewCount.decrementAndGet() < 1) {
            LoadingDialog.getInstance().dismiss();
            loadViewCount.set(0);
            return true;
        }
        return false;
    }

    /**
     * Same counter rule as showLoading2, but passes true to show.
     */
    @Override
    public void showBlockingLoading() {
        try {
            if (loadViewCount.get() == 0) {
                LoadingDialog.getInstance().show(this, true);
                loadViewCount.incrementAndGet();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(BaseActivity.class.getSimpleName(), e.getMessage(), e);
        }
    }


    /**
     * 显示提示框
     *
     * @param message 提示文本
     */
    @Override
    public void showToast(String message) {
        // Null or empty messages show nothing; the toast work is posted to the UI thread, so this
        // can be called from any thread.
        if (!TextUtils.isEmpty(message)) {
            final String showMessage = message;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.setText(showMessage);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        toast = Toast.makeText(BaseActivity.this, showMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
        }
    }


    /**
     * Unlike the String overload there is no empty check; resId must be a valid string resource.
     */
    @Override
    public void showToast(int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.setText(resId);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast = Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    /**
     * 显示提示框
     *
     * @param message 提示文本
     */
    @Override
    public void showAlert(String message) {
        // One button with no listener; setCancelable(true) also lets the user dismiss it with
        // back.
        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(this)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("好的", null)
                .show();
    }

    /**
     * Every permission result is passed to MPermission with this activity as the target.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Does nothing while navigator is null; otherwise it shows the view, and a click hides the
     * keyboard before asking the navigator to finish the host.
     */
    protected void bindBackButton(View viewById) {


        if (navigator != null) {
            viewById.setVisibility(View.VISIBLE);
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(BaseActivity.this);
                    navigator.finishHost();
                }
            });
        }
    }


    protected void showReturnButton() {
        showBackButton(R.id.return_btn);
    }

    /**
     * Returns without effect when the layout has no view with this id.
     */
    protected void showBackButton(int id) {
        View viewById = findViewById(id);
        if (viewById == null) {
            return;
        }
        bindBackButton(viewById);
    }

    /**
     * The id must resolve to a TextView; the text is trimmed.
     */
    protected String getTextById(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    protected String getTrimmedInput(EditText editText) {
        return editText.getText().toString().trim();
    }

    protected String getTrimmedText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Attaches the given listener instead of the navigator.finishHost behaviour that
     * showBackButton binds.
     */
    protected void setReturnButtonListener(View.OnClickListener listener) {
        View viewById = findViewById(R.id.return_btn);
        if (viewById == null) {
            return;
        }
        viewById.setVisibility(View.VISIBLE);
        viewById.setOnClickListener(listener);
    }


    /**
     * Static data goes into outState before super, so the clone taken afterwards holds it together
     * with the framework's own saved state. The clone goes to DataFragment, and outState is then
     * cleared, so the system keeps none of it and restoring reads only from DataFragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("static_user", UserSession.getInstance().getUserData());
        outState.putSerializable("static_contact", ContactRepository.contactsByKey);
        outState.putSerializable("static_mail", ContactRepository.cloudMailUsers);
        outState.putSerializable("static_curmail", ContactRepository.currentUser);
        outState.putSerializable("static_mail_list", ContactRepository.cloudMailUserList);
        outState.putSerializable("static_department", ContactRepository.departmentsByOrgId);
        outState.putSerializable("static_groupavatar", ContactRepository.groupMembers);
        super.onSaveInstanceState(outState);
        DataFragment.get(getSupportFragmentManager())
                .putBundle((Bundle) outState.clone())
                .setStatusBarController(statusBarHelper);
        outState.clear();
    }

    /**
     * Repeats the restore done in onCreate; since each static is filled only when null, this pass
     * changes nothing that is already set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Bundle hostBundle = DataFragment.get(getSupportFragmentManager()).takeBundle();
        if (hostBundle != null) {
            if (UserSession.getInstance().getUserData() == null) {
                UserSession.getInstance().setUserData((UserData) hostBundle.getSerializable("static_user"));
            }
            if (ContactRepository.contactsByKey == null) {
                ContactRepository.contactsByKey = (HashMap) hostBundle.getSerializable("static_contact");
            }
            if (ContactRepository.cloudMailUsers == null) {
                ContactRepository.cloudMailUsers = (HashMap) hostBundle.getSerializable("static_mail");
            }
            if (ContactRepository.currentUser == null) {
                ContactRepository.currentUser = (MailAccount) hostBundle.getSerializable("static_curmail");
            }
            if (ContactRepository.cloudMailUserList == null) {
                ContactRepository.cloudMailUserList = (ArrayList) hostBundle.getSerializable("static_mail_list");
            }
            if (ContactRepository.departmentsByOrgId == null) {
                ContactRepository.departmentsByOrgId = (HashMap) hostBundle.getSerializable("static_department");
            }
            if (ContactRepository.groupMembers == null) {
                ContactRepository.groupMembers = (HashMap) hostBundle.getSerializable("static_groupavatar");
            }
        }
        StatusBarController savedController = DataFragment.get(getSupportFragmentManager()).takeStatusBarController();
        if (savedController != null) {
            statusBarHelper = savedController;
        }
    }

    /**
     * Dismisses any loading dialog and sets the shared counter to 0, so the next activity can show
     * the dialog again.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtils.hideKeyboard(BaseActivity.this);
        LoadingDialog.getInstance().dismiss();
        loadViewCount.set(0);
        super.onBackPressed();
    }

    /**
     * Undoes the receiver and EventBus registrations from onCreate and destroys the status bar
     * controller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (statusBarHelper != null) {
            statusBarHelper.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AutoSize recomputes the screen density on each resume from a 375 design width, based on
        // width, so sizes scale to the screen width.
        AutoSize.autoConvertDensity(this, 375f, true);
    }


    /**
     * 判断是否需要隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. The event always goes on to super, so the touch still
        // reaches its target whether or not the keyboard is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.shouldHideKeyboard(v, event)) {
                KeyboardUtils.hideKeyboardByToken(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Runs on the main thread for each NetworkStateEvent posted to EventBus while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkStateEvent flagHolder) {
        showNetworkTip(flagHolder.networkAvailable);
    }

    private void showNetworkTip(boolean isAvailable) {
        // Builds the tip view and window layout params once, on the first event.
        if(tipLayoutParams==null){
            networkTipView= LayoutInflater.from(this).inflate(R.layout.view_network_tip,null);
            windowManager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            tipLayoutParams=new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            tipLayoutParams.gravity = Gravity.TOP;
            tipLayoutParams.x=0;
            tipLayoutParams.y=0;
        }

        // When the network is back the snackbar is dismissed; otherwise an indefinite snackbar on
        // the content view stays until the action is tapped or the network returns.
        if(isAvailable){
            SnackbarUtils.dismiss();
        }else{
            SnackbarUtils.with(findViewById(android.R.id.content))
                    .setText("网络连接不可用!")
                    .setTextColor(Color.WHITE)
                    .setActionWithColor("确定", getResources().getColor(R.color.mail_blue_text), view -> dismissSnackbar(view))
                    .setDuration(Snackbar.LENGTH_INDEFINITE)
                    .show();
        }
    }

    /**
     * Ignores the tapped view and dismisses the snackbar held by SnackbarUtils.
     */
    private static void dismissSnackbar(View view) {
        SnackbarUtils.dismiss();
    }

}
