/*
 * Settings screen that sends each entry to its page through navigator and holds the
 * message-notification switch and the logout routine. Flipping the switch sets the static flag and
 * AppSettings at once, then asks the NIM MixPushService to enable or disable push. A result code
 * of 200 confirms the change and toggles NIM notifications; any other code puts the switch, flag
 * and setting back. logout is static so it can be called with any Context: it signs out of NIM,
 * clears WebView and xUtils cookies, and returns to MainActivity with the exit_out extra.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.session.AppSettings;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import org.xutils.http.cookie.DbCookieStore;

/**
 * Description:系统设置界面
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Static, so isNotificationEnabled can read it without an instance. It is set before the push
     * service answers and reset by restoreSwitch if the request fails.
     */
    private static boolean notificationEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting_layout);
        showReturnButton();
        setPageTitle("设置");
        findViewById(R.id.version_info_btn).setOnClickListener(this);
        findViewById(R.id.about_app_btn).setOnClickListener(this);
        findViewById(R.id.login_out_btn).setOnClickListener(this);
        findViewById(R.id.account_safe_btn).setOnClickListener(this);
        findViewById(R.id.normal_btn).setOnClickListener(this);
        findViewById(R.id.account_link_btn).setOnClickListener(this);
        final ToggleButton acceptMessageSwitcher = (ToggleButton) findViewById(R.id.new_message_notification_button);
        // The switch starts from the stored sound setting, not from notificationEnabled.
        acceptMessageSwitcher.setChecked(AppSettings.getInstance().isSoundEnabled());
        acceptMessageSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked)
            {
                // The listener keeps a reference to itself so restoreSwitch can detach it and
                // attach it again.
                final CompoundButton.OnCheckedChangeListener listener = this;
                SystemSettingActivity.setNotificationEnabled(isChecked);
                // Saved before the push service answers; a failed result writes the old value
                // back.
                AppSettings.getInstance().setSoundEnabled(isChecked);
                if(isChecked){
                    NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallbackWrapper() {
                        @Override
                        public void onResult(int code, Object result, Throwable exception) {
                            handleResult(code, (Void)result, exception);
                        }

                        public void handleResult(int code, Void aVoid, Throwable throwable) {
                            // Only 200 counts as success; the setting is written again and NIM
                            // notifications are turned on.
                            if (code == 200) {
                                AppSettings.getInstance().setSoundEnabled(true);
                                NIMClient.toggleNotification(true);
                                showToast("提醒开启");
                            } else {
                                // A failed enable puts everything back to off.
                                restoreSwitch(buttonView, listener, false);
                            }

                        }
                    });

                }else {
                    NIMClient.getService(MixPushService.class).enable(false).setCallback(new RequestCallbackWrapper() {
                        @Override
                        public void onResult(int code, Object result, Throwable exception) {
                            handleResult(code, (Void)result, exception);
                        }

                        public void handleResult(int code, Void aVoid, Throwable throwable) {
                            if (code == 200) {
                                AppSettings.getInstance().setSoundEnabled(false);
                                NIMClient.toggleNotification(false);
                                showToast("提醒关闭");
                            } else {
                                // A failed disable puts everything back to on.
                                restoreSwitch(buttonView, listener, true);
                            }

                        }
                    });
                }
            }
        });
    }



    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.version_info_btn)
        {
            //版本信息
            navigator.openAction(-30);
        }
        else if (view.getId() == R.id.about_app_btn)
        {
            //关于应用
            navigator.openAboutApp();
        }
        else if (view.getId() == R.id.login_out_btn)
        {
            logout(this);
        }
        else if (view.getId() == R.id.account_safe_btn)
        {
            //账户安全
            navigator.openAccountSafe();
        }
        else if (view.getId() == R.id.normal_btn)
        {
            //通用设置
            navigator.openClearCache();
        }else if(view.getId() == R.id.account_link_btn)
        {
            startActivity(new Intent(SystemSettingActivity.this,AccountLinkActivity.class));
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }


    public static void logout(Context context)
    {
        //注销云信账号
        NIMClient.getService(AuthService.class).logout();
        // Cookies are cleared both in WebView's CookieManager and in xUtils' DbCookieStore, so
        // neither web pages nor xUtils requests keep the old session's cookies.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        DbCookieStore.INSTANCE.removeAll();
        // From MainActivity itself the intent is sent without flags. From any other context,
        // SINGLE_TOP with CLEAR_TOP finishes the activities above an existing MainActivity and
        // delivers the intent to that instance instead of creating a new one.
        if (context instanceof MainActivity)
        {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtra("exit_out", true);
            context.startActivity(mainIntent);
        }
        else
        {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("exit_out", true);
            context.startActivity(mainIntent);
        }
    }

    /**
     * The listener is detached during setChecked. Otherwise this programmatic change would fire
     * onCheckedChanged again and send another push request, which on repeated failures would keep
     * flipping the switch.
     */
    private void restoreSwitch(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener listener, boolean checked)
    {
        setNotificationEnabled(checked);
        AppSettings.getInstance().setSoundEnabled(checked);
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(checked);
        buttonView.setOnCheckedChangeListener(listener);
        showToast("设置失败");
    }

    public static boolean isNotificationEnabled()
    {
        return notificationEnabled;
    }

    public static void setNotificationEnabled(boolean notificationEnabled)
    {
        SystemSettingActivity.notificationEnabled = notificationEnabled;
    }
}
