package com.altebex.yiyuntong.activity.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.login.LoginActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.UserChangeInformationActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.UserInformationActivity;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile (name, email), change password, change mobile, about: reached from Main's drawer as the user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppPreferences.setOperateDirect(RuntimeEnvironment.getApplication(), false);
        main = (MainActivity) AppTestSupport.signIn("13800000002", "123456");
        main.findViewById(R.id.avatar_layout).performClick();
        com.altebex.yiyuntong.activity.main.MainShellTest.render(main);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    private JsonObject user() {
        return AppTestSupport.backend.store.find("users", "userid", "U1002");
    }

    /** Taps a view and opens the screen the tap starts. */
    private static Activity tap(Activity from, int id) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void profileNameAndEmailAreChanged() throws Exception {
        UserInformationActivity profile = (UserInformationActivity) tap(main, R.id.user_layout);
        AppTestSupport.run(300);
        assertEquals("李娜", ((TextView) profile.findViewById(R.id.user_name_text)).getText().toString());

        profile.findViewById(R.id.change_user_name_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("李娜娜");
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1500);
        assertEquals("李娜娜", user().get("username").getAsString());

        Activity email = tap(profile, R.id.change_email_btn);
        assertEquals(UserChangeInformationActivity.class, email.getClass());
        ((EditText) email.findViewById(R.id.change_info_edit)).setText("lina@new.example");
        email.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("lina@new.example", user().get("email").getAsString());
        assertTrue(email.isFinishing());
        shadowOf(profile).receiveResult(email.getIntent(), Activity.RESULT_OK, null);
        assertEquals("lina@new.example", ((TextView) profile.findViewById(R.id.email_text)).getText().toString());
    }

    @Test
    public void passwordIsChangedAndTheOldOneRefused() throws Exception {
        Activity settings = tap(main, R.id.setting_btn);
        Activity safe = tap(settings, R.id.account_safe_btn);
        Activity change = tap(safe, R.id.modify_password_btn);
        ((EditText) change.findViewById(R.id.old_password_edt)).setText("wrong1");
        ((EditText) change.findViewById(R.id.new_password_edt)).setText("pass456");
        ((EditText) change.findViewById(R.id.confirm_edt)).setText("pass456");
        change.findViewById(R.id.submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.old_password_edt)).setText("123456");
        change.findViewById(R.id.submit_btn).performClick();
        AppTestSupport.run(1500);
        assertTrue(change.isFinishing());
        assertEquals(LoginActivity.class, AppTestSupport.signIn("13800000002", "123456").getClass());
        assertEquals(MainActivity.class, AppTestSupport.signIn("13800000002", "pass456").getClass());
    }

    @Test
    public void mobileIsChangedWithACodeSentToTheNewOne() throws Exception {
        Activity settings = tap(main, R.id.setting_btn);
        Activity safe = tap(settings, R.id.account_safe_btn);
        Activity change = tap(safe, R.id.mobile_modify_btn);
        ((EditText) change.findViewById(R.id.mobile_edit)).setText("13900000077");
        change.findViewById(R.id.reget_verify_code_btn).performClick();
        AppTestSupport.run(1500);
        ((EditText) change.findViewById(R.id.verify_code_edit)).setText(AppTestSupport.backend.store.codes.get("13900000077"));
        change.findViewById(R.id.submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("13900000077", user().get("mobile").getAsString());
        assertTrue(change.isFinishing());
        assertEquals(MainActivity.class, AppTestSupport.signIn("13900000077", "123456").getClass());
    }

    @Test
    public void aboutChecksForUpdatesAndOpensTheAgreement() throws Exception {
        Activity settings = tap(main, R.id.setting_btn);
        Activity about = tap(settings, R.id.about_app_btn);
        assertEquals(AboutAppActivity.class, about.getClass());
        about.findViewById(R.id.check_update_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        Activity web = tap(about, R.id.agreement_btn);
        AppTestSupport.run(1500);
        assertEquals("服务协议", ((TextView) web.findViewById(R.id.page_title)).getText().toString());
        String url = shadowOf(com.altebex.yiyuntong.activity.login.AccountTest.findWebView(web.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/phone/help-yyt/service.html"));
    }
}
