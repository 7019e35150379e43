/*
 * Exercises the contact, department, post and approver pickers and checks what each one hands
 * back. Results are read as result intents through Robolectric shadows, as EventBus messages, as
 * text on the calling screen, or as backend records. Results reach the caller in one of two ways.
 * Either receiveResult is given an intent peeked before next() consumed it, or opened/answer from
 * OrganizationManageTest track the request code. Rows are found by their adapter item in
 * tapContact, or by their rendered text in tapContactOrRow.
 */
package com.altebex.yiyuntong.activity.addressbook;

import static com.altebex.yiyuntong.activity.addressbook.OrganizationManageTest.answer;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationManageTest.openFrom;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationManageTest.opened;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.next;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.model.ContactData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Taps the row of a list whose item is the contact with this name. */
    private static void tapContact(ListView list, String name) {
        // Matches on the adapter item, not the view. An item counts only if it is a ContactData
        // with exactly this username, and the first match is tapped with its position as its id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactData && name.equals(((ContactData) item).getUsername())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppTestSupport.run(300);
                return;
            }
        }
        // Thrown when the adapter has no such contact.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void pickOneColleagueFromTheListAndAnotherBySearch() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiplyChooseMemberActivity.class).putExtra("count", 5);
        Activity picker = AppTestSupport.open(MultiplyChooseMemberActivity.class, intent);
        AppTestSupport.run(1000);
        tapContact(picker.findViewById(R.id.member_list), "李娜");

        picker.findViewById(R.id.search_btn).performClick();
        // Peeked so the intent survives next() and can be passed to receiveResult.
        Intent searchIntent = shadowOf(picker).peekNextStartedActivity();
        Activity search = next(picker);
        ((EditText) search.findViewById(R.id.search_view)).setText("王");
        AppTestSupport.run(1000);
        ListView results = search.findViewById(R.id.contact_list);
        // Typing one character filters the search to a single colleague.
        assertEquals(1, results.getAdapter().getCount());
        tapContact(results, "王强");
        search.findViewById(R.id.submit_btn).performClick();
        shadowOf(picker).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppTestSupport.run(300);

        picker.findViewById(R.id.submit_btn).performClick();
        // The "selected" list keeps the order of picking: the one ticked from the list, then the
        // one from search.
        ArrayList<ContactData> selected = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selected");
        List<String> names = new ArrayList<>();
        for (ContactData c : selected) {
            names.add(c.getUsername());
        }
        assertEquals("[李娜, 王强]", names.toString());
    }

    @Test
    public void chatPickerDoesNotReportEveryoneAfterOneIsUntickedFromSelectAll() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiplyChooseMemberActivity.class)
                .putExtra(MultiplyChooseMemberActivity.EXTRA_CHAT_MODE, true);
        Activity picker = AppTestSupport.open(MultiplyChooseMemberActivity.class, intent);
        ListView list = picker.findViewById(R.id.member_list);
        assertTrue(AppTestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        // Position 0 is the header row. Its select-all button is clicked on a freshly built view
        // of that row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.select_all_btn).performClick();
        tapContact(list, "李娜");
        picker.findViewById(R.id.submit_btn).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The name list is the assertion message, so a failure shows what was returned.
        assertTrue(names(result), !names(result).contains("李娜"));
        // The default of true means the picker must set isAll to false explicitly.
        assertEquals(false, result.getBooleanExtra("isAll", true));
    }

    @Test
    public void aNewDepartmentGetsTheManagerPickedFromTheApproverPicker() throws Exception {
        OrganizationFragment org = OrganizationTest.openOrganization("13800000001");
        org.getView().findViewById(R.id.v_manage).performClick();
        FragmentActivity tree = (FragmentActivity) next(org.getActivity());
        top(tree).getView().findViewById(R.id.add_department_btn).performClick();
        Activity add = next(tree);
        ((EditText) add.findViewById(R.id.et_organizename)).setText("客服部");

        // This row opens the approver picker used to choose the manager.
        add.findViewById(R.id.rl_ozg).performClick();
        Intent pickIntent = shadowOf(add).peekNextStartedActivity();
        Activity picker = next(add);
        tapContact(picker.findViewById(R.id.country_lvcountry), "王强");
        picker.findViewById(R.id.top_submit_btn).performClick();
        shadowOf(add).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("王强", ((TextView) add.findViewById(R.id.et_organizemanager)).getText().toString());

        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        // The manager is saved as a userid, U1003, while the form showed the name.
        assertEquals("U1003", AppTestSupport.backend.store.find("departments", "orgname", "客服部").get("manager").getAsString());
    }

    @Test
    public void formFieldPickersReturnTheChosenDepartmentsAndPost() throws Exception {
        AppTestSupport.signIn("13800000002", "123456");
        Activity departments = AppTestSupport.open(com.altebex.yiyuntong.activity.main.DepartmentChooseActivity.class);
        ListView list = departments.findViewById(R.id.department_list);
        // Ticks the rows whose department names match. Both are tapped in list order, so the ids
        // come back as [2, 3].
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = ((com.altebex.yiyuntong.model.DepartmentData) list.getAdapter().getItem(i)).getOrgName();
            if (name.equals("研发部") || name.equals("销售部")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // department_num serves as the confirm control and sets RESULT_OK.
        departments.findViewById(R.id.department_num).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(departments).getResultCode());
        assertEquals("[2, 3]", shadowOf(departments).getResultIntent().getStringArrayListExtra("chosenDepartment").toString());

        Activity posts = AppTestSupport.open(com.altebex.yiyuntong.activity.main.PositionChooseActivity.class);
        AppTestSupport.run(1000);
        ListView postList = posts.findViewById(R.id.position_list);
        // The post at position 1 has id 2. The result carries both its id list and its joined
        // name.
        postList.performItemClick(postList.getAdapter().getView(1, null, postList), 1, 1);
        posts.findViewById(R.id.position_num).performClick();
        assertEquals("[2]", shadowOf(posts).getResultIntent().getStringArrayListExtra("chosenPost").toString());
        assertEquals("工程师", shadowOf(posts).getResultIntent().getStringExtra("postNames"));
    }

    /** Receives what the department tree picker posts. */
    public static class Picked {
        private final List<Object> received;

        Picked(List<Object> received) {
            this.received = received;
        }

        @org.greenrobot.eventbus.Subscribe
        public void onPicked(com.altebex.sdk.event.DepartmentsChosenMessage message) {
            // Appends every department in the message's "DepartmentData" list.
            received.addAll(message.getBundle().getParcelableArrayList("DepartmentData"));
        }
    }

    @Test
    public void departmentTreePickerSendsTheCheckedDepartments() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final List<Object> received = new ArrayList<>();
        Picked subscriber = new Picked(received);
        // Registered before the picker opens and unregistered before the asserts. Delivery runs on
        // the posting thread, so received is filled once the add click returns.
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
        FragmentActivity picker = (FragmentActivity) AppTestSupport.open(com.altebex.yiyuntong.activity.apply.cs.ChooseDepartmentActivity.class);
        AppTestSupport.run(500);
        androidx.recyclerview.widget.RecyclerView tree = top(picker).getView().findViewById(R.id.recycler_view);
        // Lays the tree out and taps row 1, so that row's view holder exists for the checkbox
        // click that follows.
        OrganizationTest.tapRow(tree, 1);                                    // 销售部
        tree.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_choosepommissiom_checkbox).performClick();
        top(picker).getView().findViewById(R.id.v_add).performClick();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
        assertEquals(1, received.size());
        assertEquals("销售部", ((com.altebex.yiyuntong.model.DepartmentData) received.get(0)).getOrgName());
    }

    @Test
    public void changeMyNameAndEmail() throws Exception {
        AppTestSupport.signIn("13800000002", "123456");
        // changeType 1 edits the name and 2 edits the email, each saved in its own pass.
        for (int type = 1; type <= 2; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                    com.altebex.yiyuntong.activity.main.personalinfo.UserChangeInformationActivity.class).putExtra("changeType", type);
            Activity change = AppTestSupport.open(com.altebex.yiyuntong.activity.main.personalinfo.UserChangeInformationActivity.class, intent);
            ((EditText) change.findViewById(R.id.change_info_edit)).setText(type == 1 ? "李娜娜" : "lnn@example.com");
            change.findViewById(R.id.top_submit_btn).performClick();
            AppTestSupport.run(1500);
        }
        com.google.gson.JsonObject me = AppTestSupport.backend.store.find("users", "userid", "U1002");
        assertEquals("李娜娜", me.get("username").getAsString());
        assertEquals("lnn@example.com", me.get("email").getAsString());
    }

    /** Names of the contacts a picker handed back. */
    private static String names(Intent result) {
        List<String> names = new ArrayList<>();
        // Expects the "selected" extra to hold only ContactData. A missing extra throws a
        // NullPointerException here.
        for (Object c : result.getParcelableArrayListExtra("selected")) {
            names.add(((ContactData) c).getUsername());
        }
        return names.toString();
    }

    /** Opens the member picker and, from its header, one of its sub-pickers. */
    private static Activity[] openSubPicker(int buttonId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiplyChooseMemberActivity.class).putExtra("count", 5);
        Activity picker = AppTestSupport.open(MultiplyChooseMemberActivity.class, intent);
        AppTestSupport.run(1000);
        ListView list = picker.findViewById(R.id.member_list);
        // Position 0 is the header row holding the sub-picker buttons. opened() records the
        // request code so answer() can return to the picker.
        list.getAdapter().getView(0, null, list).findViewById(buttonId).performClick();
        // Element 0 is the member picker and element 1 is the sub-picker.
        return new Activity[]{picker, opened(picker)};
    }

    @Test
    public void pickMembersByDepartmentByCommonContactsAndFromAGroupChat() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Opens the card by messaging account alone. Collecting it makes the member U1002 a common
        // contact for the later sub-picker.
        Intent card = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity.class).putExtra("nim_account", "u1002_demo01");
        Activity detail = AppTestSupport.open(ContactsDetailActivity.class, card);
        AppTestSupport.run(500);
        detail.findViewById(R.id.collect_btn).performClick();                 // 李娜 becomes a common contact
        AppTestSupport.run(1000);

        Activity[] screens = openSubPicker(R.id.select_department_btn);
        ExpandableListView tree = screens[1].findViewById(R.id.department_expand);
        for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
            if (OrganizationManageTest.shows(tree.getExpandableListAdapter().getGroupView(g, false, null, tree), "销售部")) {
                tree.expandGroup(g);
                // Expands the matching group, then taps its first child by flat position with a
                // null view.
                tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
            }
        }
        screens[1].findViewById(R.id.submit_btn).performClick();
        answer(screens[0], screens[1]);
        // The member picker's result is read without its own submit, so answering the sub-picker
        // is enough to set it.
        assertEquals("[王强]", names(shadowOf(screens[0]).getResultIntent()));

        screens = openSubPicker(R.id.select_collection_btn);
        tapContact(screens[1].findViewById(R.id.collection_list), "李娜");
        screens[1].findViewById(R.id.submit_btn).performClick();
        answer(screens[0], screens[1]);
        assertEquals("[李娜]", names(shadowOf(screens[0]).getResultIntent()));

        java.util.Map<com.netease.nimlib.sdk.team.constant.TeamFieldEnum, java.io.Serializable> fields = new java.util.HashMap<>();
        fields.put(com.netease.nimlib.sdk.team.constant.TeamFieldEnum.Name, "项目组");
        // Creates an advanced team named in the fields, with u1003_demo01 as its invited member,
        // so the group sub-picker has a team to list.
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.team.TeamService.class).createTeam(fields,
                com.netease.nimlib.sdk.team.constant.TeamTypeEnum.Advanced, "", java.util.Arrays.asList("u1003_demo01"));
        screens = openSubPicker(R.id.select_group_btn);
        // Picks the team by its row text. Tapping it returns to the member picker without any
        // submit on the sub-picker.
        tapContactOrRow(screens[1].findViewById(R.id.group_list), "项目组");
        answer(screens[0], screens[1]);
        screens[0].findViewById(R.id.submit_btn).performClick();
        // The result lists the team's members in the order the picker returns them.
        assertEquals("[王强, 张伟]", names(shadowOf(screens[0]).getResultIntent()));
    }

    private static void tapContactOrRow(ListView list, String text) {
        // Works like tapRowShowing but is given the ListView itself and matches on row text. It
        // throws an AssertionError when no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (OrganizationManageTest.shows(row, text)) {
                list.performItemClick(row, i, i);
                AppTestSupport.run(500);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void teamAttendanceShowsTheDepartmentAndPersonPicked() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        Activity team = AppTestSupport.open(com.altebex.yiyuntong.activity.apply.we_salary.SeeGroupActivity.class);
        AppTestSupport.run(1500);
        Activity departments = openFrom(team, R.id.see_group_comp_lay);
        // The user's own company row starts ticked. This tap unticks it, so only the department
        // stays chosen.
        tapContact(departments.findViewById(R.id.country_lvcountry), "示例科技有限公司");   // the user's own, ticked
        tapContact(departments.findViewById(R.id.country_lvcountry), "研发部");
        departments.findViewById(R.id.top_submit_btn).performClick();
        answer(team, departments);
        Activity people = openFrom(team, R.id.see_group_rel_selectper);
        tapContact(people.findViewById(R.id.country_lvcountry), "李娜");
        people.findViewById(R.id.top_submit_btn).performClick();
        answer(team, people);
        assertEquals("研发部", ((TextView) team.findViewById(R.id.see_group_comp)).getText().toString());
        assertEquals("李娜", ((TextView) team.findViewById(R.id.see_group_teamer)).getText().toString());

        // Opens the time picker, chooses this month and confirms, which loads the attendance list
        // for the picked department and person.
        team.findViewById(R.id.see_group_time_change_lay).performClick();
        team.findViewById(R.id.see_group_thismonth).performClick();
        team.findViewById(R.id.see_group_finish).performClick();
        AppTestSupport.run(1500);
        List<String> shown = com.altebex.yiyuntong.activity.apply.AppsTabTest.rows((android.widget.AbsListView) team.findViewById(R.id.lv_attendance_list));
        // The joined rows are the failure message. The test only needs one row to mention the
        // picked person.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("李娜")));
    }
}
