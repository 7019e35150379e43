/*
 * Runs the team attendance screen against a local test backend while signed in as a seeded
 * account. setUp starts the backend and signs in, and tearDown stops it, so each test opens its
 * screens with a server to answer them. One test switches the period from today to this month and
 * expects the list to fill and the empty-state view to hide. The other makes the department
 * request fail and then checks that the picker's select-all toggle still works without closing the
 * picker.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TeamAttendanceTest {

    @Before
    public void setUp() throws Exception {
        // Started before signIn, because signing in is a request to this backend.
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000002", "123456");
    }

    @After
    public void tearDown() {
        // Paired with startBackend in setUp, and JUnit runs it even when the test fails, so no
        // server is left running into the next test.
        AppTestSupport.stopBackend();
    }

    @Test
    public void thisMonthShowsTheTeamsRecordsWhereTodayHasNone() throws Exception {
        SeeGroupActivity team = AppTestSupport.open(SeeGroupActivity.class);
        // Gives the screen's first load 1500 ms of simulated time, so the empty view is checked
        // only after today's records have been fetched.
        AppTestSupport.run(1500);
        assertEquals(View.VISIBLE, team.findViewById(R.id.see_group_no).getVisibility());

        // Opens the period chooser, picks this month and confirms; the new load only starts on the
        // confirm click.
        team.findViewById(R.id.see_group_time_change_lay).performClick();
        ((RadioButton) team.findViewById(R.id.see_group_thismonth)).performClick();
        team.findViewById(R.id.see_group_finish).performClick();
        AppTestSupport.run(1500);
        // AppsTabTest.rows returns the list's rows as strings, so the seeded member's name can be
        // searched for as text.
        List<String> shown = AppsTabTest.rows((android.widget.AbsListView) team.findViewById(R.id.lv_attendance_list));
        // The whole row list is passed as the failure message, so a failure shows what the screen
        // actually listed.
        assertTrue(shown.toString(), shown.stream().filter(s -> s.contains("李娜")).count() >= 1);
        assertEquals(View.GONE, team.findViewById(R.id.see_group_no).getVisibility());
    }

    @Test
    public void selectAllAfterTheDepartmentsFailedToLoadKeepsThePickerOpen() throws Exception {
        SeeGroupActivity team = AppTestSupport.open(SeeGroupActivity.class);
        AppTestSupport.run(1500);
        // The route is replaced only after the screen has loaded, so the team screen's own
        // requests still succeed and only the picker gets the error status.
        AppTestSupport.backend.route("/phone/OrgAction/getOrgsByUser", r -> Backend.status(-1, "服务器繁忙"));
        team.findViewById(R.id.see_group_comp_lay).performClick();
        // The picker is built from the intent that the team screen started for a result, so it
        // receives the same extras it would get in the app.
        ChooseSeeGroupActivity picker = AppTestSupport.open(ChooseSeeGroupActivity.class,
                shadowOf(team).getNextStartedActivityForResult().intent);
        // Waits until the loading dialog is no longer showing, which means the failed department
        // request has been handled.
        assertTrue(AppTestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing()));

        // Tapping select-all with no departments loaded must check the toggle and leave the picker
        // open instead of finishing it.
        AppTestSupport.tap(picker.findViewById(R.id.splitbutton));
        assertTrue(((ToggleButton) picker.findViewById(R.id.splitbutton)).isChecked());
        assertTrue(!picker.isFinishing());
    }
}
