/*
 * Covers the ways into the app besides a plain password login: a second launch that reuses a
 * stored session, a launch from a message notification, unbinding an account taken by another
 * device, QQ sign-in and SMS-code sign-in. Launches go through SplashActivity with a launcher
 * intent, and AppTestSupport.follow returns the screen the flow moves on to. On a first start that
 * screen is the guide pager, which the helpers page to item 2 and swipe past. The swipe,
 * dialog-text and list-pick helpers are static and package-visible so other tests in this package
 * can call them. tearDown clears the unionid property the QQ test sets, so it cannot reach later
 * tests.
 */
package com.altebex.yiyuntong.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.session.UserSession;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

/** Second start, QQ sign-in, SMS-code sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginWaysTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        System.clearProperty("umeng.qq.unionid");
        AppTestSupport.stopBackend();
    }

    /** First start: the guide, then the login screen, where the user signs in; returns the next screen. */
    static Activity firstStartAndSignIn(String mobile, String password) throws Exception {
        Activity screen = AppTestSupport.follow(launch());
        if (screen instanceof SplashActivity) { // the guide shows on the app's first start only
            ((ViewPager) screen.findViewById(R.id.flip_view_pager)).setCurrentItem(2);
            swipeLeft(screen);
            screen = AppTestSupport.follow(screen);
        }
        // This cast throws ClassCastException if the launch ends anywhere but the login screen,
        // for example on Main for a stored session. Callers must therefore start without one.
        LoginActivity login = (LoginActivity) screen;
        ((EditText) login.findViewById(R.id.edit_login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // The returned screen is wherever the login leads, for example MainActivity or the unbind
        // screen.
        return AppTestSupport.follow(login);
    }

    @Test
    public void secondStartWithAStoredSessionSignsInSilently() throws Exception {
        assertEquals(MainActivity.class, firstStartAndSignIn("13800000002", "123456").getClass());
        // Only the in-memory user data is cleared; what the first sign-in stored is kept, so the
        // next launch has to reach Main without the login screen.
        UserSession.getInstance().setUserData(null);
        Activity screen = AppTestSupport.follow(launch());
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals("李娜", UserSession.getInstance().getUserData().getUsername());
    }

    /** A tap on a message notification while no user data is loaded starts the app as a launch does (login, or Main for a stored session). */
    @Test
    public void notificationTapWithoutUserDataStartsTheAppAsALaunchDoes() throws Exception {
        UserSession.getInstance().setUserData(null);
        // The intent carries the notification-content extra, here an empty list, so SplashActivity
        // sees what a notification tap would give it.
        Activity screen = AppTestSupport.follow(AppTestSupport.open(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                        .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new java.util.ArrayList<String>())));
        if (screen instanceof SplashActivity) {
            ((ViewPager) screen.findViewById(R.id.flip_view_pager)).setCurrentItem(2);
            swipeLeft(screen);
            screen = AppTestSupport.follow(screen);
        }
        // Either screen passes. The class name is the failure message, so an unexpected screen is
        // named in the report.
        assertTrue(screen.getClass().getName(), screen instanceof LoginActivity || screen instanceof MainActivity);
    }

    @Test
    public void accountTakenByAnotherDeviceIsUnboundWithASmsCode() throws Exception {
        assertEquals(MainActivity.class, firstStartAndSignIn("13800000003", "123456").getClass());
        // the user then signs in on another phone, which binds the account there
        JsonObject other = new JsonObject();
        other.addProperty("userid", "U1003");
        other.addProperty("eqname", "其他手机");
        AppTestSupport.backend.store.table("devices").add(other);

        // The splash is kept so the unbind screen's result can be handed back to it further down.
        Activity splash = launch();
        Activity unbind = AppTestSupport.follow(splash);
        assertEquals(UnbindDeviceActivity.class, unbind.getClass());
        assertEquals(2, unbind.getIntent().getIntExtra("flag", 0));
        unbind.findViewById(R.id.get_verify_code_btn).performClick();
        // 1500 ms of looper time lets the code request reach the backend, which then keeps the
        // code under this mobile in store.codes.
        AppTestSupport.run(1500);
        ((EditText) unbind.findViewById(R.id.verify_code_edit)).setText(AppTestSupport.backend.store.codes.get("13800000003"));
        unbind.findViewById(R.id.submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("解绑成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful unbind shows a toast asking the user to sign in again, and finishes the
        // screen.
        assertTrue(unbind.isFinishing());
        // Robolectric does not deliver an activity result to the caller by itself. RESULT_OK is
        // fed to the splash by hand so its flow goes on.
        shadowOf(splash).receiveResult(unbind.getIntent(), Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class, AppTestSupport.follow(splash).getClass());
        // With the binding gone, the same credentials that led to the unbind screen now reach
        // Main.
        assertEquals(MainActivity.class, AppTestSupport.signIn("13800000003", "123456").getClass());
    }

    @Test
    public void qqSignInByAKnownUnionidElseATip() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // A package named com.tencent.mobileqq is installed in the shadow package manager, so the
        // app sees QQ as present on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // Only the user with the mobile ending 0003 gets a unionid, UQ-3; no user has UQ-unknown.
        AppTestSupport.backend.store.find("users", "mobile", "13800000003").addProperty("unionid", "UQ-3");

        // The QQ unionid is supplied through this system property. An unknown one must leave the
        // user on login, with a dialog saying no account matches.
        System.setProperty("umeng.qq.unionid", "UQ-unknown");
        LoginActivity login = AppTestSupport.open(LoginActivity.class);
        login.findViewById(R.id.qq_login).performClick();
        assertEquals(LoginActivity.class, AppTestSupport.follow(login).getClass());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("无匹配的一云通账号"));

        System.setProperty("umeng.qq.unionid", "UQ-3");
        // A new login screen is opened for the second attempt instead of reusing the first.
        login = AppTestSupport.open(LoginActivity.class);
        login.findViewById(R.id.qq_login).performClick();
        assertEquals(MainActivity.class, AppTestSupport.follow(login).getClass());
        assertEquals("王强", UserSession.getInstance().getUserData().getUsername());
    }

    /** 李娜 signs in with a code on the phone that 张伟 signed in on before (his token is still kept). */
    @Test
    public void smsCodeSignIn() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        AppTestSupport.open(LoginActivity.class);
        // loginMobile fills in the number the code is sent to, here the second test account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyCodeLoginActivity.class).putExtra("loginMobile", "13800000002");
        VerifyCodeLoginActivity screen = AppTestSupport.open(VerifyCodeLoginActivity.class, intent);
        screen.findViewById(R.id.verify_code_btn).performClick();
        // 300 ms lets the code request finish before the wait below.
        AppTestSupport.run(300);
        Thread.sleep(1200); // the countdown ticks each second of real time
        // The looper then runs 100 ms more so the tick that came due during the sleep reaches the
        // button.
        AppTestSupport.run(100);
        // While counting down, the button text ends with "seconds until resend".
        assertTrue(((TextView) screen.findViewById(R.id.verify_code_btn)).getText().toString().endsWith("秒后重发"));
        // Every code the backend sends is kept in store.codes by mobile, so the test reads it
        // there instead of receiving an SMS.
        String code = AppTestSupport.backend.store.codes.get("13800000002");
        ((EditText) screen.findViewById(R.id.edt_verify_code)).setText(code);
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class, AppTestSupport.follow(screen).getClass());
        assertEquals("李娜", UserSession.getInstance().getUserData().getUsername());
    }

    @Test
    public void smsCodeDoesNotSignInANumberTypedAfterItWasSent() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        AppTestSupport.open(LoginActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyCodeLoginActivity.class).putExtra("loginMobile", "13800000002");
        VerifyCodeLoginActivity screen = AppTestSupport.open(VerifyCodeLoginActivity.class, intent);
        screen.findViewById(R.id.verify_code_btn).performClick();
        TextView button = screen.findViewById(R.id.verify_code_btn);
        // until polls until the countdown text shows, that is, until the code for the mobile
        // ending 0002 has been sent.
        assertTrue(AppTestSupport.until(() -> button.getText().toString().endsWith("秒后重发")));
        // The mobile ending 0003 also has a code stored, so only a check against the number the
        // code was sent to can refuse this login.
        AppTestSupport.backend.store.codes.put("13800000003", "5821"); // 王强 was once sent a code of his own
        ((EditText) screen.findViewById(R.id.edt_login_name)).setText("13800000003");
        ((EditText) screen.findViewById(R.id.edt_verify_code)).setText(AppTestSupport.backend.store.codes.get("13800000002"));
        screen.findViewById(R.id.login_btn).performClick();
        // Waiting for either outcome lets a wrongful sign-in show up as a finishing screen rather
        // than as a timeout.
        AppTestSupport.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) || screen.isFinishing());
        assertTrue(!screen.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    static Activity launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent a tap on the home-screen icon gives.
        return AppTestSupport.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** A quick swipe from right to left across the screen. */
    static void swipeLeft(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The swipe runs along the vertical middle, from 90% to 10% of the width, in 20 ms. For a
        // 1000 px wide view it goes 900 px, 500 px, 100 px.
        int y = root.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, root.getWidth() * 0.9f, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, root.getWidth() * 0.5f, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, root.getWidth() * 0.1f, y, 0));
    }

    /** The texts a dialog shows. */
    static String texts(Dialog dialog) {
        // Walks the dialog's view tree depth first and adds each TextView's text followed by a
        // newline, so callers search the result with contains.
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Picks an item of the list popup the screen shows, as the user taps it. */
    static void pick(int position) {
        // The list comes from the latest popup window the application shadow recorded, and
        // position is passed as both position and id. getChildAt returns null for an index past
        // the laid-out children.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
