/*
 * Exercises the home screen shell after sign-in. It covers the five bottom tabs, the "+" popup
 * menu, the drawer entries, the first-run guide and notification prompt, the contact sync at first
 * start, the update offer, and how the update check's event subscription ends when the screen
 * closes. The private signIn sets the operate-direct preference to false before signing in; the
 * first-run test shows that false is the state the guide leaves behind, so these tests see no
 * guide. Started intents are read from the shadow activity and built by hand, so each target
 * screen can be checked not to finish at once. render draws frames repeatedly so animations such
 * as the drawer slide run to their end.
 */
package com.altebex.yiyuntong.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.addressbook.AllAddressBookNewFragment;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.activity.apply.ApplyFragment;
import com.altebex.yiyuntong.activity.apply.we_salary.AddNewAttendanceActivity;
import com.altebex.yiyuntong.activity.login.LoginActivity;
import com.altebex.yiyuntong.activity.main.actives.AddNewActiveActivity;
import com.altebex.yiyuntong.activity.main.colleague.ColleagueMainFragment;
import com.altebex.yiyuntong.activity.main.keepaccounts.AddAccountBillActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.CompanyVerifyActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.SwapOrganizationActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.UserInformationActivity;
import com.altebex.yiyuntong.activity.main.setting.SystemSettingActivity;
import com.altebex.yiyuntong.activity.notice.NoticeFragment;
import com.altebex.yiyuntong.activity.notice.WorkNoticeActivity;
import com.altebex.yiyuntong.activity.policy.PolicyFragment;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.GuideView;

