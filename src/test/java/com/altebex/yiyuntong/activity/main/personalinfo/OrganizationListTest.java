/*
 * Signs in as member U1002, who owns no organisation, and opens the organisation list in setUp, so
 * every test starts on that list with the backend running. Tests create an organisation, switch
 * between organisations, and send a join request, checking screens and the backend store. The
 * contacts tab is read through OrganizationTest's helpers, and CompanyTest's tap, row, company and
 * addCompany are reused.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import static com.altebex.yiyuntong.activity.main.personalinfo.CompanyTest.company;
import static com.altebex.yiyuntong.activity.main.personalinfo.CompanyTest.row;
import static com.altebex.yiyuntong.activity.main.personalinfo.CompanyTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.addressbook.OrganizationFragment;
import com.altebex.yiyuntong.activity.addressbook.OrganizationTest;
import com.altebex.yiyuntong.activity.main.MainShellTest;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 40: a member who owns no organisation creates a new one, or asks to join another, from the organisation list. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationListTest {

    private MainActivity main;
    /**
     * The organisation list screen opened in setUp; its create button, rows and join footer are
     * what the tests drive.
     */
    private Activity swap;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppPreferences.setOperateDirect(RuntimeEnvironment.getApplication(), false);
        main = (MainActivity) AppTestSupport.signIn("13800000002", "123456");
        main.findViewById(R.id.avatar_layout).performClick();
        MainShellTest.render(main);
        swap = tap(main, R.id.swap_organization);
        AppTestSupport.run(1500);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aNewOrganizationIsCreated() throws Exception {
        // The create button is shown to this member.
        assertEquals(View.VISIBLE, swap.findViewById(R.id.top_submit_btn).getVisibility());
        Activity create = tap(swap, R.id.top_submit_btn);
        ((EditText) create.findViewById(R.id.organization_name)).setText("李娜设计室");
        create.findViewById(R.id.create_btn).performClick();
        AppTestSupport.run(1500);
        assertTrue(create.isFinishing());
        JsonObject made = AppTestSupport.backend.store.find("companies", "companyname", "李娜设计室");
        assertEquals("U1002", made.get("createUserid").getAsString());
        assertTrue(made.getAsJsonArray("members").toString().contains("U1002"));
    }

    /** Taps the organisation in the list to switch to it; returns the contacts tab once it shows that organisation. */
    private OrganizationFragment switchTo(String name) {
        // Clicks the named row, then waits through OrganizationTest.organization until the
        // contacts tab shows that organisation. It also checks that the session switched, not just
        // the screen.
        ListView list = swap.findViewById(R.id.organization_list);
        list.performItemClick(null, row(list, name), 0);
        OrganizationFragment org = OrganizationTest.organization(main, name);
        assertEquals(name, UserSession.getInstance().getUserData().getCompanyname());
        return org;
    }

    /** The first department the contacts tab lists: the member's own. */
    private static DepartmentData own(OrganizationFragment org) {
        // The first listed department is taken as the member's own.
        return OrganizationTest.departments(org).get(0);
    }

    @Test
    public void aNewOrganizationShowsItsCreatorAndNotTheFirstOnesGroup() throws Exception {
        ListAdapter listed = ((ListView) swap.findViewById(R.id.organization_list)).getAdapter();
        int before = listed.getCount();
        Activity create = tap(swap, R.id.top_submit_btn);
        ((EditText) create.findViewById(R.id.organization_name)).setText("李娜设计室");
        create.findViewById(R.id.create_btn).performClick();
        // Waits for the create screen to finish instead of a fixed time. Its result is then
        // delivered to the list by hand, which makes the list reload until its count changes.
        AppTestSupport.until(create::isFinishing);
        shadowOf(swap).receiveResult(create.getIntent(), Activity.RESULT_OK, null);
        AppTestSupport.until(() -> listed.getCount() != before);

        // in it she is at its top, alone, and 示例科技有限公司's subsidiaries section (示例科技华东分公司) is not shown
        OrganizationFragment org = switchTo("李娜设计室");
        assertEquals("李娜设计室", own(org).getOrgName());
        assertEquals(1, own(org).getMembers().size());
        assertEquals("李娜", own(org).getMembers().get(0).getUsername());
        View subsidiaries = org.getView().findViewById(R.id.rv_sub_corporation);
        // until reports whether its condition became true, so a section that never hides fails the
        // assertion instead of passing silently.
        assertTrue(AppTestSupport.until(() -> !subsidiaries.isShown()));
        // back in 示例科技有限公司 she is in 研发部 as before, and its subsidiaries show again
        assertEquals("研发部", own(switchTo("示例科技有限公司")).getOrgName());
        assertTrue(AppTestSupport.until(subsidiaries::isShown));
    }

    @Test
    public void anotherOrganizationIsJoined() throws Exception {
        CompanyTest.addCompany(7003, "合作社", "U1003", "王强", "U1003");
        ListView list = swap.findViewById(R.id.organization_list);
        // The footer is the adapter's last position and is not an OrganizationData row, so it is
        // built with getView and clicked directly.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        Activity join = AppTestSupport.follow(swap);
        ((EditText) join.findViewById(R.id.company_id_edt)).setText("合作");
        join.findViewById(R.id.join_btn).performClick();
        AppTestSupport.run(1500);
        ListView found = join.findViewById(R.id.organization_list);
        // The result list has a header, so the wrapped adapter is unwrapped to count only real
        // rows; exactly one organisation must match.
        ListAdapter rows = ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter();
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, found);
        assertEquals("合作社", ((TextView) row.findViewById(R.id.company_name)).getText().toString());
        row.findViewById(R.id.btn_invite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1500);
        assertEquals("加入成功,请等待管理员验证通过!", ShadowToast.getTextOfLatestToast());
        // Joining only files a request: it is stored with state "0", and the organisation's
        // members stay unchanged until approval.
        assertEquals("0", AppTestSupport.backend.store.find("joinRequests", "userid", "U1002").get("state").getAsString());
        assertTrue(!company("7003").getAsJsonArray("members").toString().contains("U1002"));
    }
}
