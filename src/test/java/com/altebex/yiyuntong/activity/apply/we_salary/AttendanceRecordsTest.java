/*
 * Checks the attendance screens for the second sample account, signed in against a freshly started
 * backend for each test. It covers the monthly work-time summary, the record list and a record's
 * detail, the empty leave list, and changing a leave to another type. Screens are followed by
 * taking the next Intent each one started from its Robolectric shadow and opening it. Tests that
 * insert their own records date them today, so they do not depend on the day of the run.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;
import com.altebex.yiyuntong.activity.form.BuqianExceptionActivity;
import com.altebex.yiyuntong.activity.form.LeaveListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** 李娜's records of 1 December (in 08:52, out 17:40, before the 18:00 end of the day). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRecordsTest {

    /**
     * Runs before each test: the backend starts and then the account signs in. tearDown stops the
     * backend again after each test.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000002", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** The record's detail that the screen opens on a tap. */
    private static AttendanceContentActivity opened(android.app.Activity from) {
        // Peeking leaves the Intent in the queue while waiting, so it can still be taken and used
        // to open the detail screen.
        assertTrue(AppTestSupport.until(() -> shadowOf(from).peekNextStartedActivity() != null));
        return AppTestSupport.open(AttendanceContentActivity.class, shadowOf(from).getNextStartedActivity());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Worked from the day's records: leaving at 17:40, before 18:00, counts 1 early leave.
     * Arriving at 08:52 counts no lateness. 08:52 to 17:40 is 8 h 48 min, which is 8.8 hours.
     */
    @Test
    public void monthlyWorkTimeCountsTheEarlyLeaveAndHours() throws Exception {
        WeSalaryActivity calendar = AppTestSupport.open(WeSalaryActivity.class);
        AppTestSupport.run(1500);
        calendar.findViewById(R.id.ll_work_time_check).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(calendar).getNextStartedActivity();
        WorkTimeCheckActivity screen = AppTestSupport.open(WorkTimeCheckActivity.class, next);
        AppTestSupport.run(1500);
        assertEquals("1", text(screen, R.id.tv_zaotui_time));
        assertEquals("0", text(screen, R.id.tv_late_time));
        assertEquals("8.8", text(screen, R.id.tv_work_time));
    }

    /**
     * The day's one check-in and one check-out give a count of 1 for each.
     */
    @Test
    public void myRecordsCountCheckInsAndOuts() throws Exception {
        MyAttendanceActivity screen = AppTestSupport.open(MyAttendanceActivity.class);
        AppTestSupport.run(1500);
        assertEquals("1", text(screen, R.id.work_time));
        assertEquals("1", text(screen, R.id.leave_time));
    }

    /**
     * The month 2026-12 is passed under the key momth as written, with form category 9100064. With
     * no leave forms there, qinjia_no must be visible.
     */
    @Test
    public void leaveListWithNoFormsShowsTheEmptyView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveListActivity.class)
                .putExtra("momth", "2026-12").putExtra("mentId", "9100064");
        LeaveListActivity screen = AppTestSupport.open(LeaveListActivity.class, intent);
        AppTestSupport.run(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.qinjia_no).getVisibility());
    }

    /**
     * The check-out row is found by its sinedate, 2026-12-01,17:40, and tapped. The detail must
     * split that value into 17:40 and 2026-12-01, label it as a check-out with 下班考勤:, and show the
     * address.
     */
    @Test
    public void tappingARecordShowsTheDaysDetail() throws Exception {
        MyAttendanceActivity records = AppTestSupport.open(MyAttendanceActivity.class);
        AppTestSupport.run(1500);
        android.widget.ListView list = records.findViewById(R.id.lv_attendance_list);
        int row = -1;
        // Only MyAttendanceData items are compared. If more than one matched, the last match would
        // be kept. If none matched, row stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.altebex.yiyuntong.model.MyAttendanceData
                    && "2026-12-01,17:40".equals(((com.altebex.yiyuntong.model.MyAttendanceData) item).getSinedate())) {
                row = i;
            }
        }
        // the row as the window lays it out, tapped at its middle as a finger does
        AppTestSupport.tap(AppTestSupport.row(list, row));
        AttendanceContentActivity day = opened(records);
        assertEquals("17:40", text(day, R.id.tv_attend_hour));
        assertEquals("2026-12-01", text(day, R.id.tv_attend_mon));
        assertEquals("下班考勤:", text(day, R.id.tv_attend_t));
        assertEquals("示例大厦", text(day, R.id.tv_addr_content));
    }

    /**
     * A check-in dated today is inserted, so the calendar's check-in list must hold exactly that
     * one row. Tapping it must open a detail with its time 08:55 and its address.
     */
    @Test
    public void todaysCheckInIsListedOnTheAttendanceScreenAndItsRowOpensTheDetail() throws Exception {
        String today = java.time.LocalDate.now().toString();
        JsonObject record = new JsonObject();
        record.addProperty("createuser", "U1002");
        record.addProperty("sinepersonname", "李娜");
        record.addProperty("orgid", "2");
        record.addProperty("sinetype", "1");
        record.addProperty("sinedate", today + ",08:55");
        record.addProperty("sineaddress", "示例大厦");
        record.addProperty("positionx", "121.635099");
        record.addProperty("positiony", "29.906454");
        record.addProperty("isout", "0");
        record.addProperty("timetype", "1");
        record.addProperty("addressstatus", "1");
        record.addProperty("status", "1");
        AppTestSupport.backend.store.insert("attendance", "docid", record);

        WeSalaryActivity calendar = AppTestSupport.open(WeSalaryActivity.class);
        android.widget.ListView checkIns = calendar.findViewById(R.id.lv_normal_attendance);
        assertTrue(AppTestSupport.until(() -> checkIns.getAdapter() != null && checkIns.getAdapter().getCount() == 1));
        // the user scrolls to the row and taps it where the window lays it out
        View row = checkIns.getChildAt(0);
        // The row is scrolled into view before the tap, so the tap lands on it where it is laid
        // out.
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        AppTestSupport.tap(row);
        AttendanceContentActivity day = opened(calendar);
        assertEquals("08:55", text(day, R.id.tv_attend_hour));
        assertEquals("示例大厦", text(day, R.id.tv_addr_content));
    }

    /**
     * A 事假 leave dated today is inserted. The test then goes from the calendar to the work-time
     * check, the leave list and that row's 变更 form. It switches the type to 病假, picks a morning
     * start and an afternoon end, and submits with the reason 发烧. The saved form must carry 病假,
     * point deldocid at the old leave's docid, and start on the picked date.
     */
    @Test
    public void leaveIsChangedToAnotherTypePickedFromTheList() throws Exception {
        // 李娜's earlier leave of this month
        JsonObject leave = new JsonObject();
        leave.addProperty("userid", "U1002");
        leave.addProperty("mentid", "9100064");
        leave.addProperty("leavetype", "事假");
        leave.addProperty("time", "1");
        leave.addProperty("startdate", java.time.LocalDate.now().toString());
        leave.addProperty("enddate", java.time.LocalDate.now().toString());
        leave.addProperty("createdate", java.time.LocalDate.now() + " 08:00:00");
        AppTestSupport.backend.store.insert("attendanceForms", "docid", leave);

        WeSalaryActivity calendar = AppTestSupport.open(WeSalaryActivity.class);
        AppTestSupport.run(1500);
        calendar.findViewById(R.id.ll_work_time_check).performClick();
        WorkTimeCheckActivity month = AppTestSupport.open(WorkTimeCheckActivity.class, shadowOf(calendar).getNextStartedActivity());
        AppTestSupport.run(1500);
        month.findViewById(R.id.rl_leave_add).performClick();
        LeaveListActivity leaves = AppTestSupport.open(LeaveListActivity.class, shadowOf(month).getNextStartedActivity());
        AppTestSupport.run(1500);
        android.widget.ListView list = leaves.findViewById(R.id.lv_list);
        assertTrue(AppsTabTest.rows(list).get(0), AppsTabTest.rows(list).get(0).contains("事假"));
        // the first row as the window lays it out, and its 变更 button tapped there
        AppTestSupport.tap(AppTestSupport.row(list, 0).findViewById(R.id.change_btn));
        BuqianExceptionActivity form = AppTestSupport.open(BuqianExceptionActivity.class, shadowOf(leaves).getNextStartedActivity());
        AppTestSupport.run(1000);
        form.findViewById(R.id.ll_with_list).performClick();
        // The type list is started for a result, so its result code and Intent are handed back to
        // the form with receiveResult, the way Android delivers them on return.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        LeaveTypeActivity types = AppTestSupport.open(LeaveTypeActivity.class, pick.intent);
        android.widget.ListView typeList = types.findViewById(R.id.leave_type_list);
        // The 病假 row is found by its text, not by a fixed position.
        int sick = AppsTabTest.rows(typeList).indexOf("病假");
        typeList.performItemClick(null, sick, sick);
        shadowOf(form).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("病假", text(form, R.id.tv_from_name));
        pickDate(form, R.id.ll_bubian_data, R.id.morning_btn);
        pickDate(form, R.id.ll_work_time, R.id.afternoon_btn);
        // Only the part of this text before its first space is compared with the stored startdate.
        String start = text(form, R.id.tv_buqian_data);
        ((android.widget.EditText) form.findViewById(R.id.et_why_change)).setText("发烧");
        form.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);

        JsonObject saved = AppTestSupport.backend.store.find("attendanceForms", "remark", "发烧");
        assertEquals("病假", saved.get("leavetype").getAsString());
        // This relies on insert having written the new docid into the same leave object.
        assertEquals(leave.get("docid").getAsString(), saved.get("deldocid").getAsString());
        assertEquals(start.substring(0, start.indexOf(' ')), saved.get("startdate").getAsString());
        assertTrue(form.isFinishing());
    }

    /**
     * Opens the date popup behind the given row, presses the morning or afternoon button, and
     * saves. The popup is taken as the latest one the application has shown.
     */
    private static void pickDate(android.app.Activity form, int row, int period) {
        form.findViewById(row).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(period).performClick();
        popup.findViewById(R.id.save_btn).performClick();
    }
}