import com.altebex.sdk.event.AppDownloadMessage;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Tabs, "+" menu, drawer, update check, first-run guide and notification prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Lets the screen draw frames for a while, as the device does, so that slides (the drawer's) complete. */
    public static void render(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 px because createBitmap rejects a zero size, which a view not
        // yet laid out reports.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                android.graphics.Bitmap.Config.ARGB_8888);
        // 30 frames with 20 ms of looper time each give animations about 600 ms.
        for (int i = 0; i < 30; i++) {
            root.draw(new android.graphics.Canvas(bitmap));
            AppTestSupport.run(20);
        }
    }

    private static MainActivity signIn() throws Exception {
        // A false operate-direct preference keeps the first-run guide off the screen during these
        // tests.
        AppPreferences.setOperateDirect(RuntimeEnvironment.getApplication(), false);
        return (MainActivity) AppTestSupport.signIn("13800000001", "123456");
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        MainActivity main = signIn();
        int[] tabs = {R.id.notice_tab, R.id.contact_tab, R.id.apply_tab, R.id.policy_tab, R.id.colleague_tab};
        Class<?>[] fragments = {NoticeFragment.class, AllAddressBookNewFragment.class, ApplyFragment.class,
                PolicyFragment.class, ColleagueMainFragment.class};
        // The address book tab leaves the page title empty.
        String[] titles = {"消息", "", "应用", "数据魔方", "同事圈"};
        // Tabs are clicked from last to first, so each tab, the first one too, is reached by
        // switching from another tab.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            AppTestSupport.run(300);
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only added, unhidden fragments in content_layout count. A second one found means
                // the switch left an old tab showing.
                if (f.isAdded() && !f.isHidden() && f.getId() == R.id.content_layout) {
                    assertNull("one tab at a time", shown);
                    shown = f;
                }
            }
            assertNotNull(shown);
            assertEquals(fragments[i], shown.getClass());
            assertNotNull(shown.getView());
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.page_title)).getText().toString());
        }
    }

    @Test
    public void plusMenuEntriesOpenTheirScreens() throws Exception {
        MainActivity main = signIn();
        int[] entries = {R.id.create_form_btn, R.id.start_group_chat, R.id.add_active, R.id.create_new_attendance,
                R.id.create_new_bill, R.id.scan_btn};
        Class<?>[] screens = {AddNewTaskActivity.class, ChooseMemberActivity.class, AddNewActiveActivity.class,
                AddNewAttendanceActivity.class, AddAccountBillActivity.class, ScanActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Each entry is reached from a popup opened anew, and the latest popup window is the
            // one searched.
            main.findViewById(R.id.top_operate_btn).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entries[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // asSubclass narrows the Class<?> so buildActivity accepts it; the built screen must
            // not finish within 300 ms.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            AppTestSupport.run(300);
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void drawerShowsTheUserAndOpensItsItems() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.avatar_layout).performClick();
        // The avatar opens the drawer, and render lets its slide finish before the drawer's views
        // are read.
        render(main);
        assertEquals("张伟", ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("总经理", ((TextView) main.findViewById(R.id.user_position_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.verify_layout).getVisibility());
        // The first account shows the verify row with the not-yet-reviewed status.
        assertEquals("未审核", ((TextView) main.findViewById(R.id.verify_status)).getText().toString());
        int[] items = {R.id.todo_layout, R.id.notice_layout, R.id.user_layout, R.id.swap_organization, R.id.user_helper,
                R.id.setting_btn, R.id.kefu_btn, R.id.verify_layout};
        Class<?>[] screens = {WorkNoticeActivity.class, SysNotifyActivity.class, UserInformationActivity.class,
                SwapOrganizationActivity.class, AppWebActivity.class, SystemSettingActivity.class, AppWebActivity.class,
                CompanyVerifyActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i < 2) {
                continue; // the to-do and notice screens belong to other areas: their own tests open them
            }
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            AppTestSupport.run(300);
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
            if (items[i] == R.id.user_helper) {
                // The help entry opens AppWebActivity. Its WebView is found with AccountTest's
                // helper, and the last loaded URL must end with the help page path.
                String url = shadowOf(com.altebex.yiyuntong.activity.login.AccountTest.findWebView(screen.getWindow().getDecorView())).getLastLoadedUrl();
                assertTrue(url, url.endsWith("/phone/help-yyt/index_m.html"));
            }
        }
    }

    /** The guide step shown over the screen, or null. */
    private static GuideView guideStep(Activity activity) {
        // Guide steps are searched for among the decor view's direct children only, and the first
        // GuideView found is returned.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GuideView) {
                return (GuideView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void firstRunShowsTheGuideAndTheNotificationPrompt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Notifications are reported as switched off, so the home screen has a reason to show its
        // prompt.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The sign-in here skips the private signIn, so operate-direct keeps its default and the
        // guide shows.
        MainActivity main = (MainActivity) AppTestSupport.signIn("13800000001", "123456");

        // the prompt, among the dialogs the home screen has shown (the contact sync shows one too)
        AlertDialog prompt = null;
        // Every dialog shown is scanned, and the last one whose message starts with the
        // notifications-off text is kept, since the latest dialog may be another one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("手机系统通知已关闭")) {
                prompt = (AlertDialog) d;
            }
        }
        assertNotNull(prompt);
        // The positive button must open the system app-details settings for this package.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(100);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // the seven guide steps, each led on by its own button; the last one ends the guide for good
        int[] buttons = {R.id.next_btn, R.id.guide_2_next, R.id.guide_3_next, R.id.guide_4_next, R.id.guide_5_next,
                R.id.guide_6_next, R.id.guide_7_finish};
        for (int button : buttons) {
            GuideView step = guideStep(main);
            assertNotNull(step);
            // The preference reads true, the default passed in, before every click. Only the last
            // button turns it off.
            assertTrue(AppPreferences.getOperateDirect(app, true));
            step.findViewById(button).performClick();
        }
        assertNull(guideStep(main));
        assertFalse(AppPreferences.getOperateDirect(app, true));
    }

    /** The contacts are synced at the first start; a later start uses the stored ones. */
    @Test
    public void contactsAreSyncedAtTheFirstStartOnly() throws Exception {
        signIn();
        String dbcid = UserSession.getInstance().getUserData().getDbcid();
        // Contacts are counted in the local store for the user's dbcid after the first sign-in,
        // and some must have been synced.
        int synced = ContactRepository.countContacts(dbcid);
        assertTrue(synced > 0);
        // A copy of an existing user with a new id and mobile is added on the server. A later
        // start of Main must not pull it in, so the local count stays the same.
        JsonObject joined = AppTestSupport.backend.store.find("users", "mobile", "13800000002").deepCopy();
        joined.addProperty("userid", "U1099");
        joined.addProperty("mobile", "13800000099");
        AppTestSupport.backend.store.table("users").add(joined);
        AppTestSupport.open(MainActivity.class);
        AppTestSupport.run(2000);
        assertEquals(synced, ContactRepository.countContacts(dbcid));
    }

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        // A stored app version and update text are set before sign-in, so the update check run at
        // sign-in offers them in its dialog.
        AppTestSupport.backend.store.object("appVersion").addProperty("bbdateno", 2021100100);
        AppTestSupport.backend.store.object("appVersion").addProperty("updatetext", "新增审批提醒");
        signIn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("新增审批提醒", ((TextView) dialog.findViewById(R.id.update_text)).getText().toString());
    }

    /** The home screen closed, as a logout closes it, lets go of its update check: no download event reaches it any more. */
    @Test
    public void theUpdateCheckIsLetGoWhenTheHomeScreenCloses() throws Exception {
        AppPreferences.setOperateDirect(RuntimeEnvironment.getApplication(), false);
        // The sign-in is done by hand instead of through AppTestSupport.signIn, so the test holds
        // Main's ActivityController and can destroy it.
        LoginActivity login = AppTestSupport.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda pass the started intent out; until keeps polling
        // until the login screen has started something.
        assertTrue(AppTestSupport.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        // While Main is alive, some subscriber for AppDownloadMessage is registered on the default
        // EventBus.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(AppDownloadMessage.class));
        // The exit_out intent is delivered first, then the lifecycle is run down to destroy.
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("exit_out", true));
        main.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(AppDownloadMessage.class));
    }

}
