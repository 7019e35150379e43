/*
 * Presents the phone-and-password login screen, which also offers QQ and WeChat OAuth,
 * registration and a "forgot" menu. On creation it asks for phone and storage permissions, clears
 * the session and registers a verify-login receiver. It then picks API endpoints from the saved
 * server URL and pre-fills the last account. Typing in the phone field is debounced and looked up
 * in the local UserData table, which swaps the logo for that user's avatar. Login and navigation
 * go through LoginPagePresenter, which calls back through the LoginView methods; results from the
 * bind-phone page and the OAuth SDK arrive in onActivityResult. The receiver and the text
 * subscription are released in onDestroy.
 */
package com.altebex.yiyuntong.activity.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.altebex.sdk.event.PasswordResetEvent;
import com.altebex.sdk.event.PairHolder;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.contract3.LoginPageActions;
import com.altebex.yiyuntong.mvp.presenter5.LoginPagePresenter;
import com.altebex.yiyuntong.mvp.view.LoginView;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.MaxLengthTextWatcher;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView, PopupPicker.ItemSelectedListener, RationaleListener {
    /**
     * The TYPE_ values tell the unbind-device page which flow to run. They are sent by
     * requestVerifyCode, requestResetPassword and requestLoginByType.
     */
    public final static int TYPE_VERIFY_CODE = 0x2;
    public final static int TYPE_RESET_PASSWORD = 0x3;
    public final static int TYPE_BIND_PHONE = 0x4;
    /**
     * Of the three request codes, only REQUEST_CODE_SHARE is acted on in onActivityResult.
     */
    public static final int REQUEST_CODE_SHARE = 0x8;
    private static final int REQUEST_CODE_VERIFY = 0x6;
    private static final int REQUEST_CODE_ALT = 0x7;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private View oauthLayout;
    /**
     * The menu entries are matched by position in onItemSelected: 0 resets the password, 1 sets
     * the private cloud address and 2 opens common questions. Reordering this list means changing
     * that switch too.
     */
    private List<String> forgetMenuItems;
    private ImageView logoImage;
    private View avatarLayout;
    private ImageView userHeadImage;
    private TextView avatarText;
    private LoginPageActions loginPresenter;
    private PopupPicker forgetPopup;
    /**
     * Holds the debounced phone-text subscription. It is disposed in onDestroy so that
     * refreshAvatar is not called after the activity is gone.
     */
    private Disposable phoneDisposable;
    private static final int REQUEST_PERMISSION_PHONE = 10;
    //phone
    private String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Both callbacks recheck the real grant state. If the permissions are held, the device id
     * becomes the IM token and the phone type the IM password in UserSession; otherwise a dialog
     * that cannot be cancelled points the user to the settings screen.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == REQUEST_PERMISSION_PHONE) {
                if (AndPermission.hasPermission((Context) LoginActivity.this, grantedPermissions)) {
                    UserSession.getInstance().setImToken(MiscUtils.getDeviceId(getApplicationContext()));
                    UserSession.getInstance().setImPassword(MiscUtils.getPhoneType(getApplicationContext()));
                } else {
                    com.yanzhenjie.alertdialog.AlertDialog.newBuilder(LoginActivity.this).setTitle("权限提醒")
                            .setMessage("您拒绝了部分权限，将导致软件无法正常使用，请前往设置界面开启")
                            .setCancelable(false).setPositiveButton("好的",null).show();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == REQUEST_PERMISSION_PHONE) {
                if (AndPermission.hasPermission((Context) LoginActivity.this, deniedPermissions)) {
                    UserSession.getInstance().setImToken(MiscUtils.getDeviceId(getApplicationContext()));
                    UserSession.getInstance().setImPassword(MiscUtils.getPhoneType(getApplicationContext()));
                } else {
                    // After an ordinary denial nothing is shown; the settings hint appears only
                    // for a permission the user has refused permanently.
                    if (AndPermission.hasAlwaysDeniedPermission(LoginActivity.this, deniedPermissions)) {
                        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(LoginActivity.this).setTitle("权限提醒")
                                .setMessage("您拒绝了部分权限，将导致软件无法正常使用，请前往设置界面开启")
                                .setCancelable(false).setPositiveButton("好的",null).show();
                    }
                }
            }
        }
    };
    // 广播 验证登录
    private BroadcastReceiver verifyLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the exact action string it was registered for, and then calls
            // navigator.finishHost() so another part of the app can close this screen.
            if (intent.getAction().equals("com.alteBex.microSalary.verifyLogin")) {
                LoginActivity.this.navigator.finishHost();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Requests READ_PHONE_STATE together with the storage group under code 10. This activity
        // supplies the rationale dialog and permissionCallback receives the outcome.
        AndPermission.with(this)
                .permission(phonePermissions, com.yanzhenjie.permission.Permission.STORAGE).requestCode(REQUEST_PERMISSION_PHONE).rationale(this).callback(permissionCallback)
                .start();

        LogUtil.i("LoginActivity", "展示登录页面");
        // The session is cleared every time the login screen is created, so no earlier user's
        // session carries into a new login.
        UserSession.getInstance().clearSession();
        forgetMenuItems = new ArrayList<>();
        forgetMenuItems.add("找回登录密码");
        forgetMenuItems.add("设置私有云地址");
        forgetMenuItems.add("常见问题");
        IntentFilter verifyLogin = new IntentFilter("com.alteBex.microSalary.verifyLogin");
        // This registration is paired with the unregister in onDestroy; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerReceiver(verifyLoginReceiver, verifyLogin);
        phoneEdit = findViewById(R.id.edit_login_name);
        phoneEdit.addTextChangedListener(new MaxLengthTextWatcher(this, phoneEdit, 11, "手机号"));
        passwordEdit = findViewById(R.id.edit_password);
        oauthLayout = findViewById(R.id.v_oauth);
        logoImage = findViewById(R.id.iv_logo);
        avatarLayout = findViewById(R.id.ivtv_avatar_layout);
        userHeadImage = findViewById(R.id.iv_userhead);
        avatarText = findViewById(R.id.usericon_tv);
        Bundle bundle = getIntent().getExtras();
        // A true "kickOut" extra shows a one-button notice that another client signed this account
        // out. The OK listener does nothing itself.
        if (bundle != null && bundle.getBoolean("kickOut")) {

            // 提示当前账号被别人强制下线
            OkCancelDialog okCancelDialog = new OkCancelDialog(this);
            okCancelDialog.setCancelHidden(true);
            okCancelDialog.setTitle("提示");
            okCancelDialog.setMessage("当前账号被其他客户端强制下线，如果这不是您的操作，您的密码可能已经泄露，请及时修改");
            okCancelDialog.setOkText("确定");
            okCancelDialog.setOkListener(new OkCancelDialog.OnOkClickListener() {
                @Override
                public void onOKClicked() {

                }
            });
            okCancelDialog.show();
        }
        // 限制密码
        passwordEdit.addTextChangedListener(new MaxLengthTextWatcher(this, passwordEdit, 18, "登录密码"));
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.forget_password_btn).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.weixin_login).setOnClickListener(this);

        // The static endpoints and client id are set before the presenter is created, so later
        // requests use them. An empty saved URL selects the public server; otherwise the open API
        // base is the saved URL plus "/open".
        String serverUrl = AppPreferences.getServerUrl(this, "");
        if (TextUtils.isEmpty(serverUrl)) {
            ApiEndpoints.yiyuntongBaseUrl = "https://www.app-server.example";//默认 外网
            ApiEndpoints.openApiBaseUrl = "https://open.app-server.example";
            Constants.CLIENT_ID = "YOUR_CLIENT_ID";
        } else {
            ApiEndpoints.yiyuntongBaseUrl = serverUrl;
            ApiEndpoints.openApiBaseUrl = ApiEndpoints.yiyuntongBaseUrl + "/open";
            Constants.CLIENT_ID = "YOUR_PRIVATE_CLOUD_CLIENT_ID";
        }


        // The pre-filled value is covered by the explicit refreshAvatar call at the end of
        // onCreate.
        String lastLoginAccount = AppSettings.getInstance().getUsername();
        if (!TextUtils.isEmpty(lastLoginAccount)) {
            // 将上次登录用户的手机存在账号输入框
            phoneEdit.setText(lastLoginAccount);
            phoneEdit.setSelection(lastLoginAccount.length());
        }
        // The avatar lookup waits until typing pauses for 300 ms and then runs on the main thread.
        // Typing 11 digits quickly causes one lookup rather than eleven. Errors and completion are
        // ignored.
        RxTextView.textChangeEvents(phoneEdit)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        refreshAvatar();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        phoneDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        ToggleButton splitButton = findViewById(R.id.splitbutton);
        splitButton.setOnCheckedChangeListener(this::onPasswordVisibilityChanged);
        loginPresenter = new LoginPagePresenter(LoginActivity.this, this, navigator);
        if (!TextUtils.isEmpty(getTrimmedInput(phoneEdit))) {
            //显示头像信息
            refreshAvatar();
        }

    }

    /**
     * After the input type changes, the cursor is placed back at the end of the text.
     */
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * Finds UserData rows whose mobile equals the trimmed phone text. The first match replaces the
     * logo with its photo or name through ImageUtils, and no match restores the logo. The query
     * runs on the calling thread.
     */
    private void refreshAvatar() {
        List<UserData> find = DataSupport.where("mobile=?", getTrimmedInput(phoneEdit)).find(UserData.class);
        if (find != null && find.size() > 0) {
            final UserData userData = find.get(0);
            logoImage.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.VISIBLE);
            ImageUtils.showAvatar(this, userData.getUserphoto(), userData.getUsername(), userHeadImage, avatarText);
        } else {
            logoImage.setVisibility(View.VISIBLE);
            avatarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 启动
     *
     * @param context
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task is reused and the
        // activities above it are closed, so no second login screen is stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Subscribe
    public void onPointLoginFailed(PairHolder response) {
        // With EventBus's default posting mode this runs on the poster's thread, so the toast and
        // hideLoading2 are moved to the UI thread.
        runOnUiThread(() -> showLoginError(response));

    }

    private void showLoginError(PairHolder response) {
        showToast(response.label);
        hideLoading2();
    }

    @Subscribe
    public void onPwdRestSuccess(PasswordResetEvent codeHolder) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 三方授权
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A successful return from the bind-phone page started by requestLoginByType opens main
        // and closes login.
        if (requestCode == REQUEST_CODE_SHARE && resultCode == RESULT_OK) {
            navigator.openMain();
            closeLogin();
        }
    }


    @Override
    public void onClick(View v) {
        // The checks run in order: empty phone, then more than 16 characters, then empty password;
        // the first that fails shows a toast and stops. The presenter then gets the account, the
        // upper-case MD5 of the password and an empty union id, which replaces any id left from an
        // earlier OAuth attempt. login itself receives the plain trimmed values.
        if (v.getId() == R.id.login_btn) {//登陆
            if (TextUtils.isEmpty(getTrimmedInput(phoneEdit))) {
                showToast("手机号不能为空");
                return;
            }
            if (getTrimmedInput(phoneEdit).length() > 16) {
                showToast("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(getTrimmedInput(passwordEdit))) {
                showToast("密码不能为空");
                return;
            }
            this.loginPresenter.setUser(phoneEdit.getText().toString().trim());
            this.loginPresenter.setPassword(MiscUtils.md5Upper(passwordEdit.getText().toString().trim()));
            this.loginPresenter.setUnionId("");
            this.loginPresenter.login(phoneEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
        } else if (v.getId() == R.id.register_btn) {

            this.loginPresenter.openRegisterPage(); //注册
        } else if (v.getId() == R.id.forget_password_btn) {//忘记密码
            if (forgetPopup == null) {
                forgetPopup = new PopupPicker(this);
            }
            forgetPopup.setItemSelectedListener(this);
            forgetPopup.showTextPicker(v, forgetMenuItems);

        } else if (v.getId() == R.id.qq_login) {//qq授权
            // OAuth starts only when the platform's app is installed; its outcome arrives in
            // oauthListener.
            if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, oauthListener);//第三方登录
            } else {
                showToast("请先安装QQ");
            }

        } else if (v.getId() == R.id.weixin_login) {//微信授权
            if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, oauthListener);//第三方登录
            } else {
                showToast("请先安装微信");
            }
        }
    }

    @Override
    public void closeLogin() {
        finish();
    }

    //三方授权
    private UMAuthListener oauthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA socialPlatform, int action, Map<String, String> map) {
            // A null map is ignored without feedback. QQ maps to login type 2 and any other
            // platform to 1. The union id is saved as the user key, and user and password are
            // cleared before oauthLogin.
            if (map != null) {
                String unionid = map.get("unionid");
                int type = socialPlatform == SHARE_MEDIA.QQ ?
                        2 : 1;//登录类型
                loginPresenter.setLoginType(type);
                loginPresenter.setUnionId(unionid);
                AppSettings.getInstance().setUserKey(unionid);
                loginPresenter.setPassword("");
                loginPresenter.setUser("");
                loginPresenter.oauthLogin(unionid);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            showToast("授权失败");
            LogUtil.e("LoginActivity", "share_media: " + share_media + "  code:" + i, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            showToast("取消授权");
        }
    };

    /**
     * Each of these LoginView callbacks opens the unbind-device page for the trimmed phone text
     * with a flow type and a request code. requestLoginByType also forwards the login type.
     */
    @Override
    public void requestVerifyCode() {
        loginPresenter.openUnbindDevicePage(getTrimmedInput(phoneEdit), TYPE_VERIFY_CODE, REQUEST_CODE_VERIFY);
    }

    @Override
    public void requestResetPassword() {
        loginPresenter.openUnbindDevicePage(getTrimmedInput(phoneEdit), TYPE_RESET_PASSWORD, REQUEST_CODE_ALT);
    }

    @Override
    public void requestLoginByType(int loginType) {
        loginPresenter.openUnbindDevicePage(getTrimmedInput(phoneEdit), TYPE_BIND_PHONE, REQUEST_CODE_SHARE, loginType);
    }

    @Override
    public void setOauthVisible(boolean visible) {
        // INVISIBLE keeps the OAuth row's space in the layout, so the views around it do not
        // shift.
        oauthLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemSelected(View view, int position) {
        switch (position) {
            case 0:
                // Position 0 needs a non-empty, valid mobile number before the reset flow opens.
                // Both failures only show a toast; return and break have the same effect here.
                if (TextUtils.isEmpty(getTrimmedInput(phoneEdit))) {
                    showToast("请输入账号");
                    return;
                }
                if (!MiscUtils.isMobileNumber(getTrimmedInput(phoneEdit))) {
                    showToast("手机号格式错误");
                    break;
                }
                requestResetPassword();
                break;
            case 1://设置私有云
                navigator.openSetServerUrl();
                break;
            case 2:
                loginPresenter.openWebPage("/phone/PloginAction/getCommonProblemsUrl", "常见问题", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the subscription was never set.
        if (phoneDisposable != null) {
            phoneDisposable.dispose();
        }
        unregisterReceiver(verifyLoginReceiver);
    }


    @Override
    public void onBackPressed() {
        // With false, the task moves to the background only when this activity is the task's root;
        // otherwise Back does nothing.
        moveTaskToBack(false);
    }

    @Override
    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
        // "好，去设置" resumes the pending permission request and "拒绝" cancels it. setCancelable(false)
        // means the dialog can only be closed through these two buttons.
        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(this)
                .setTitle("权限提示")
                .setMessage("你已拒绝过部分权限，将无法正常提供服务！")
                .setPositiveButton("好，去设置", (dialog, which) -> onOpenSettingsClicked(rationale, dialog, which))
                .setNegativeButton("拒绝", (dialog, which) -> onCancelPermissionClicked(rationale, dialog, which))
                .setCancelable(false).show();
    }


    private static void onOpenSettingsClicked(Rationale rationale, DialogInterface dialog, int which) {
        rationale.resume();
    }

    private static void onCancelPermissionClicked(Rationale rationale, DialogInterface dialog, int which) {
        rationale.cancel();
    }
}
