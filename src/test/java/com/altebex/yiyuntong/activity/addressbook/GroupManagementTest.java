/*
 * Covers company-group management against the test backend while signed in: unbinding a
 * subsidiary, searching for and inviting a company, and showing the message of a refused invite.
 * It also covers accepting or refusing a group invitation and restoring the saved order after a
 * reorder that fails. Tests act through the screens, then read the backend store's tables or wait
 * on toasts and adapter data. Some first reroute an endpoint to an error status so that the app's
 * failure path runs.
 */
package com.altebex.yiyuntong.activity.addressbook;

import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.groupmanagement.GroupManagementActivity;
import com.altebex.yiyuntong.activity.main.groupmanagement.GroupManagementAdapter;
import com.altebex.yiyuntong.activity.main.groupmanagement.GroupRlatOperationActivity;
import com.altebex.yiyuntong.activity.main.groupmanagement.InviteActivity;
import com.altebex.yiyuntong.activity.main.groupmanagement.InviteMeFragment;
import com.altebex.yiyuntong.activity.main.groupmanagement.InviteRecordActivity;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.PushMent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupManagementTest extends SignedInTest {

    @Test
    public void listASubsidiaryAndUnbindIt() throws Exception {
        Activity groups = AppTestSupport.open(GroupManagementActivity.class);
        AppTestSupport.run(1000);
        RecyclerView list = groups.findViewById(R.id.rv_companies);
        OrganizationTest.tapRow(list, 0);
        android.view.View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("示例科技华东分公司", ((TextView) item.findViewById(R.id.tv_company_name)).getText().toString());
        item.findViewById(R.id.v_operation).performClick();
        // Takes the first entry of the row's operation popup and confirms in the dialog. An empty
        // subCompanies table afterwards shows that the seed held this one subsidiary.
        SynergyTest.pickFromPopup(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        assertEquals(0, AppTestSupport.backend.store.table("subCompanies").size());
    }

    @Test
    public void searchACompanyByNameAndInviteIt() throws Exception {
        Activity invite = AppTestSupport.open(InviteActivity.class);
        EditText search = invite.findViewById(R.id.search_view);
        search.setText("远航");
        // The search runs from the keyboard's search action sent to the field, not from the text
        // change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.run(1000);
        RecyclerView list = invite.findViewById(R.id.rv_companies);
        assertEquals(1, list.getAdapter().getItemCount());
        OrganizationTest.tapRow(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_invite).performClick();
        AppTestSupport.run(1000);
        // The invite is checked on the backend side: invitesSent must hold a record with dbcId 3.
        assertNotNull(AppTestSupport.backend.store.find("invitesSent", "dbcId", "3"));
    }

    @Test
    public void anInviteTheServerRefusesShowsItsMessage() throws Exception {
        // The invite endpoint now answers status 1 with a message, and the app must show that
        // message as a toast.
        AppTestSupport.backend.route("/phone/com/group/company/invite/add", r -> Backend.status(1, "已邀请过该企业"));
        Activity invite = AppTestSupport.open(InviteActivity.class);
        EditText search = invite.findViewById(R.id.search_view);
        search.setText("远航");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = invite.findViewById(R.id.rv_companies);
        // Waits on conditions instead of a fixed run, because the search result and the toast each
        // arrive only after a backend request.
        assertTrue(AppTestSupport.until(() -> list.getAdapter().getItemCount() > 0));
        OrganizationTest.tapRow(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_invite).performClick();
        assertTrue(AppTestSupport.until(() -> "已邀请过该企业".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void acceptAGroupInvitationFromTheRecords() throws Exception {
        FragmentActivity records;
        // The answer comes after the screen's first frame, as over a real network.
        synchronized (AppTestSupport.backend.store) {
            records = (FragmentActivity) AppTestSupport.open(InviteRecordActivity.class);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        AppTestSupport.run(1000);
        InviteMeFragment inviteMe = null;
        // Keeps the last InviteMeFragment among the screen's fragments; its view holds the list of
        // invites awaiting an answer.
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof InviteMeFragment) {
                inviteMe = (InviteMeFragment) f;
            }
        }
        RecyclerView toAudit = inviteMe.getView().findViewById(R.id.rv_records_to_audit);
        // The seed has one pending invite. Agreeing empties invitesToMe and adds the inviting
        // group with dbcId 5 to parentGroups.
        assertEquals(1, toAudit.getAdapter().getItemCount());
        OrganizationTest.tapRow(toAudit, 0);
        android.view.View item = toAudit.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("示例控股集团", ((TextView) item.findViewById(R.id.tv_company_name)).getText().toString());
        item.findViewById(R.id.v_agree).performClick();
        AppTestSupport.run(1000);
        assertEquals(0, AppTestSupport.backend.store.table("invitesToMe").size());
        assertNotNull(AppTestSupport.backend.store.find("parentGroups", "dbcId", "5"));
    }

    @Test
    public void refuseAGroupInvitationFromItsPush() throws Exception {
        PushMent push = new PushMent();
        push.setPushname("集团邀请");
        push.setPushcontent("示例控股集团邀请贵公司加入集团");
        // The push payload is the pending invite's JSON from the store, which the operation screen
        // reads the inviting company from.
        push.setPushjson(AppTestSupport.backend.store.table("invitesToMe").get(0).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupRlatOperationActivity.class)
                .putExtra("args_push_ment", push);
        Activity operation = AppTestSupport.open(GroupRlatOperationActivity.class, intent);
        assertEquals("示例控股集团", ((TextView) operation.findViewById(R.id.tv_company)).getText().toString());
        operation.findViewById(R.id.v_reject).performClick();
        // Refusing takes effect only after the dialog's OK. The invite then leaves invitesToMe and
        // no parent group is added.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        assertEquals(0, AppTestSupport.backend.store.table("invitesToMe").size());
        assertTrue(AppTestSupport.backend.store.table("parentGroups").size() == 0);
    }

    /** A reorder the server fails to save is reported, and the list shows the saved order again. */
    @Test
    public void aFailedReorderShowsTheSavedOrderAgain() throws Exception {
        // deepCopy gives a separate object, so the new id, dbcId and name leave the seeded
        // subsidiary unchanged.
        com.google.gson.JsonObject second = AppTestSupport.backend.store.table("subCompanies").get(0).getAsJsonObject().deepCopy();
        second.addProperty("companyId", "G6");
        second.addProperty("dbcId", "6");
        second.addProperty("name", "示例科技华南分公司");
        AppTestSupport.backend.store.table("subCompanies").add(second);
        // The sort endpoint answers status -1, so saving any new order fails.
        AppTestSupport.backend.route("/phone/com/group/company/son/sort", r -> Backend.status(-1, "服务器异常"));
        Activity groups = AppTestSupport.open(GroupManagementActivity.class);
        RecyclerView list = groups.findViewById(R.id.rv_companies);
        GroupManagementAdapter adapter = (GroupManagementAdapter) list.getAdapter();
        // Both companies must be in the adapter before the drag.
        assertTrue(AppTestSupport.until(() -> adapter.getData().size() == 2));
        OrganizationTest.tapRow(list, 0);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Calls the adapter's drag callbacks directly, as a drag helper would: start, move row 0
        // onto row 1, end. The move swaps the rows locally at once.
        adapter.onItemDragStart(first);
        adapter.onItemDragMoving(first, list.findViewHolderForAdapterPosition(1));
        adapter.onItemDragEnd(first);
        // The swapped order shows right after the drag. Only once the failed save comes back do
        // the failure toast appear and the first company return to the top.
        assertEquals("示例科技华南分公司", ((Company) adapter.getData().get(0)).getName());
        assertTrue(AppTestSupport.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppTestSupport.until(() -> "示例科技华东分公司".equals(((Company) adapter.getData().get(0)).getName())));
    }
}
