package com.altebex.yiyuntong;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.activity.login.LoginActivity;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What the tests share: the backend stand-in the app is pointed at (through its own private-cloud
 * server-URL setting, as a user would set it), the user's part (granting permissions, typing,
 * tapping) and letting the app run until the screens it opens are up.
 */
public final class AppTestSupport {

    public static Backend backend;

    private AppTestSupport() {
    }

    /** Starts the backend stand-in, with an empty IM server, and points the app at it. Call from @Before. */
    public static Backend startBackend() throws Exception {
        com.netease.nimlib.server.ImServer.get().reset();
        backend = Backend.start();
        // FileProvider keeps the roots it read under the first test's data folder; each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        AppPreferences.setServerUrl(RuntimeEnvironment.getApplication(), backend.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        return backend;
    }

    /** Stops the stand-in. Call from @After. */
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        // Screens of this test stay subscribed to the app's event bus; the next test gets a bus of its own.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a screen as Android does (create, start, resume, visible). */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Lets the app run for about the given time: its timers, and its requests to the stand-in. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the app until the condition holds, as a user waits for it (at most about 30 s of its time);
     * asks it once a step, as it may tap; answers whether it held.
     */
    public static boolean until(BooleanSupplier condition) {
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 300 && !holds; i++) {
            run(100);
            holds = condition.getAsBoolean();
        }
        return holds;
    }

    /**
     * Taps the view as a finger does: a touch at its middle as the window lays it out, sent to the window, so
     * that whatever the user would hit there takes it; then lets the app run.
     */
    public static void tap(View view) {
        run(100);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not shown in the window to be tapped: " + view);
        }
        // the window a finger touches is the one on top, which has the focus (here a closed dialog may leave it
        // without, and a list takes a tap only in a focused window)
        if (!view.hasWindowFocus()) {
            ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                    view.getRootView().getViewRootImpl())).callWindowFocusChanged(true);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    /**
     * The row at the position of a list (a ListView or GridView, with its headers, or a RecyclerView) as the window
     * lays it out, the list scrolled to it as a user scrolls; fails where the list shows no row there (no room).
     */
    public static View row(View list, int position) {
        View row;
        if (list instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list;
            rows.scrollToPosition(position);
            run(100);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
            row = holder == null ? null : holder.itemView;
        } else {
            android.widget.AdapterView<?> rows = (android.widget.AdapterView<?>) list;
            rows.setSelection(position);
            run(100);
            row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        }
        if (row == null) {
            throw new AssertionError("the list shows no row " + position + " in the window");
        }
        return row;
    }

    /** Runs the app and opens each screen that the current one starts; returns the last one. */
    public static Activity follow(Activity current) throws Exception {
        for (int step = 0; step < 60; step++) {
            run(100);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }
        return current;
    }

    /** Signs in on the login screen as a user does; returns the screen the app then shows (Main). */
    public static Activity signIn(String mobile, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        Activity main = follow(login);
        // as the user waits for the first contact sync to finish
        for (int i = 0, last = -1; i < 40 && UserSession.getInstance().getUserData() != null; i++) {
            int count = ContactRepository.countContacts(UserSession.getInstance().getUserData().getDbcid());
            if (count > 0 && count == last) {
                break;
            }
            last = count;
            run(300);
        }
        return main;
    }
}
