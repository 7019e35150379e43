package com.altebex.yiyuntong.activity.apply.we_salary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.form.LeaveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 李娜's records of 1 December (in 08:52, out 17:40, before the 18:00 end of the day). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRecordsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000002", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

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

    @Test
    public void myRecordsCountCheckInsAndOuts() throws Exception {
        MyAttendanceActivity screen = AppTestSupport.open(MyAttendanceActivity.class);
        AppTestSupport.run(1500);
        assertEquals("1", text(screen, R.id.work_time));
        assertEquals("1", text(screen, R.id.leave_time));
    }

    @Test
    public void leaveListWithNoFormsShowsTheEmptyView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveListActivity.class)
                .putExtra("momth", "2026-12").putExtra("mentId", "9100064");
        LeaveListActivity screen = AppTestSupport.open(LeaveListActivity.class, intent);
        AppTestSupport.run(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.qinjia_no).getVisibility());
    }
}
