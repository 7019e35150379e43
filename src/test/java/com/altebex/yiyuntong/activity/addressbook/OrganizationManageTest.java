package com.altebex.yiyuntong.activity.addressbook;

import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.next;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.tapItem;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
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
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** The admin opens 管理 on the organization page: the department tree in manage mode. */
    private static FragmentActivity manage() throws Exception {
        OrganizationFragment org = OrganizationTest.openOrganization("13800000001");
        org.getView().findViewById(R.id.v_manage).performClick();
        return (FragmentActivity) next(org.getActivity());
    }

    private static JsonObject store(String table, String field, String value) {
        return AppTestSupport.backend.store.find(table, field, value);
    }

    @Test
    public void addADepartmentUnderTheCompany() throws Exception {
        FragmentActivity tree = manage();
        top(tree).getView().findViewById(R.id.add_department_btn).performClick();
        Activity add = next(tree);
        ((EditText) add.findViewById(R.id.et_organizename)).setText("市场部");
        add.findViewById(R.id.top_submit_btn).performClick();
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
        top(tree).getView().findViewById(R.id.edit_department_btn).performClick();
        Activity settings = next(tree);
        assertEquals("研发部", ((EditText) settings.findViewById(R.id.et_org_name)).getText().toString());

        settings.findViewById(R.id.btn_delete_org).performClick();
        assertEquals("部门还存在人员，无法删除部门", ShadowToast.getTextOfLatestToast());

        ((EditText) settings.findViewById(R.id.et_org_name)).setText("研发中心");
        settings.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("研发中心", store("departments", "orgid", "2").get("orgname").getAsString());
        assertEquals("2", store("users", "userid", "U1002").get("orgid").getAsString());
    }

    @Test
    public void deleteAnEmptyDepartment() throws Exception {
        FragmentActivity tree = manage();
        top(tree).getView().findViewById(R.id.add_department_btn).performClick();
        Activity add = next(tree);
        ((EditText) add.findViewById(R.id.et_organizename)).setText("临时组");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        int id = store("departments", "orgname", "临时组").get("orgid").getAsInt();

        Intent edit = new Intent(tree, DepartmentSettingActivity.class).putExtra("departmentId", id);
        Activity settings = AppTestSupport.open(DepartmentSettingActivity.class, edit);
        AppTestSupport.run(1500);
        settings.findViewById(R.id.btn_delete_org).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1500);
        assertNull(store("departments", "orgname", "临时组"));
    }

    @Test
    public void addStaffToTheCompany() throws Exception {
        FragmentActivity tree = manage();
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
        assertEquals(-1, user.get("orgid").getAsInt());
        assertTrue(add.isFinishing());
    }

    @Test
    public void editThenRemoveAMember() throws Exception {
        FragmentActivity tree = manage();
        tapItem(top(tree), R.id.department_list, 0);                 // 研发部
        tapItem(top(tree), R.id.member_list, 0);                     // 李娜
        Activity edit = next(tree);
        ((EditText) edit.findViewById(R.id.tv_user_name)).setText("李娜娜");
        edit.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("李娜娜", store("users", "userid", "U1002").get("username").getAsString());

        edit = AppTestSupport.open(ContactInfoEditActivity.class, edit.getIntent());
        AppTestSupport.run(1000);
        edit.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(1500);
        assertNull(store("users", "userid", "U1002"));
    }
}
