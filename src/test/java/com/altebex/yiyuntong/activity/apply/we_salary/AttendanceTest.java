/*
 * Tests clocking in and out on the new-attendance screen as the first sample account. The position
 * is given through the system properties location.lat, location.lng and location.addr, which
 * tearDown clears so one test's position cannot reach the next. Each test enables the GPS provider
 * and grants coarse location before opening the screen. It then fills the note field, taps the
 * round button with a synthetic touch, and finds the saved record in the backend's attendance
 * store by user and note. The screen's ViewPager holds a normal page and a field-visit page.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
        System.clearProperty("location.addr");
    }

    /** A tap on the round clock-in button, at its centre. */
    static void tap(View button) {
        long t = SystemClock.uptimeMillis();
        float x = button.getWidth() / 2f;
        float y = button.getHeight() / 2f;
        // A down and then an up, 50 ms apart at the same centre point, are sent as a real touch
        // sequence instead of calling performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * At 29.906500, 121.635100 the screen must report being inside the attendance area. The stored
     * check-in must have addressstatus 1 and a latitude starting 29.9065. A check-out is then
     * added, and reopening the screen must show the finished block.
     */
    @Test
    public void clockInInsideTheCompanyRangeIsStored() throws Exception {
        System.setProperty("location.lat", "29.906500");
        System.setProperty("location.lng", "121.635100");
        System.setProperty("location.addr", "示例大厦一层");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        AddNewAttendanceActivity screen = AppTestSupport.open(AddNewAttendanceActivity.class);
        AppTestSupport.run(3000);
                View page = screen.findViewById(R.id.vp_contains);
        assertEquals("您已进入考勤区域", ((TextView) page.findViewById(R.id.tv_big_info)).getText().toString());
        ((TextView) page.findViewById(R.id.et_content)).setText("早");
        tap(page.findViewById(R.id.btn_attend));
        AppTestSupport.run(2000);

        List<JsonObject> saved = AppTestSupport.backend.store.where("attendance",
                a -> "U1001".equals(a.get("createuser").getAsString()) && "早".equals(a.get("sinecontent").getAsString()));
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).get("addressstatus").getAsString());
        assertTrue(saved.get(0).get("positiony").getAsString().startsWith("29.9065"));

        // the day's 下班签到 done too, the screen opened again shows the finished block (下班重签), not the unfinished one
        JsonObject out = saved.get(0).deepCopy();
        out.remove("docid");
        out.addProperty("sinetype", "2");
        AppTestSupport.backend.store.insert("attendance", "docid", out);
        View again = AppTestSupport.open(AddNewAttendanceActivity.class).findViewById(R.id.vp_contains);
        assertTrue(AppTestSupport.until(() -> again.findViewById(R.id.tv_finished_sign_again).isShown()
                && !again.findViewById(R.id.et_content).isShown()));
    }

    /**
     * Far from the first test's position, the field-visit page must store the check-in with
     * sinetype 0 and a latitude starting 30.25.
     */
    @Test
    public void fieldVisitFarFromTheCompanyIsStoredAsAFieldCheckIn() throws Exception {
        System.setProperty("location.lat", "30.250000");
        System.setProperty("location.lng", "120.160000");
        System.setProperty("location.addr", "客户仓库");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        AddNewAttendanceActivity screen = AppTestSupport.open(AddNewAttendanceActivity.class);
        AppTestSupport.run(1000);
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.vp_contains)).setCurrentItem(1);
        AppTestSupport.run(3000);
        View page = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OutAttendanceFragment).findFirst().get().getView();
        ((TextView) page.findViewById(R.id.et_content)).setText("拜访客户");
        tap(page.findViewById(R.id.btn_attend));
        AppTestSupport.run(2000);

        List<JsonObject> saved = AppTestSupport.backend.store.where("attendance",
                a -> "U1001".equals(a.get("createuser").getAsString()) && "拜访客户".equals(a.get("sinecontent").getAsString()));
        assertEquals(1, saved.size());
        assertEquals("0", saved.get(0).get("sinetype").getAsString());
        assertTrue(saved.get(0).get("positiony").getAsString().startsWith("30.25"));
    }

    /**
     * With a check-in already stored for today, a check-out from outside the area asks twice:
     * whether to submit an out-of-area record, and whether to sign out early. Confirming both must
     * store sinetype 2 with isout 1.
     */
    @Test
    public void earlyCheckOutConfirmedOutsideTheRangeIsStoredAsOutOfRange() throws Exception {
        // checked in this morning; the working day ends at 23:59, so checking out now is early
        JsonObject in = new JsonObject();
        in.addProperty("createuser", "U1001");
        in.addProperty("sinepersonname", "张伟");
        in.addProperty("sinetype", "1");
        in.addProperty("sinedate", java.time.LocalDate.now() + ",08:55");
        in.addProperty("isout", "0");
        in.addProperty("status", "1");
        AppTestSupport.backend.store.insert("attendance", "docid", in);
        AppTestSupport.backend.store.object("attendanceSettings").addProperty("worktimestoppm", "23:59");
        System.setProperty("location.lat", "39.904200");
        System.setProperty("location.lng", "116.407400");
        System.setProperty("location.addr", "客户仓库");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        AddNewAttendanceActivity screen = AppTestSupport.open(AddNewAttendanceActivity.class);
        AppTestSupport.run(3000);
        View page = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NormalAttendanceFragment).findFirst().get().getView();
        ((TextView) page.findViewById(R.id.et_content)).setText("提前离开");
        tap(page.findViewById(R.id.btn_attend));
        // 是否提交区域外考勤单据？ — 是; 当前时间为早退，是否签退？ — 是
        android.app.Dialog outside = ShadowDialog.getLatestDialog();
        outside.findViewById(R.id.dlg_ok).performClick();
        assertTrue(AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != outside));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();

        // until waits until the record exists, because saving happens only after both
        // confirmations.
        assertTrue(AppTestSupport.until(() -> AppTestSupport.backend.store.find("attendance", "sinecontent", "提前离开") != null));
        JsonObject saved = AppTestSupport.backend.store.find("attendance", "sinecontent", "提前离开");
        assertEquals("2", saved.get("sinetype").getAsString());
        assertEquals("1", saved.get("isout").getAsString());
    }
}
