/*
 * Signs in as the first seeded user on a fresh backend. It then opens the member picker with a
 * count, a create-chat flag and one preselected member id. Next it walks the department tree
 * through the OrganizationTest helpers and picks one colleague. Submitting must return RESULT_OK
 * with exactly that contact.
 */
package com.altebex.yiyuntong.activity.addressbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.model.ContactData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops the backend itself rather than extending SignedInTest, and signs in inside the
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseMemberTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void pickAColleagueThroughTheDepartmentTree() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMemberActivity.class);
        intent.putExtra("count", 5);
        intent.putExtra("isCreateChat", true);
        intent.putExtra("selectedMembers", "U1001");
        ChooseMemberActivity picker = AppTestSupport.open(ChooseMemberActivity.class, intent);
        AppTestSupport.run(500);

        // Enters the picker's department tree; the longer run lets its data arrive from the
        // backend before the taps.
        picker.findViewById(R.id.v_my_group).performClick();
        AppTestSupport.run(1000);
        OrganizationTest.tapItem(OrganizationTest.top(picker), R.id.department_list, 0);          // 研发部
        OrganizationTest.tapItem(OrganizationTest.top(picker), R.id.member_list, 1);             // 李娜, below the "check all" row
        picker.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(300);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker returns its choice as a parcelable ContactData list under the extra
        // "selected".
        ArrayList<ContactData> selected = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selected");
        assertEquals(1, selected.size());
        assertEquals("李娜", selected.get(0).getUsername());
    }
}
