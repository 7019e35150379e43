/*
 * Checks the organization page of the contacts tab and the screens it leads to, and provides the
 * navigation helpers the other address-book tests import. openOrganization signs in and finds the
 * OrganizationFragment among the child fragments of AllAddressBookNewFragment. next() builds the
 * activity a screen last started, top() returns the deepest fragment level, and tapItem and tapRow
 * tap list rows as a user would. The tests then assert on shown text, started intents, toasts,
 * popups or records in the backend store.
 */
package com.altebex.yiyuntong.activity.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.DepartmentAdapter;
import com.altebex.yiyuntong.model.DepartmentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Signs in and opens the Contacts tab; returns its organization page. */
    static OrganizationFragment openOrganization(String mobile) throws Exception {
        // Every sign-in here uses the same test password.
        return organization(AppTestSupport.signIn(mobile, "123456"));
    }

    /** Opens the Contacts tab; returns its organization page. */
    public static OrganizationFragment organization(Activity main) {
        // Switches to the contacts tab and waits 2000 ms. It then looks two levels deep: first for
        // AllAddressBookNewFragment among the activity's fragments, then for OrganizationFragment
        // among that fragment's children.
        main.findViewById(R.id.contact_tab).performClick();
        AppTestSupport.run(2000);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof AllAddressBookNewFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof OrganizationFragment) {
                        return (OrganizationFragment) child;
                    }
                }
            }
        }
        // Reached when the tab shows no organization page.
        throw new AssertionError("no organization page");
    }

    /** The contacts tab once it shows the organization's name. */
    public static OrganizationFragment organization(Activity main, String name) {
        OrganizationFragment org = organization(main);
        TextView shown = org.getView().findViewById(R.id.tv_company);
        // until polls the condition. The assertEquals after it reports the last shown text if the
        // wait gives up.
        AppTestSupport.until(() -> shown.getText().toString().equals(name));
        assertEquals(name, shown.getText().toString());
        return org;
    }

    /** The departments the contacts tab lists, the member's own first. */
    public static List<DepartmentData> departments(OrganizationFragment org) {
        // Reads the data held by the company list's DepartmentAdapter.
        return ((DepartmentAdapter) ((RecyclerView) org.getView().findViewById(R.id.rv_dept)).getAdapter()).getData();
    }

    /** Opens the screen the given one started last; lets it load. */
    static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the screen's queue, so a test that must
        // reuse that intent peeks at it first.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        // Builds the activity class named by the intent's component with the intent itself, so the
        // extras reach it. setup() then runs it through to resumed before 1500 ms are allowed for
        // loading.
        Activity screen = org.robolectric.Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        AppTestSupport.run(1500);
        return screen;
    }

    static Fragment top(FragmentActivity screen) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        // The last fragment the manager holds is the deepest level shown. This throws if the
        // activity has no fragments.
        return fragments.get(fragments.size() - 1);
    }

    /** Taps a row of a list as a user does: the row as the window lays it out, a touch at its middle. */
    static void tapItem(Fragment fragment, int listId, int position) {
        // AppTestSupport.row supplies the row as laid out, and tap touches it. The 700 ms let the
        // next level load.
        AppTestSupport.tap(AppTestSupport.row(fragment.getView().findViewById(listId), position));
        AppTestSupport.run(700);
    }

    /** Taps a row of a RecyclerView as a user does. */
    static void tapRow(RecyclerView list, int position) {
        // Measures and lays out the list at 1080×1920. Without a layout pass the RecyclerView
        // binds no view holders, and findViewHolderForAdapterPosition would return null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppTestSupport.run(500);
    }

    @Test
    public void contactsTabShowsTheCompanyAndItsDepartments() throws Exception {
        // Signs in with a member's mobile rather than the admin's. The company list then shows one
        // department.
        OrganizationFragment org = openOrganization("13800000002");
        assertEquals("示例科技有限公司", ((TextView) org.getView().findViewById(R.id.tv_company)).getText().toString());
        DepartmentAdapter departments = (DepartmentAdapter) ((RecyclerView) org.getView().findViewById(R.id.rv_dept)).getAdapter();
        List<String> names = new ArrayList<>();
        for (Object d : departments.getData()) {
            names.add(((DepartmentData) d).getOrgName());
        }
        assertEquals("[研发部]", names.toString());
    }

    @Test
    public void departmentTreeLeadsToAColleagueToCallChatAndKeepAsCommon() throws Exception {
        OrganizationFragment page = openOrganization("13800000001");
        // Row 0 of the company list is the company itself, and tapping it opens the tree activity.
        tapRow(page.getView().findViewById(R.id.rv_dept), 0);                 // the company
        FragmentActivity tree = (FragmentActivity) next(page.getActivity());
        assertEquals(OrganizationFrameActivity_New.class, tree.getClass());
        tapItem(top(tree), R.id.department_list, 0);                           // 研发部
        // the deeper level covers the one it is stacked on
        assertEquals(android.graphics.PixelFormat.OPAQUE, top(tree).getView().getBackground().getOpacity());
        tapItem(top(tree), R.id.member_list, 0);                               // 李娜
        Activity detail = next(tree);
        assertEquals("李娜", ((TextView) detail.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("13800000002", ((TextView) detail.findViewById(R.id.user_mobile_text)).getText().toString());

        detail.findViewById(R.id.iv_phone).performClick();
        // The phone icon starts ACTION_CALL with a tel: URI built from the shown mobile.
        android.content.Intent call = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        detail.findViewById(R.id.collect_btn).performClick();
        AppTestSupport.run(1500);
        // Exactly one commons record must exist for owner U1001 and the collected user. The userid
        // is compared ignoring case.
        assertEquals(1, AppTestSupport.backend.store.where("commons",
                c -> c.get("owner").getAsString().equals("U1001") && c.get("coluserid").getAsString().equalsIgnoreCase("U1002")).size());

        detail.findViewById(R.id.bottom_bar_btn).performClick();
        android.content.Intent chat = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        // The bottom button starts a chat screen, identified only by "Message" in its class name.
        assertTrue(chat.getComponent().getClassName().contains("Message"));
    }

    /** A second contact card opened over the first: a number tapped on the first is still its own. */
    @Test
    public void anEarlierContactCardKeepsItsOwnNumbers() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // The first card stays alive while the second is opened over it. Tapping a number on the
        // first card must still use the first card's own data.
        Activity first = AppTestSupport.open(ContactsDetailActivity.class, card("U1002", "李娜", "0571-81110002"));
        AppTestSupport.run(500);
        AppTestSupport.open(ContactsDetailActivity.class, card("U1003", "王强", "0571-81110003"));
        AppTestSupport.run(500);
        // back on the first card, the user picks its office number
        android.widget.ListView numbers = first.findViewById(R.id.mobile_list);
        numbers.performItemClick(AppTestSupport.row(numbers, 0), 0, 0);
        android.view.View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is filled later, so the test waits for its header before reading it.
        assertTrue(AppTestSupport.until(() -> popup.findViewById(R.id.pop_head_text) != null));
        assertEquals("0571-81110002", ((TextView) popup.findViewById(R.id.pop_head_text)).getText().toString());
    }

    /** A user who denied the phone permission is told so, by the call icon and by a number's call row alike. */
    @Test
    public void withoutThePhonePermissionTheCardDoesNotCall() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // The permission is denied before the card opens, so the card's own permission request at
        // start sees the denial.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        Activity detail = AppTestSupport.open(ContactsDetailActivity.class, card("U1002", "李娜", "0571-81110002"));
        // Drains every intent the card started at creation, so the null checks below only see what
        // the taps start.
        while (org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity() != null) {
            // the permission prompt the card asks at its start
        }
        detail.findViewById(R.id.iv_phone).performClick();
        assertNull(org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());
        assertEquals("没有权限，无法拨打电话", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.widget.ListView numbers = detail.findViewById(R.id.mobile_list);
        numbers.performItemClick(AppTestSupport.row(numbers, 0), 0, 0);
        android.widget.ListView rows = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        rows.performItemClick(AppTestSupport.row(rows, 2), 2, 0);              // the header, copy, then call
        assertNull(org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());
    }

    /** A colleague's card with one office number besides the mobile. */
    private static android.content.Intent card(String userid, String name, String office) {
        // Builds a contact with one office number. The account is the lower-cased userid plus
        // "_demo01", so U1002 becomes u1002_demo01. The other four phone types are empty.
        com.altebex.yiyuntong.model.ContactData c = new com.altebex.yiyuntong.model.ContactData();
        c.setUserid(userid);
        c.setAccount(userid.toLowerCase() + "_demo01");
        c.setUsername(name);
        c.setTelType1("办公");
        c.setTelPhone1(office);
        c.setTelType2("");
        c.setTelType3("");
        c.setTelType4("");
        c.setTelType5("");
        // The contact goes in as Serializable under its class's simple name, "ContactData", which
        // is the key the card reads.
        return new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ContactsDetailActivity.class)
                .putExtra(com.altebex.yiyuntong.model.ContactData.class.getSimpleName(), (java.io.Serializable) c);
    }

    @Test
    public void subsidiaryOpensWithItsDepartments() throws Exception {
        OrganizationFragment page = openOrganization("13800000001");
        // Row 0 of the subsidiary list opens the tree for that subsidiary rather than for the
        // user's own company.
        tapRow(page.getView().findViewById(R.id.rv_sub_corporation), 0);     // 示例科技华东分公司
        FragmentActivity tree = (FragmentActivity) next(page.getActivity());
        assertEquals("示例科技华东分公司", ((TextView) tree.findViewById(R.id.root_org_name)).getText().toString());
        android.widget.ListView departments = top(tree).getView().findViewById(R.id.department_list);
        // AppsTabTest.rows gives the shown row texts in list order.
        assertEquals("[市场部, 客服部]", com.altebex.yiyuntong.activity.apply.AppsTabTest.rows(departments).toString());
    }

    @Test
    public void inviteEntriesOpenPromotionAndRecommendation() throws Exception {
        OrganizationFragment page = openOrganization("13800000001");
        // Runs once for each of the two options in the invite popup, reopening the popup every
        // time.
        for (int option = 0; option < 2; option++) {
            page.getView().findViewById(R.id.v_invite).performClick();
            SynergyTest.pickFromPopup(option);
            android.content.Intent started = org.robolectric.Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
            // The regex strips everything up to the last dot. For example,
            // ".x.PublishPromotionActivity" becomes "PublishPromotionActivity".
            assertEquals(option == 0 ? "PublishPromotionActivity" : "SparedAppActivity",
                    started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
    }

    @Test
    public void startAGroupChatFromMyGroups() throws Exception {
        OrganizationFragment page = openOrganization("13800000001");
        page.getView().findViewById(R.id.v_my_group).performClick();
        Activity groups = next(page.getActivity());
        groups.findViewById(R.id.top_submit_btn).performClick();
        // The intent is peeked, not taken, so next() can still build the picker from it, and
        // receiveResult later needs the same intent.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(groups).peekNextStartedActivity();
        FragmentActivity picker = (FragmentActivity) next(groups);
        picker.findViewById(R.id.v_my_group).performClick();
        AppTestSupport.run(800);
        tapItem(top(picker), R.id.department_list, 0);                        // 研发部
        tapItem(top(picker), R.id.member_list, 1);                           // 李娜
        // Goes back one level so the second department's members can be picked in the same
        // session.
        picker.findViewById(R.id.v_back).performClick();
        AppTestSupport.run(500);
        tapItem(top(picker), R.id.department_list, 1);                        // 销售部
        tapItem(top(picker), R.id.member_list, 1);                           // 王强
        picker.findViewById(R.id.top_submit_btn).performClick();
        // Delivers the picker's result code and intent to the groups screen as the result of the
        // peeked request.
        org.robolectric.Shadows.shadowOf(groups).receiveResult(pick, org.robolectric.Shadows.shadowOf(picker).getResultCode(),
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        AppTestSupport.run(2000);

        // A fresh groups screen lists the new group. String.valueOf turns a missing name into
        // "null", so the message shows it.
        Activity again = AppTestSupport.open(MyGroupActivity.class);
        AppTestSupport.run(1500);
        android.widget.ListView list = again.findViewById(R.id.group_list);
        assertTrue(list.getAdapter().getCount() > 0);
        String team = String.valueOf(((com.altebex.yiyuntong.model.EMGroupWrapper) list.getAdapter().getItem(0)).getGroup().getName());
        assertTrue(team, team.contains("李娜") && team.contains("王强"));
    }
}
