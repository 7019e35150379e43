/*
 * Walks the signed-in member U1002 through the profile, settings, account safety, about, device,
 * gesture and cache screens, each opened from Main's drawer with the private tap. Results are
 * checked in the backend store via user(), in toasts and in dialogs. setUp and tearDown start and
 * stop the backend around each test, as in CompanyTest. galleryPicture and pick are public because
 * CompanyTest uses them for its photo and menu steps. Screens that return data have their results
 * forwarded by hand with receiveResult, since Robolectric does not deliver them.
 */
package com.altebex.yiyuntong.activity.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.login.LoginActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.GuihuanfangshiActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.UserChangeInformationActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.UserInformationActivity;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.LoginUserDBModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.server.ImServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Profile (name, email, avatar, phones), settings (push, logout, account link, devices, gesture, cache), change password, change mobile, about: reached from Main's drawer as the user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Main screen of the signed-in member; each test reaches its screens from here.
     */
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

    /**
     * Reads the U1002 record afresh on each call, so assertions see the latest backend writes.
     */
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

        // The name change happens in a dialog rather than a new screen, so its views are read from
        // the latest dialog.
        profile.findViewById(R.id.change_user_name_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("李娜娜");
        // the dialog's 确定, tapped as the user does (its word is the layout's: the caller sets none)
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok);
        assertEquals("确定", ok.getText().toString());
        AppTestSupport.tap(ok);
        AppTestSupport.run(1500);
        assertEquals("李娜娜", user().get("username").getAsString());

        Activity email = tap(profile, R.id.change_email_btn);
        assertEquals(UserChangeInformationActivity.class, email.getClass());
        ((EditText) email.findViewById(R.id.change_info_edit)).setText("lina@new.example");
        email.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("lina@new.example", user().get("email").getAsString());
        assertTrue(email.isFinishing());
        // The profile shows the new email only after the email screen's result is delivered to it.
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
        // After the change, the old password leads back to LoginActivity while the new one reaches
        // Main.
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
        // The password is unchanged, so signing in with the new number and the old password must
        // reach Main.
        assertEquals(MainActivity.class, AppTestSupport.signIn("13900000077", "123456").getClass());
    }

    @Test
    public void mobileIsNotChangedToANumberTypedAfterTheCodeWasSent() throws Exception {
        Activity settings = tap(main, R.id.setting_btn);
        Activity safe = tap(settings, R.id.account_safe_btn);
        Activity change = tap(safe, R.id.mobile_modify_btn);
        EditText mobile = change.findViewById(R.id.mobile_edit);
        mobile.setText("13900000077");
        change.findViewById(R.id.reget_verify_code_btn).performClick();
        TextView reget = change.findViewById(R.id.reget_verify_code_btn);
        // The countdown text containing 秒 shows the send was handled. Only then is the number
        // changed to one that never received a code.
        assertTrue(AppTestSupport.until(() -> reget.getText().toString().contains("秒")));
        mobile.setText("13900000088");
        ((EditText) change.findViewById(R.id.verify_code_edit)).setText(AppTestSupport.backend.store.codes.get("13900000077"));
        change.findViewById(R.id.submit_btn).performClick();
        // Waits for either outcome, a refusal toast or the screen finishing, so neither hangs the
        // test. The assertions then tell which happened: the number stays the old one and the
        // screen stays open.
        AppTestSupport.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) || change.isFinishing());
        assertEquals("13800000002", user().get("mobile").getAsString());
        assertFalse(change.isFinishing());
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
        // Finds the WebView in the screen's decor view and checks the last URL it loaded.
        String url = shadowOf(com.altebex.yiyuntong.activity.login.AccountTest.findWebView(web.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/phone/help-yyt/service.html"));
    }

    /** A picture of the given size in the gallery, as a file uri. */
    public static Uri galleryPicture(Activity screen, String name) throws Exception {
        File photo = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(photo);
    }

    /** Picks the row of the picker popup shown last. */
    public static void pick(int row) {
        // Uses the latest popup window the application shadow recorded, so it must be called right
        // after the popup is opened. Without one, this throws a NullPointerException.
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        rows.performItemClick(null, row, row);
    }

    /** 39: a new avatar is picked from the gallery (cropped square) and uploaded. */
    @Test
    public void avatarIsPickedFromTheGalleryAndUploaded() throws Exception {
        UserInformationActivity profile = (UserInformationActivity) tap(main, R.id.user_layout);
        profile.findViewById(R.id.pick_avatar_btn).performClick();
        // Here the gallery is row 2, unlike row 1 in CompanyTest.photo, because this popup has a
        // title row first.
        pick(2); // under the title: 拍照, 相册
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPicture(profile, "me.png")));
        AppTestSupport.run(1500);
        String photo = user().get("userphoto").getAsString();
        // The stored photo path must sit under /avatars/U1002/ and end in .png.
        assertTrue(photo, photo.startsWith("/avatars/U1002/") && photo.endsWith(".png"));
    }

    /** 39: a work phone is added with its type picked from the list. */
    @Test
    public void aPhoneIsAddedWithItsType() throws Exception {
        UserInformationActivity profile = (UserInformationActivity) tap(main, R.id.user_layout);
        Activity add = tap(profile, R.id.add_mobile);
        Activity types = tap(add, R.id.v_choose);
        ((ListView) types.findViewById(R.id.lv)).performItemClick(null, 2, 2); // 手机, 住宅, 工作
        shadowOf(add).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        ((EditText) add.findViewById(R.id.user_mobile)).setText("021-55556666");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertTrue(add.isFinishing());
        assertEquals("工作", user().get("teltype1").getAsString());
        assertEquals("021-55556666", user().get("telphone1").getAsString());
        // The add screen's result is forwarded so the profile reloads its phone list, which then
        // holds exactly this phone; the session is updated too.
        shadowOf(profile).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(1, ((ListView) profile.findViewById(R.id.mobile_list)).getAdapter().getCount());
        assertEquals("021-55556666", UserSession.getInstance().getUserData().getTelPhone1());
    }

    /** 39: a type list whose dictionary does not load closes its loading dialog and says why. */
    @Test
    public void aTypeListThatFailsToLoadClosesTheLoadingDialog() throws Exception {
        // The dictionary route answers with status -30 and a message. The screen is then opened
        // directly with the leave extras rather than through a parent screen.
        AppTestSupport.backend.route("/phone/PsetAction/getDic", r -> backend.Backend.status(-30, "服务器繁忙"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuihuanfangshiActivity.class)
                .putExtra("in", "leave").putExtra("title", "请假类型");
        // The dialog shown before is kept so the wait below can tell the loading dialog apart from
        // any earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        AppTestSupport.open(GuihuanfangshiActivity.class, intent);
        // Passes once a newer dialog exists and it is no longer showing, i.e. loading was
        // dismissed despite the failure.
        assertTrue(AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
    }

    /** 44: the new-message switch turns the push off; logging out leaves the chat and leads to the login screen. */
    @Test
    public void pushIsSwitchedOffThenTheUserLogsOut() throws Exception {
        Activity settings = tap(main, R.id.setting_btn);
        ToggleButton push = settings.findViewById(R.id.new_message_notification_button);
        // Notifications start switched on, so one click turns them off.
        assertTrue(push.isChecked());
        push.performClick();
        AppTestSupport.run(300);
        assertEquals("提醒关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getInstance().isSoundEnabled());
        // Switching off updates both the app's sound setting and the chat server's notification
        // flag.
        assertFalse(ImServer.get().notificationOn);

        settings.findViewById(R.id.login_out_btn).performClick();
        // Logging out leaves the chat right away, before the login screen is reached.
        assertNotEquals(StatusCode.LOGINED, NIMClient.getStatus());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Drains the activities Main has started so far, so the next read after onNewIntent
        // returns only what that call starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens Main opened so far
        }
        // Main is singleTask: the intent reaches it through onNewIntent
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** 46: a QQ account is linked (Umeng hands back its unionid), then unlinked. */
    @Test
    public void qqAccountIsLinkedThenUnlinked() throws Exception {
        // An installed QQ package and the two system properties are set up before linking. The
        // properties are cleared in finally so later tests never see them.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        System.setProperty("umeng.qq.unionid", "UQ-LINA");
        System.setProperty("umeng.qq.name", "娜娜");
        try {
            Activity link = tap(tap(main, R.id.setting_btn), R.id.account_link_btn);
            AppTestSupport.run(500);
            TextView button = link.findViewById(R.id.qq_btn);
            assertEquals("立即绑定", button.getText().toString());
            button.performClick();
            AppTestSupport.run(1500);
            assertEquals("解除绑定", button.getText().toString());
            assertEquals("娜娜", ((TextView) link.findViewById(R.id.qq_name)).getText().toString());
            JsonObject stored = AppTestSupport.backend.store.find("accountLinks", "unionid", "UQ-LINA");
            assertEquals("U1002", stored.get("userid").getAsString());
            // The stored link ties the unionid to U1002 with apitype 2.
            assertEquals(2, stored.get("apitype").getAsInt());

            button.performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.run(1500);
            assertEquals("立即绑定", button.getText().toString());
            // Unlinking removes every link record of U1002.
            assertTrue(AppTestSupport.backend.store.where("accountLinks", l -> l.get("userid").getAsString().equals("U1002")).isEmpty());
        } finally {
            System.clearProperty("umeng.qq.unionid");
            System.clearProperty("umeng.qq.name");
        }
    }

    /** 47: the devices the account signed in on are listed, and one is unbound. */
    @Test
    public void aSignedInDeviceIsUnbound() throws Exception {
        // Seeds two devices for U1002, with lognum 901 and 902.
        for (String[] d : new String[][] {{"901", "Pixel 7"}, {"902", "Mate 60"}}) {
            JsonObject device = new JsonObject();
            device.addProperty("lognum", Integer.parseInt(d[0]));
            device.addProperty("userid", "U1002");
            device.addProperty("eqname", d[1]);
            device.addProperty("phonemodel", d[1]);
            device.addProperty("date", System.currentTimeMillis());
            AppTestSupport.backend.store.table("devices").add(device);
        }
        Activity devices = tap(tap(tap(main, R.id.setting_btn), R.id.account_safe_btn), R.id.mobile_manager);
        AppTestSupport.run(1500);
        ListView list = devices.findViewById(R.id.mobile_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Pixel 7", ((TextView) list.getChildAt(0).findViewById(R.id.mobile_name)).getText().toString());
        // Clicking a row opens a popup whose delete view unbinds that device.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.del_tv).performClick();
        AppTestSupport.run(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        // Both the list and the store drop to one device, and the one left is the second.
        assertEquals(1, AppTestSupport.backend.store.table("devices").size());
        assertEquals("Mate 60", AppTestSupport.backend.store.table("devices").get(0).getAsJsonObject().get("eqname").getAsString());
    }

    /** 50: the gesture lock is switched off after the password is confirmed. */
    @Test
    public void gestureLockIsSwitchedOffWithThePassword() throws Exception {
        // Saved through LitePal before the screen opens, so the screen loads the gesture lock as
        // on.
        LoginUserDBModel set = new LoginUserDBModel(); // as the gesture setting screen stores it
        set.setLoginMobile("13800000002");
        set.setGestureStatus(true);
        set.setGestureAnswer("1235");
        set.save();
        Activity gesture = tap(tap(tap(main, R.id.setting_btn), R.id.account_safe_btn), R.id.gesture_password_btn);
        AppTestSupport.run(500);
        assertEquals(View.VISIBLE, gesture.findViewById(R.id.right_arrow).getVisibility());
        gesture.findViewById(R.id.split_button).performClick();
        AppTestSupport.run(500);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etname)).setText("123456");
        ask.findViewById(R.id.success).performClick();
        AppTestSupport.run(500);
        // The stored flag is off and the arrow row hides.
        assertFalse(DataSupport.where("loginMobile=?", "13800000002").findFirst(LoginUserDBModel.class).isGestureStatus());
        assertEquals(View.GONE, gesture.findViewById(R.id.right_arrow).getVisibility());
    }

    /** 51: the cache is measured and cleared; the error log then lists the sign-in log, which opens. */
    @Test
    public void cacheIsClearedThenTheErrorLogIsRead() throws Exception {
        // A 300 KB file in the app cache directory makes the measured cache size nonzero.
        File cached = new File(Constants.APP_CACHE_DIR, "page.html");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        Activity general = tap(tap(main, R.id.setting_btn), R.id.normal_btn);
        general.findViewById(R.id.clear_cache_btn).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = String.valueOf(shadowOf(ask).getMessage());
        // The message must give a size, and "为0" must not appear, so the file was counted.
        assertTrue(message, message.startsWith("检测到可以清理的缓存大小为") && !message.contains("为0"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(300);
        assertEquals("缓存清理成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        Activity log = tap(general, R.id.log_layout);
        ListView files = log.findViewById(R.id.log_list);
        // The loop keeps the last row whose item text starts with "login_"; row stays -1 if none
        // does.
        int row = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            row = String.valueOf(files.getAdapter().getItem(i)).startsWith("login_") ? i : row;
        }
        assertTrue(row >= 0);
        files.performItemClick(null, row, row);
        String text = String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The opened log shows the sign-in line written when this test's session signed in.
        assertTrue(text, text.contains("登录云信-成功"));
    }
}
