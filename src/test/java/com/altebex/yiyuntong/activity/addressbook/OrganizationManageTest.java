/*
 * Drives the organization-management screens under Robolectric against the test backend, then
 * reads the backend's stored JSON records to check what each action saved. Each test enters
 * through manage(), which signs in with the admin mobile, taps the manage entry and builds the
 * department tree activity. In that activity each deeper level is another fragment, and top()
 * returns the newest one. Screens opened for a result go through opened(), which records their
 * request code in requestCodes, so that answer() can later deliver their result to the caller. The
 * helpers row, shows and tapRowShowing find list rows by the text they render.
 */
package com.altebex.yiyuntong.activity.addressbook;

import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.next;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.tapItem;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrganizationManageTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started before every test and stopped after it in tearDown, so store
        // lookups only see the current test's run.
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** The admin opens 管理 on the organization page: the department tree in manage mode. */
    private static FragmentActivity manage() throws Exception {
        OrganizationFragment org = OrganizationTest.openOrganization("13800000001");
        // The manage entry starts the tree activity, and next() builds it from the intent the
        // organization page's activity started last.
        org.getView().findViewById(R.id.v_manage).performClick();
        return (FragmentActivity) next(org.getActivity());
    }

    private static JsonObject store(String table, String field, String value) {
        // Returns the record in the table whose field equals the value. The deletion tests expect
        // null when no record matches.
        return AppTestSupport.backend.store.find(table, field, value);
    }

    /** The user's department in 示例科技有限公司 (his place in its record). */
    private static int place(String userid) {
        // The company record with dbcid 1 holds a places object that maps each userid to a
        // department id. A member placed directly under the company reads -1, as the add-staff
        // test checks.
        return store("companies", "dbcid", "1").getAsJsonObject("places").get(userid).getAsInt();
    }

    @Test
    public void addADepartmentUnderTheCompany() throws Exception {
        FragmentActivity tree = manage();
        // At the tree's root level, the add button creates a department directly under the
        // company, which is why the saved parentid is -1.
        top(tree).getView().findViewById(R.id.add_department_btn).performClick();
        Activity add = next(tree);
        ((EditText) add.findViewById(R.id.et_organizename)).setText("市场部");
        add.findViewById(R.id.top_submit_btn).performClick();
        // Lets the asynchronous save and the backend's reply finish before the store is read.
        AppTestSupport.run(1500);

        JsonObject d = store("departments", "orgname", "市场部");
        assertNotNull(d);
        assertEquals(-1, d.get("parentid").getAsInt());
        assertTrue(add.isFinishing());
    }

    @Test
    public void renameADepartmentAndRefuseDeletingOneWithStaff() throws Exception {
        FragmentActivity tree = manage();
        tapItem(top(tree), R.id.department_list, 0);                 // 研发部
        // Goes through AppTestSupport.tap rather than performClick, as the tests do for these
        // tree-level buttons.
        AppTestSupport.tap(top(tree).getView().findViewById(R.id.edit_department_btn));
        Activity settings = next(tree);
        assertEquals("研发部", ((EditText) settings.findViewById(R.id.et_org_name)).getText().toString());

        // The department still has a member, so deleting is refused with a toast and no
        // confirmation dialog. That toast is asserted before the rename is submitted.
        settings.findViewById(R.id.btn_delete_org).performClick();
        assertEquals("部门还存在人员，无法删除部门", ShadowToast.getTextOfLatestToast());

        ((EditText) settings.findViewById(R.id.et_org_name)).setText("研发中心");
        settings.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("研发中心", store("departments", "orgid", "2").get("orgname").getAsString());
        // Renaming keeps the department's orgid of 2, so the member U1002 still maps to 2 in the
        // places record.
        assertEquals(2, place("U1002"));
    }

    @Test
    public void deleteAnEmptyDepartment() throws Exception {
        FragmentActivity tree = manage();
        tapItem(top(tree), R.id.department_list, 0);                 // 研发部
        Fragment parent = top(tree);
        parent.getView().findViewById(R.id.add_department_btn).performClick();
        // The add screen is opened for a result, so opened() records its request code for the
        // answer() call further down.
        Activity add = opened(tree);
        ((EditText) add.findViewById(R.id.et_organizename)).setText("测试小组");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.until(add::isFinishing);
        // Handing the add screen's result back to the tree is what prompts this level's list to
        // show the new row. The list is then polled by row() until that happens.
        answer(tree, add);

        // from 测试小组's own level, through its edit button, as the user does
        ListView departments = parent.getView().findViewById(R.id.department_list);
        AppTestSupport.until(() -> row(departments, "测试小组") >= 0);
        tapItem(parent, R.id.department_list, row(departments, "测试小组"));
        // Tapping a department row pushes a new fragment, so the top of the stack changes from the
        // parent level.
        assertNotSame(parent, top(tree));
        AppTestSupport.tap(top(tree).getView().findViewById(R.id.edit_department_btn));
        Activity settings = opened(tree);
        EditText name = settings.findViewById(R.id.et_org_name);
        // Waits until the settings screen has loaded and shows the new department's name before
        // delete is pressed.
        AppTestSupport.until(() -> name.getText().toString().equals("测试小组"));
        settings.findViewById(R.id.btn_delete_org).performClick();
        // An empty department gets a confirmation dialog instead of the refusal toast, and dlg_ok
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.until(settings::isFinishing);
        answer(tree, settings);

        assertNull(store("departments", "orgname", "测试小组"));
        // After the settings screen's answer, the tree returns to the parent level and its list no
        // longer has the deleted row.
        AppTestSupport.until(() -> top(tree) == parent && row(departments, "测试小组") < 0);
        assertSame(parent, top(tree));
        assertEquals(-1, row(departments, "测试小组"));
    }

    /** The position of the list's row that shows this text, or -1. */
    static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void addStaffToTheCompany() throws Exception {
        FragmentActivity tree = manage();
        // Adding from the root level places the new member directly under the company, which is
        // checked as place -1 below.
        top(tree).getView().findViewById(R.id.add_member_btn).performClick();
        Activity add = next(tree);
        ((EditText) add.findViewById(R.id.staff_moblie)).setText("1380000");
        ((EditText) add.findViewById(R.id.staff_name)).setText("赵敏");
        add.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.staff_moblie)).setText("13800000005");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        JsonObject user = store("users", "mobile", "13800000005");
        assertEquals("赵敏", user.get("username").getAsString());
        // The new user is both placed at -1 and listed in the company's members array.
        assertEquals(-1, place(user.get("userid").getAsString()));
        assertTrue(store("companies", "dbcid", "1").getAsJsonArray("members").contains(user.get("userid")));
        assertTrue(add.isFinishing());
    }

    @Test
    public void editThenRemoveAMember() throws Exception {
        FragmentActivity tree = manage();
        tapItem(top(tree), R.id.department_list, 0);                 // 研发部
        tapItem(top(tree), R.id.member_list, 0);                     // 李娜
        // In manage mode, tapping a member row starts the member edit screen rather than the
        // contact card.
        Activity edit = next(tree);
        ((EditText) edit.findViewById(R.id.tv_user_name)).setText("李娜娜");
        edit.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("李娜娜", store("users", "userid", "U1002").get("username").getAsString());

        // A fresh edit screen built from the same intent loads the member again, and the delete
        // button is used on it.
        edit = AppTestSupport.open(ContactInfoEditActivity.class, edit.getIntent());
        AppTestSupport.run(1000);
        edit.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(1500);
        assertNull(store("users", "userid", "U1002"));
    }

    /**
     * Searches depth first. A TextView matches only when its whole text equals the given text, and
     * EditText counts as a TextView. A ViewGroup matches if any descendant does, and any other
     * view never matches.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the row of a list that shows this text. */
    static void tapRowShowing(Activity screen, int listId, String text) {
        ListView list = screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, i);
                AppTestSupport.run(500);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Keyed by the opened screen instance; answer() removes the entry. Calling answer() for a
     * screen that never went through opened() unboxes null and throws a NullPointerException.
     */
    private static final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();

    /** Taps a view that opens a screen for a result; returns that screen. */
    static Activity openFrom(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return opened(from);
    }

    /** The screen just opened for a result. */
    static Activity opened(Activity from) throws Exception {
        // The request code is read from the caller's record of activities started for a result,
        // before next() builds the screen.
        int requestCode = shadowOf(from).getNextStartedActivityForResult().requestCode;
        Activity screen = next(from);
        requestCodes.put(screen, requestCode);
        return screen;
    }

    /** Hands what the screen answered back to the one that opened it. */
    static void answer(Activity caller, Activity screen) {
        // Calls the caller's onActivityResult with the recorded request code and the screen's
        // result code and intent, then runs 1500 ms so the caller can react.
        shadowOf(caller).callOnActivityResult(requestCodes.remove(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppTestSupport.run(1500);
    }

    @Test
    public void moveAMemberWithANewPostAndARoleFromThePickers() throws Exception {
        FragmentActivity tree = manage();
        tapItem(top(tree), R.id.department_list, 0);                 // 研发部
        tapItem(top(tree), R.id.member_list, 0);                     // 李娜
        Activity edit = next(tree);

        Activity departments = openFrom(edit, R.id.tv_orgname);
        // Picks the department whose id is 3, as the place check at the end of this test shows.
        tapRowShowing(departments, R.id.department_list, "销售部");
        answer(edit, departments);

        Activity posts = openFrom(edit, R.id.tv_gangwei);
        Activity create = openFrom(posts, R.id.top_submit_btn);      // 新建
        ((EditText) create.findViewById(R.id.et_post_name)).setText("测试工程师");
        Activity higher = openFrom(create, R.id.ll_choose_higher_post);
        tapRowShowing(higher, R.id.department_list, "工程师");
        answer(create, higher);
        // After the higher-post picker answers, the create screen shows the picked post's name.
        assertEquals("工程师", ((TextView) create.findViewById(R.id.tv_higher_post)).getText().toString());
        create.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        // The create screen's answer lets the post list reload, so the new post has a row to tap.
        answer(posts, create);
        tapRowShowing(posts, R.id.department_list, "工程师");          // deselect the current post
        tapRowShowing(posts, R.id.department_list, "测试工程师");
        posts.findViewById(R.id.submit_btn).performClick();
        answer(edit, posts);

        Activity roles = openFrom(edit, R.id.tv_juese);
        tapRowShowing(roles, R.id.department_list, "管理员");
        roles.findViewById(R.id.top_submit_btn).performClick();
        answer(edit, roles);
        // Roles are shown comma-joined in order, the existing role followed by the picked one.
        // They are saved in the same order as the roleid string "2,1".
        assertEquals("普通员工,管理员", ((TextView) edit.findViewById(R.id.tv_juese)).getText().toString());

        edit.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        JsonObject post = store("posts", "postname", "测试工程师");
        // The new post's parent is the chosen higher post, whose postid is "2".
        assertEquals("2", post.get("parentpostid").getAsString());
        JsonObject user = store("users", "userid", "U1002");
        assertEquals(3, place("U1002"));
        assertEquals(post.get("postid").getAsString(), user.get("postid").getAsString());
        assertEquals("2,1", user.get("roleid").getAsString());
    }

    @Test
    public void postPickerMarksOnlyTheMembersOwnPost() throws Exception {
        // Seeds a post with id 12 and assigns it to the member U1002 before any screen opens, so
        // the edit screen loads it as the current post.
        JsonObject lead = new JsonObject();
        lead.addProperty("postid", "12");
        lead.addProperty("postname", "测试主管");
        AppTestSupport.backend.store.table("posts").add(lead);
        store("users", "userid", "U1002").addProperty("postid", "12");
        FragmentActivity tree = manage();
        tapItem(top(tree), R.id.department_list, 0);                 // 研发部
        tapItem(top(tree), R.id.member_list, 0);                     // 李娜
        Activity edit = next(tree);

        Activity posts = openFrom(edit, R.id.tv_gangwei);
        // Submitting without any tap returns only the member's own post, and the edit screen shows
        // its name.
        posts.findViewById(R.id.submit_btn).performClick();
        answer(edit, posts);
        assertEquals("测试主管", ((TextView) edit.findViewById(R.id.tv_gangwei)).getText().toString());
    }

    @Test
    public void departmentDetailListsItsStaffAndOpensOneToEdit() throws Exception {
        Activity main = AppTestSupport.signIn("13800000001", "123456");
        // Loads the department with id "3" from the signed-in user's company and opens its detail
        // screen directly through ActivityNavigator.
        com.altebex.yiyuntong.model.DepartmentData sales = com.altebex.yiyuntong.session.ContactRepository.getDepartmentWithChildren(
                com.altebex.yiyuntong.session.UserSession.getInstance().getUserData().getDbcid(), "3");
        new com.altebex.yiyuntong.action.ActivityNavigator(main).openDepartmentDetail(sales, 16);
        Activity detail = next(main);
        tapRowShowing(detail, R.id.contact_list, "王强");
        // Tapping a staff row starts the member edit screen, carrying the contact under the
        // "contactData" extra.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(ContactInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("王强", ((com.altebex.yiyuntong.model.ContactData) edit.getParcelableExtra("contactData")).getUsername());
    }

    @Test
    public void tappingTheDepartmentDetailHeaderOpensNothing() throws Exception {
        Activity main = AppTestSupport.signIn("13800000001", "123456");
        com.altebex.yiyuntong.model.DepartmentData sales = com.altebex.yiyuntong.session.ContactRepository.getDepartmentWithChildren(
                com.altebex.yiyuntong.session.UserSession.getInstance().getUserData().getDbcid(), "3");
        new com.altebex.yiyuntong.action.ActivityNavigator(main).openDepartmentDetail(sales, 16);
        Activity detail = next(main);
        ListView list = detail.findViewById(R.id.contact_list);
        // Position 0 is the header row. It is taken from AppTestSupport.row so it is the laid-out
        // view, and tapping it must start nothing and leave the screen open.
        list.performItemClick(AppTestSupport.row(list, 0), 0, 0);
        AppTestSupport.run(300);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }
}
