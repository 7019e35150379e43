package com.altebex.yiyuntong.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.we_salary.ChooseSeeGroupActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.JsonObject;

import org.junit.Test;

public class NewUserApproveTest extends SignedInTest {

    @Test
    public void adminAdmitsAnApplicantIntoTheChosenDepartment() throws Exception {
        admit(main, "王强申请加入示例科技有限公司", "研发部");

        JsonObject company = AppTestSupport.backend.store.find("companies", "dbcid", "1");
        // places maps user ids to numbers; after admission the applicant's entry must read 2.
        assertEquals(2, company.getAsJsonObject("places").get("U1009").getAsInt());
        // The applicant's join request must have moved to state 1.
        assertEquals("1", AppTestSupport.backend.store.find("joinRequests", "userid", "U1009").get("state").getAsString());
        // admitted, he signs in to the organization
        AppTestSupport.signIn("13800000009", "123456");
        assertEquals("示例科技有限公司", UserSession.getInstance().getUserData().getCompanyname());
    }

    /**
     * The applicant waits for the admin in his messages tab: the admin opens the request with this title and admits him into the
     * department he picks in the list the app offers; returns the departments offered.
     */
    public static String admit(Activity main, String title, String department) {
        // Selects the messages-tab row whose mentid is 121 and takes the intent that tap started.
        Intent waiting = TodoListsTest.tapMessage(main, r -> r.getMentid() == 121);
        NewUserApproveListActivity list = AppTestSupport.open(NewUserApproveListActivity.class, waiting);
        // Gives the list's request time to return before its rows are read.
        AppTestSupport.run(1500);
        ListView rows = list.findViewById(R.id.approve_list);
        int at = row(rows, title);
        // On failure the message shows every row's text, so a wrong title is easy to spot.
        assertTrue(FormFlowTest.rows(rows), at >= 0);

        // Clicking by position starts the detail screen, which is then built from the started
        // intent.
        rows.performItemClick(null, at, 0);
        UserApproveActivity user = AppTestSupport.open(UserApproveActivity.class, shadowOf(list).getNextStartedActivity());
        user.findViewById(R.id.department_btn).performClick();
        Intent pick = shadowOf(user).getNextStartedActivity();
        ChooseSeeGroupActivity picker = AppTestSupport.open(ChooseSeeGroupActivity.class, pick);
        ListView departments = picker.findViewById(R.id.country_lvcountry);
        // Polls up to 40 times at 300 ms, about 12 s at most, and stops as soon as the adapter
        // exists and shows the wanted department.
        for (int i = 0; i < 40 && (departments.getAdapter() == null || row(departments, department) < 0); i++) {
            AppTestSupport.run(300);
        }
        // Read once, so the failure message and the return value show the same list.
        String offered = FormFlowTest.rows(departments);
        assertTrue(offered, row(departments, department) >= 0);
        departments.performItemClick(null, row(departments, department), 0);
        picker.findViewById(R.id.top_submit_btn).performClick();
        // Robolectric does not deliver activity results by itself, so the picker's result is fed
        // back under the same pick intent before approving.
        shadowOf(user).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        user.findViewById(R.id.approve_btn).performClick();
        AppTestSupport.run(1500);
        return offered;
    }

    /** The first row of the list that shows the text, or -1. */
    private static int row(ListView rows, String text) {
        // getView is called with no convertView, so each row is inflated fresh and its texts are
        // read; the scan stops at the first match.
        for (int at = 0; at < FormFlowTest.fields(rows).getCount(); at++) {
            if (FormFlowTest.texts(FormFlowTest.fields(rows).getView(at, null, rows)).contains(text)) {
                return at;
            }
        }
        return -1;
    }
}
