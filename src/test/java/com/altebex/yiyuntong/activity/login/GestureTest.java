/*
 * Checks the gesture lock: a pattern set in settings is stored for the account and asked for
 * again, both on leaving Main and on a fresh launch through the splash screen. draw turns a string
 * of digits into touch events on the gesture pad, so the same helper sets a pattern, confirms it
 * and unlocks with it. The second test drives each activity's lifecycle through ActivityController
 * to imitate leaving the app. It then drains the intents started so far before relaunching, so
 * only the intents from the relaunch are checked.
 */
package com.altebex.yiyuntong.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.main.setting.GestureLockSettingActivity;
import com.altebex.yiyuntong.model.LoginUserDBModel;
import com.altebex.yiyuntong.session.AppPreferences;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** A gesture set in the settings is asked for on leaving Main (the auto-login asks for it the same way). */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppPreferences.setOperateDirect(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Draws a pattern over the pad's cells, numbered 1..9 row by row. */
    private static void draw(Activity screen, String pattern) {
        FrameLayout container = screen.findViewById(R.id.gesture_container);
        // The pad is the container's last child, and it is assumed to be square, because one cell
        // size is used for both axes.
        View pad = container.getChildAt(container.getChildCount() - 1);
        // Cells are numbered 1 to 9 row by row. For a 300 px pad, cell is 100, and the digit 5
        // gives k = 4, x = 1*100 + 50 = 150 and y = 1*100 + 50 = 150, which is the centre cell.
        int cell = pad.getWidth() / 3;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int k = pattern.charAt(i) - '1';
            float x = (k % 3) * cell + cell / 2f;
            float y = (k / 3) * cell + cell / 2f;
            // The first point is a DOWN and later points are MOVEs, with event times one
            // millisecond apart starting at t, so the pad sees a single drag.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == pattern.length() - 1) {
                // The UP is sent at the last point, so a pattern of one digit is a DOWN followed
                // by an UP.
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        AppTestSupport.run(1500);
    }

    @Test
    public void gestureSetInSettingsIsAskedOnLeavingMain() throws Exception {
        MainActivity main = (MainActivity) AppTestSupport.signIn("13800000002", "123456");
        GestureLockSettingActivity setting = AppTestSupport.open(GestureLockSettingActivity.class);
        AppTestSupport.run(1500);
        // The same pattern is drawn twice, once to set it and once to confirm it; after that the
        // setting screen finishes.
        draw(setting, "1235");
        draw(setting, "1235");
        assertTrue(setting.isFinishing());
        // The pattern is read back from the LitePal-stored login record for the mobile.
        LoginUserDBModel stored = DataSupport.where("loginMobile=?", "13800000002").findFirst(LoginUserDBModel.class);
        assertNotNull(stored);
        assertEquals("1235", stored.getGestureAnswer());
        // Drains every intent started so far, so the next one taken is the one caused by pressing
        // back.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens opened so far
        }

        main.onBackPressed();
        AppTestSupport.run(1500);
        Intent gesture = shadowOf(main).getNextStartedActivity();
        assertEquals(GestureLoginActivity.class.getName(), gesture.getComponent().getClassName());
        GestureLoginActivity unlock = Robolectric.buildActivity(GestureLoginActivity.class, gesture).setup().get();
        AppTestSupport.run(1500);
        draw(unlock, "1478");
        // A wrong pattern leaves the unlock screen open and shows how many tries remain.
        assertEquals("还可以尝试4次", ((TextView) unlock.findViewById(R.id.try_time_text)).getText().toString());
        assertFalse(unlock.isFinishing());
        draw(unlock, "1235");
        assertTrue(unlock.isFinishing());
    }

    /** A user who has set a gesture leaves the app, launches it again and is asked for it over Main. */
    @Test
    public void launchWithAGestureSetAsksForIt() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        ViewPager guide = splash.get().findViewById(R.id.flip_view_pager);
        // Polls until the guide pager has an adapter, because pages cannot be selected before
        // then.
        for (int i = 0; i < 50 && guide.getAdapter() == null; i++) {
            AppTestSupport.run(100);
        }
        // Moves to the third guide page and swipes left past it; splash then starts login, which
        // is built from that intent.
        guide.setCurrentItem(2);
        LoginWaysTest.swipeLeft(splash.get());
        AppTestSupport.run(300);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        ((EditText) login.get().findViewById(R.id.edit_login_name)).setText("13800000002");
        ((EditText) login.get().findViewById(R.id.edit_password)).setText("123456");
        login.get().findViewById(R.id.login_btn).performClick();
        AppTestSupport.run(1500);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup();
        AppTestSupport.run(1000);
        ActivityController<GestureLockSettingActivity> setting = Robolectric.buildActivity(GestureLockSettingActivity.class).setup();
        AppTestSupport.run(1500);
        draw(setting.get(), "1235");
        draw(setting.get(), "1235");
        // the user leaves the app: the finished screens are gone, Main stops
        splash.pause().stop().destroy();
        login.pause().stop().destroy();
        setting.pause().stop().destroy();
        main.pause().stop();
        // Drains the intents started before the relaunch, so they are not counted with the new
        // launch.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // screens opened so far
        }

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Polls until the relaunched splash finishes, which is when it has started its next
        // screens.
        for (int i = 0; i < 50 && !again.isFinishing(); i++) {
            AppTestSupport.run(100);
        }
        java.util.List<String> started = new java.util.ArrayList<>();
        Intent gesture = null;
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getShortClassName());
            gesture = next.getComponent().getClassName().equals(GestureLoginActivity.class.getName()) ? next : gesture;
        }
        // Exactly two screens start from the relaunch: Main, with the gesture unlock opened over
        // it.
        assertEquals(2, started.size());
        assertTrue(started.toString(), started.contains(".activity.MainActivity") && gesture != null);
        GestureLoginActivity unlock = Robolectric.buildActivity(GestureLoginActivity.class, gesture).setup().get();
        AppTestSupport.run(1500);
        // Drawing the stored pattern finishes the unlock screen.
        draw(unlock, "1235");
        assertTrue(unlock.isFinishing());
    }
}
