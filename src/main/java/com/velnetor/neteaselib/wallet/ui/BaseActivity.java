/*
 * Base screen for the wallet activities. onCreate is final and runs a fixed setup: it hides the
 * title, locks portrait, registers with ActivityStack and inflates the subclass layout, then calls
 * the initView, setListener and initData hooks in that order. userId and thirdToken are static, so
 * every subclass shares the values last read from a launching intent. Pending requests tied to the
 * activity are cancelled when the loading dialog is cancelled and again when the screen is
 * destroyed.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.WalletConfig;
import com.velnetor.neteaselib.base.dialog.LoadingDialog;
import com.velnetor.neteaselib.base.http.RequestManager;
import com.velnetor.neteaselib.base.stack.ActivityStack;
import com.velnetor.neteaselib.base.ui.BaseView;
import com.velnetor.neteaselib.base.utils.StatusBarTint;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.view.TitleBar;

public abstract class BaseActivity extends FragmentActivity implements LoadingDialog.CancelListener, BaseView {

    protected TitleBar titleBar;
    protected FragmentActivity activity;
    /**
     * Static, and overwritten only by a non-empty intent extra, so a screen launched without these
     * extras keeps the values an earlier screen stored.
     */
    protected static String userId;
    protected static String thirdToken;

    public void initView() {
    }

    protected void initData(Bundle extras) {
    }

    public void setListener() {
    }

    @Override
    public void onCancel() {
        // Called when the loading dialog is cancelled; asks RequestManager to cancel the requests
        // kept for this activity.
        RequestManager.getInstance().cancelRequests(activity);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The title and orientation requests come first because window features must be requested
        // before setContentView adds content.
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(getLayoutId());
        // Set after the layout is inflated but before the hooks run, so initView, setListener and
        // initData can all use it.
        activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (StringUtils.isNotEmpty(extras.getString("thirdToken"))) {
                thirdToken = extras.getString("thirdToken");
            }
            if (StringUtils.isNotEmpty(extras.getString("userId"))) {
                userId = extras.getString("userId");
            }
        }
        // PayTypeActivity is matched by simple class name and keeps the normal status bar even
        // when translucent mode is configured.
        String simpleName = this.getClass().getSimpleName();
        if (WalletConfig.isTranslucentStatusBar() && !simpleName.equals("PayTypeActivity")) {
            initStatusBar();
        }
        // Hook order matters to subclasses: views are found first, then listeners are attached to
        // them, and initData runs last with the same extras, which may be null.
        initView();
        setListener();
        initData(extras);
    }

    /**
     * 注册沉浸式状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 初始化沉浸式状态栏
     */
    private void initStatusBar() {
        // Below KitKat nothing is changed and the status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Tints the area behind the now translucent status bar with the wallet status bar
            // color.
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(this.getResources().getColor(R.color.jrmf_w_status_bar_color));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still tied to this activity, then removes it from the activity stack
        // registered in onCreate.
        RequestManager.getInstance().cancelRequests(activity);
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {

    }
}
