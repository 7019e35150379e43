/*
 * Robolectric tests for the CRM contact screens. Each test seeds rows straight into
 * AppTestSupport.backend.store tables, opens a screen, clicks and types into it, and runs pending
 * work with run or until before asserting on list rows, toasts, dialogs or the store. Screens are
 * chained by taking the Intent the current activity started from its shadow and opening the target
 * activity with it, so each hop depends on the click before it having started exactly that
 * activity. List rows only have view holders after laidOut forces a layout pass, or after
 * AppTestSupport.row. Adapter positions count header views, so the first contact sits at
 * getHeaderLayoutCount() and position 0 is the header holding the search field.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.CrmContactsActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.CrmContactsAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.CustContactsActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.EditContactsActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustomerSelectionActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.CustContactsAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.PrivateSeaDetailActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CrmContactsTest extends SignedInTest {

    /**
     * Puts the JsonObject itself, not a copy, into crmCustomers and returns it, so the caller sees
     * later changes to the stored row. The owner is fixed to "U1001", invited to "1" and
     * createTime to now, so callers set only the id, name and position.
     */
    static JsonObject seedCustomer(long id, String name, int position) {
        JsonObject c = new JsonObject();
        c.addProperty("companyId", id);
        c.addProperty("companyName", name);
        c.addProperty("position", position);
        c.addProperty("userid", "U1001");
        c.addProperty("invited", "1");
        c.addProperty("createTime", System.currentTimeMillis());
        AppTestSupport.backend.store.table("crmCustomers").add(c);
        return c;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs of size 0, and layout gives the list a 1080x1920
     * frame, so the RecyclerView binds holders for the positions that fit. Without this pass
     * findViewHolderForAdapterPosition returns null; call it again after the data changes so the
     * new rows are bound.
     */
    static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView rows = screen.findViewById(id);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /** From the customer detail, a contact added to the customer is listed under its contacts. */
    @Test
    public void addContactToCustomerFromDetail() throws Exception {
        seedCustomer(5101L, "青松电子", 1);
        // The detail is opened for the id just seeded, 5101, through the screen's own
        // createIntent.
        PrivateSeaDetailActivity detail = AppTestSupport.open(PrivateSeaDetailActivity.class,
                PrivateSeaDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 5101L));
        AppTestSupport.run(1000);
        detail.findViewById(R.id.ll_contacts).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once.
        Intent open = shadowOf(detail).getNextStartedActivity();
        CustContactsActivity contacts = AppTestSupport.open(CustContactsActivity.class, open);
        AppTestSupport.run(1000);
        contacts.findViewById(R.id.iv_add_customer).performClick();
        // addIntent is kept because receiveResult must later be given the same intent the contacts
        // screen started, to match its request code.
        Intent addIntent = shadowOf(contacts).getNextStartedActivity();
        CustContactsAddActivity add = AppTestSupport.open(CustContactsAddActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.et_name)).setText("王芳");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13700001111");
        ((EditText) add.findViewById(R.id.et_post)).setText("采购经理");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        // showedToast searches every toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("保存成功"));

        // Robolectric does not carry the add screen's finish back to its caller, so RESULT_OK is
        // delivered by hand before the list is expected to reload.
        shadowOf(contacts).receiveResult(addIntent, Activity.RESULT_OK, null);
        AppTestSupport.run(1000);
        RecyclerView rows = laidOut(contacts, R.id.rv_contacts);
        // Exactly one row: this test seeds no linkman for customer 5101, so only the contact just
        // added is listed.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("王芳", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("采购经理", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_post)).getText().toString());
    }

    /** All contacts are listed and searched; one added for a customer picked from the private sea joins the list. */
    @Test
    public void allContactsListSearchAndAdd() throws Exception {
        seedCustomer(5102L, "远航物流", 1);
        // The linkman is tied to customer 5102 through companyid and companyname.
        JsonObject l = new JsonObject();
        l.addProperty("linkmanid", "L5102");
        l.addProperty("companyid", 5102L);
        l.addProperty("companyname", "远航物流");
        l.addProperty("contacts", "赵敏");
        l.addProperty("phone", "13600002222");
        l.addProperty("firstLetter", "Z");
        AppTestSupport.backend.store.table("crmLinkmen").add(l);

        CrmContactsActivity all = AppTestSupport.open(CrmContactsActivity.class);
        AppTestSupport.run(1000);
        RecyclerView rows = laidOut(all, R.id.rv_contacts);
        // Data size is asserted on getData, because getItemCount also counts the header views.
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("赵敏", name(rows, adapter.getHeaderLayoutCount()));

        all.findViewById(R.id.v_add_contact).performClick();
        CrmContactsAddActivity add = AppTestSupport.open(CrmContactsAddActivity.class, shadowOf(all).getNextStartedActivity());
        add.findViewById(R.id.tv_client_name).performClick();
        CustomerSelectionActivity pick = AppTestSupport.open(CustomerSelectionActivity.class, shadowOf(add).getNextStartedActivity());
        AppTestSupport.run(1000);
        RecyclerView customers = laidOut(pick, R.id.rv_customers);
        // The first customer row is taken to be the seeded 远航物流. The next assertion shows the pick
        // is written back into the add screen without any receiveResult.
        customers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("远航物流", ((TextView) add.findViewById(R.id.tv_client_name)).getText().toString());
        ((EditText) add.findViewById(R.id.et_name)).setText("钱进");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13600003333");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("添加成功！"));
        // find returns the first crmLinkmen row whose contacts equals the name, and its companyid
        // read as a string must be the picked customer's id, 5102.
        assertEquals("5102", AppTestSupport.backend.store.find("crmLinkmen", "contacts", "钱进").get("companyid").getAsString());

        // No result is delivered here, unlike the first test, and the adapter from before is
        // reused, so that same adapter instance must already hold the added contact.
        rows = laidOut(all, R.id.rv_contacts);
        assertEquals(2, adapter.getData().size());
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_view)).setText("钱");
        rows = laidOut(all, R.id.rv_contacts);
        // The filter "钱" keeps only 钱进 and drops 赵敏, so the first data row again sits right after
        // the headers.
        assertEquals(1, adapter.getData().size());
        assertEquals("钱进", name(rows, adapter.getHeaderLayoutCount()));
    }

    /** Where the company has set no service-order process: a contact's detail opens and is not left behind the loading dialog. */
    @Test
    public void contactDetailWithoutServiceProcess() throws Exception {
        // The table is emptied in place, keeping the same JsonArray the store holds, so the
        // backend has no service-process steps to return.
        com.google.gson.JsonArray steps = AppTestSupport.backend.store.table("crmServiceProcess");
        while (steps.size() > 0) {
            steps.remove(0);
        }
        // Both cached flows in the session's CRM data are cleared, so the detail cannot fall back
        // on a flow left by an earlier test.
        UserSession.getInstance().getCrmData().setSalesOrderFlow(null);
        UserSession.getInstance().getCrmData().setServiceOrderFlow(null);
        seedCustomer(5103L, "蓝海船务", 1);
        JsonObject l = new JsonObject();
        l.addProperty("linkmanid", "L5103");
        l.addProperty("companyid", 5103L);
        l.addProperty("companyname", "蓝海船务");
        l.addProperty("contacts", "孙丽");
        l.addProperty("phone", "13600004444");
        l.addProperty("firstLetter", "S");
        AppTestSupport.backend.store.table("crmLinkmen").add(l);

        CrmContactsActivity all = AppTestSupport.open(CrmContactsActivity.class);
        RecyclerView rows = all.findViewById(R.id.rv_contacts);
        // until polls the condition and returns whether it came true; the adapter is null-checked
        // because it may be set only once the load completes.
        assertTrue(AppTestSupport.until(() -> rows.getAdapter() != null && ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 1));
        AppTestSupport.row(rows, ((BaseQuickAdapter) rows.getAdapter()).getHeaderLayoutCount()).performClick();
        EditContactsActivity detail = AppTestSupport.open(EditContactsActivity.class, shadowOf(all).getNextStartedActivity());
        assertEquals("孙丽", ((EditText) detail.findViewById(R.id.et_contact_name)).getText().toString());
        // Passes once the most recently created dialog is no longer showing.
        assertTrue(AppTestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** No contacts at first: once one is added, a search that finds none still shows the search field. */
    @Test
    public void searchFindingNoneAfterFirstContactKeepsSearchField() throws Exception {
        // No linkman is seeded, so the contacts list starts with no data rows.
        seedCustomer(5104L, "白鹭科技", 1);
        CrmContactsActivity all = AppTestSupport.open(CrmContactsActivity.class);
        RecyclerView rows = all.findViewById(R.id.rv_contacts);
        assertTrue(AppTestSupport.until(() -> rows.getAdapter() != null));
        all.findViewById(R.id.v_add_contact).performClick();
        CrmContactsAddActivity add = AppTestSupport.open(CrmContactsAddActivity.class, shadowOf(all).getNextStartedActivity());
        add.findViewById(R.id.tv_client_name).performClick();
        CustomerSelectionActivity pick = AppTestSupport.open(CustomerSelectionActivity.class, shadowOf(add).getNextStartedActivity());
        RecyclerView customers = pick.findViewById(R.id.rv_customers);
        assertTrue(AppTestSupport.until(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() > 0));
        // With customers listed, the first row is picked for the new contact.
        AppTestSupport.row(customers, 0).performClick();
        ((EditText) add.findViewById(R.id.et_name)).setText("周航");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13600005555");
        add.findViewById(R.id.top_submit_btn).performClick();
        // The adapter is read only now, and the wait below expects the added contact to reach this
        // same instance.
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        assertTrue(AppTestSupport.until(() -> adapter.getData().size() == 1));

        ((EditText) AppTestSupport.row(rows, 0).findViewById(R.id.search_view)).setText("吴");
        assertEquals(0, adapter.getData().size());
        // Even with no data, position 0 must still hold the header with its search field.
        assertTrue(AppTestSupport.row(rows, 0).findViewById(R.id.search_view) != null);
    }

    /**
     * Needs a laid-out list, or the holder is null. Position counts headers, so callers pass
     * getHeaderLayoutCount() for the first contact.
     */
    private static String name(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }
}
