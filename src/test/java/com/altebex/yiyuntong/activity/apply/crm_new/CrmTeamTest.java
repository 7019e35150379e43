/*
 * Exercises the customer team screen: the owner row shows first, a collaborator is added through
 * the member picker, and then ownership moves to another picked member. The picker is never
 * started. Each click's Intent is captured and answered with receiveResult, using the Intent built
 * by picked, which carries one member under "selected". Assertions check toasts, the nested
 * collaborator list in the owner row, and the seeded customer JSON that the backend rewrites.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustGroupMemberActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class CrmTeamTest extends SignedInTest {

    /** The owner adds a collaborator picked from the members, then hands the customer over. */
    @Test
    public void addCollaboratorThenTransferOwner() throws Exception {
        JsonObject c = CrmContactsTest.seedCustomer(5104L, "金桥印务", 1);
        // The customer id is passed as the string form of the seeded id.
        CustGroupMemberActivity team = AppTestSupport.open(CustGroupMemberActivity.class,
                CustGroupMemberActivity.createIntent(RuntimeEnvironment.getApplication(), "5104", 1));
        AppTestSupport.run(1000);
        RecyclerView rows = CrmContactsTest.laidOut(team, R.id.rv_group_member);
        View owner = rows.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 of the member list is the owner row.
        assertEquals("张伟", ((TextView) owner.findViewById(R.id.tv_user_name)).getText().toString());

        owner.findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(team).getNextStartedActivity();
        // receiveResult routes the built Intent back to the team screen as the answer to the
        // picker Intent it started.
        shadowOf(team).receiveResult(pick, Activity.RESULT_OK, picked("U1002", "李娜"));
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("成功添加协作人"));
        rows = CrmContactsTest.laidOut(team, R.id.rv_group_member);
        // The collaborator list is nested inside the owner row and is not laid out with the outer
        // list. measure(0, 0) passes UNSPECIFIED specs, and a phone-sized layout makes it bind its
        // rows so the lookup below finds a holder.
        RecyclerView partners = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_partner);
        partners.measure(0, 0);
        partners.layout(0, 0, 1080, 1920);
        assertEquals("李娜", ((TextView) partners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_partner_name)).getText().toString());

        // This top button starts a second picker, and its result is treated as the new owner.
        team.findViewById(R.id.top_submit_btn).performClick();
        pick = shadowOf(team).getNextStartedActivity();
        shadowOf(team).receiveResult(pick, Activity.RESULT_OK, picked("U1003", "王强"));
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("成功转移负责人"));
        // The seeded object's userid now holds the picked member's id, showing the backend applied
        // the transfer.
        assertEquals("U1003", c.get("userid").getAsString());
        assertTrue(team.isFinishing());
    }

    /**
     * Builds the picker's answer: one ContactData with only userid and name set, in an ArrayList
     * under the "selected" extra.
     */
    private static Intent picked(String userid, String name) {
        ContactData member = new ContactData();
        member.setUserid(userid);
        member.setUsername(name);
        ArrayList<ContactData> selected = new ArrayList<>();
        selected.add(member);
        return new Intent().putParcelableArrayListExtra("selected", selected);
    }
}
