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
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.JsonObject;

import org.junit.Test;

public class NewUserApproveTest extends SignedInTest {

    @Test
    public void adminAdmitsAnApplicantIntoTheChosenDepartment() throws Exception {
        admit(main, "王强申请加入示例科技有限公司");

        JsonObject admitted = AppTestSupport.backend.store.find("users", "userid", "U1009");
        assertEquals(2, admitted.get("orgid").getAsInt());
        assertEquals("1", AppTestSupport.backend.store.find("joinRequests", "userid", "U1009").get("state").getAsString());
        // admitted, he signs in to the organization
        AppTestSupport.signIn("13800000009", "123456");
        assertEquals("示例科技有限公司", UserSession.getInstance().getUserData().getCompanyname());
    }

    /** The applicant waits for the admin in his messages tab: the admin opens the request with this title and admits him into 研发部. */
    public static void admit(Activity main, String title) {
        Intent waiting = TodoListsTest.tapMessage(main, r -> r.getMentid() == 121);
        NewUserApproveListActivity list = AppTestSupport.open(NewUserApproveListActivity.class, waiting);
        AppTestSupport.run(1500);
        ListView rows = list.findViewById(R.id.approve_list);
        int at = 0;
        while (at < FormFlowTest.fields(rows).getCount() && !FormFlowTest.texts(FormFlowTest.fields(rows).getView(at, null, rows)).contains(title)) {
            at++;
        }
        assertTrue(FormFlowTest.rows(rows), at < FormFlowTest.fields(rows).getCount());

        rows.performItemClick(null, at, 0);
        UserApproveActivity user = AppTestSupport.open(UserApproveActivity.class, shadowOf(list).getNextStartedActivity());
        user.findViewById(R.id.department_btn).performClick();
        Intent picker = shadowOf(user).getNextStartedActivity();
        shadowOf(user).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("orgid", "2").putExtra("orgname", "研发部"));
        user.findViewById(R.id.approve_btn).performClick();
        AppTestSupport.run(1500);
    }
}
