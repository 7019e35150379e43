package com.velnetor.neteaselib.rp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.WalletConfig;
import com.velnetor.neteaselib.base.dialog.LoadingDialog;
import com.velnetor.neteaselib.base.http.RequestManager;
import com.velnetor.neteaselib.base.stack.ActivityStack;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.rp.widget.ActionBarView;

/**
 * Base for the red-packet screens. The screen's layout is set, its action bar (id actionbar) found,
 * then initViews, initListeners and initData (with the intent's extras) run in that order. Clicks on
 * views given this activity as listener arrive in onClick(int) with the view's id.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, LoadingDialog.CancelListener {

    protected Activity context;
    protected ActionBarView actionBarView;
    /**
     * Shared by every red-packet screen: the host opens the first screen with these extras, and
     * later screens opened without them keep the stored values.
     */
    protected static String userId;
    protected static String token;
    protected static String appId;
    protected static String appKey;

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void initListeners() {
    }

    protected void initData(Bundle bundle) {
    }

    public void onClick(int id) {
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    @Override
    public void onCancel() {
        RequestManager.getInstance().cancelRequests(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        ActivityStack.getInstance().addActivity(this);
        setContentView(getLayoutId());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (StringUtils.isNotEmpty(extras.getString("userId"))) {
                userId = extras.getString("userId");
            }
            if (StringUtils.isNotEmpty(extras.getString("thirdToken"))) {
                token = extras.getString("thirdToken");
            }
            if (StringUtils.isNotEmpty(extras.getString("appId"))) {
                appId = extras.getString("appId");
            }
            if (StringUtils.isNotEmpty(extras.getString("appKey"))) {
                appKey = extras.getString("appKey");
            }
        }
        if (WalletConfig.isTranslucentStatusBar()) {
            initStatusBar();
        }
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        initViews();
        initListeners();
        initData(extras);
    }

    /** Screens with a coloured header tint the status bar (TransBaseActivity). */
    protected void initStatusBar() {
    }

    /** An enabled view takes clicks; a disabled one is also not clickable. */
    protected void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setClickable(enabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance().cancelRequests(context);
        ActivityStack.getInstance().removeActivity(this);
    }
}
