/*
 * Drives the distributor order screens end to end against the test backend. Customer and linkman
 * rows are seeded into its dmsCustomers and dmsLinkmen tables to feed the pickers, and the
 * dmsOrders table is read back to check what a submit stored. Each test opens DMSOrderAddActivity.
 * It then opens the picker or line-item screen from the intent the add screen started, acts there,
 * and checks the result back on the same add-screen instance. Two tests also scan the EventBus log
 * output to check which subscribers reacted to a pick.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.DMSContactsActivity;
import com.altebex.yiyuntong.activity.apply.distributor.official_client.DTOfficialActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.OrderAddDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.ProductListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DmsOrderTest extends SignedInTest {

    /** An order for a formal customer picked from the list is stored with what was entered, in the first state. */
    @Test
    public void createOrderForFormalCustomer() throws Exception {
        // A customer row with the fields the formal-customer list reads. id is numeric while
        // custid is a string, and the empty tagModels array gives it no tags.
        JsonObject c = new JsonObject();
        c.addProperty("custid", "7001");
        c.addProperty("id", 7001L);
        c.addProperty("custname", "青松电子");
        c.addProperty("state", "A");
        c.addProperty("owner", "U1001");
        c.add("tagModels", new JsonArray());
        AppTestSupport.backend.store.table("dmsCustomers").add(c);

        DMSOrderAddActivity add = AppTestSupport.open(DMSOrderAddActivity.class);
        AppTestSupport.run(1000);
        add.findViewById(R.id.tv_client_name).performClick();
        // The picker is opened from the intent the client-name click recorded, so it gets the
        // extras the add screen passed.
        DTOfficialActivity formal = AppTestSupport.open(DTOfficialActivity.class, shadowOf(add).getNextStartedActivity());
        AppTestSupport.run(1000);
        // Index 0 is expected to be the seeded customer; the name check below confirms it.
        DmsCustomerTest.row(formal.findViewById(R.id.rl_crm_customer_list), 0).performClick();
        AppTestSupport.run(300);
        assertTrue(formal.isFinishing());
        assertEquals("青松电子", ((TextView) add.findViewById(R.id.tv_client_name)).getText().toString());

        add.findViewById(R.id.tv_order_type).performClick();
        // The order-type chooser is a popup window, so its list is reached through the application
        // shadow's latest popup rather than through the activity's own views.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        // Positions given to performItemClick count header views, so adding getHeaderViewsCount
        // selects the first real type; with one header this is position 1.
        shadowOf(types).performItemClick(types.getHeaderViewsCount());
        assertEquals("新购", ((TextView) add.findViewById(R.id.tv_order_type)).getText().toString());
        // A submit before the contract number is entered is refused with a toast. The next lines
        // fill the number and a date and submit again.
        add.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("请输入合同编号！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_order_number)).setText("DMS-7001");
        add.findViewById(R.id.tv_order_date).performClick();
        // Pressing save in the date popup accepts the date it shows by default, which is enough
        // for the order to be stored.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_btn).performClick();
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);

        // Exactly one stored order shows that the refused first submit wrote nothing.
        assertEquals(1, AppTestSupport.backend.store.table("dmsOrders").size());
        JsonObject order = AppTestSupport.backend.store.table("dmsOrders").get(0).getAsJsonObject();
        assertEquals("DMS-7001", order.get("contractno").getAsString());
        assertEquals("新购", order.get("type").getAsString());
        assertEquals("提交", order.get("state").getAsString());
        // A successful submit also finishes the add screen.
        assertTrue(add.isFinishing());

        // The order is listed under all orders and opens for its creator; without items it cannot be submitted.
        DMSOrderActivity orders = AppTestSupport.open(DMSOrderActivity.class);
        AppTestSupport.run(1000);
        // The list row shows the customer name and the contract number with its label prefix.
        View row = DmsCustomerTest.row(orders.findViewById(R.id.rv_order), 0);
        assertEquals("青松电子", ((TextView) row.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("合同编号：DMS-7001", ((TextView) row.findViewById(R.id.tv_order_number)).getText().toString());
        row.performClick();
        DMSOrderDetailActivity detail = AppTestSupport.open(DMSOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        AppTestSupport.run(1000);
        assertEquals("青松电子", ((TextView) detail.findViewById(R.id.tv_company)).getText().toString());
        // Submitting from the detail screen shows a dialog. Tapping its v_item_2 option leads to
        // the line-item check, which answers with a toast because the order has no lines.
        detail.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_item_2).performClick();
        assertEquals("还未添加订单明细", ShadowToast.getTextOfLatestToast());
    }

    /** On a new order a line item is added, then tapped and its discount changed; the order's total shows the new amount once. */
    @Test
    public void editedLineChangesTotal() throws Exception {
        DMSOrderAddActivity add = AppTestSupport.open(DMSOrderAddActivity.class);
        ((androidx.viewpager.widget.ViewPager) add.findViewById(R.id.vp_order_add)).setCurrentItem(1);
        AppTestSupport.run(300);
        add.findViewById(R.id.v_add_detail).performClick();
        // The line editor, and then the product list, are each opened from the intent their parent
        // started.
        OrderAddDetailActivity line = AppTestSupport.open(OrderAddDetailActivity.class, shadowOf(add).getNextStartedActivity());
        line.findViewById(R.id.tv_production).performClick();
        ProductListActivity products = AppTestSupport.open(ProductListActivity.class, shadowOf(line).getNextStartedActivity());
        AppTestSupport.run(800);
        DmsCustomerTest.row(products.findViewById(R.id.rv_product), 0).performClick();
        AppTestSupport.run(300);
        ((EditText) line.findViewById(R.id.et_user_number)).setText("50");
        ((EditText) line.findViewById(R.id.et_user_number_price)).setText("13000");
        ((EditText) line.findViewById(R.id.et_discounts_price)).setText("200");
        // The opening date is set from the date popup's default by pressing save.
        line.findViewById(R.id.tv_open_account_date).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_btn).performClick();
        line.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(300);
        // The total view is kept and read again after the edit, so the second check sees this same
        // view being updated.
        TextView total = add.findViewById(R.id.tv_total_price);
        assertEquals("12800.0元", total.getText().toString());

        // Tapping the stored line reopens OrderAddDetailActivity for editing, where the line is
        // saved with tv_save instead of top_submit_btn.
        DmsCustomerTest.row(add.findViewById(R.id.rv_order_details), 0).performClick();
        OrderAddDetailActivity edit = AppTestSupport.open(OrderAddDetailActivity.class, shadowOf(add).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_discounts_price)).setText("1000");
        edit.findViewById(R.id.tv_save).performClick();
        AppTestSupport.run(300);
        assertTrue(edit.isFinishing());
        // With the discount raised to 1000 the total is 13000 − 1000 = 12000.0元. Had the edit been
        // appended as a second line, it would read 12800 + 12000 = 24800.0元 instead.
        assertEquals("12000.0元", total.getText().toString());
    }

    /** A customer picked for a new order fills the form, and the form's contact handler leaves that event alone. */
    @Test
    public void pickedCustomerIsNoContact() throws Exception {
        // Its own customer, so that the picker has a row to choose.
        JsonObject c = new JsonObject();
        c.addProperty("custid", "7002");
        c.addProperty("id", 7002L);
        c.addProperty("custname", "白桦物流");
        c.addProperty("state", "A");
        c.addProperty("owner", "U1001");
        c.add("tagModels", new JsonArray());
        AppTestSupport.backend.store.table("dmsCustomers").add(c);

        DMSOrderAddActivity add = AppTestSupport.open(DMSOrderAddActivity.class);
        add.findViewById(R.id.tv_client_name).performClick();
        DTOfficialActivity formal = AppTestSupport.open(DTOfficialActivity.class, shadowOf(add).getNextStartedActivity());
        RecyclerView rows = formal.findViewById(R.id.rl_crm_customer_list);
        // until must report true once the adapter holds at least one customer, because row 0
        // cannot be clicked before the data arrives.
        assertTrue(AppTestSupport.until(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > 0));
        DmsCustomerTest.row(rows, 0).performClick();
        TextView client = add.findViewById(R.id.tv_client_name);
        // The picked name is awaited with until rather than read at once.
        assertTrue(AppTestSupport.until(() -> "白桦物流".equals(client.getText().toString())));
        // Any EventBus log line naming OrderBaseInfoEditFragment means that fragment's subscriber
        // handled the customer event. The loop fails on the first such line and shows its message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg, item.msg.contains("OrderBaseInfoEditFragment"));
        }
    }

    /** A contact picked for a new order fills its name and phone, and the form's customer handler leaves that event alone. */
    @Test
    public void pickedContactIsNoCustomer() throws Exception {
        // Seeds the customer with id 7003, which the linkman row below points to through its
        // custid.
        DmsCustomerListsTest.customer(7003, "红枫建材", "A");
        JsonObject l = new JsonObject();
        l.addProperty("linkid", "7004");
        l.addProperty("custid", "7003");
        l.addProperty("linkman", "吴刚");
        l.addProperty("phone", "13611112222");
        AppTestSupport.backend.store.table("dmsLinkmen").add(l);

        DMSOrderAddActivity add = AppTestSupport.open(DMSOrderAddActivity.class);
        add.findViewById(R.id.tv_client_name).performClick();
        DTOfficialActivity formal = AppTestSupport.open(DTOfficialActivity.class, shadowOf(add).getNextStartedActivity());
        RecyclerView rows = formal.findViewById(R.id.rl_crm_customer_list);
        assertTrue(AppTestSupport.until(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > 0));
        DmsCustomerTest.row(rows, 0).performClick();
        TextView client = add.findViewById(R.id.tv_client_name);
        assertTrue(AppTestSupport.until(() -> "红枫建材".equals(client.getText().toString())));

        // The customer is set first, because the seeded linkman belongs to custid 7003.
        add.findViewById(R.id.tv_contacts).performClick();
        DMSContactsActivity pick = AppTestSupport.open(DMSContactsActivity.class, shadowOf(add).getNextStartedActivity());
        RecyclerView people = pick.findViewById(R.id.rv_contacts);
        assertTrue(AppTestSupport.until(() -> ((BaseQuickAdapter<?, ?>) people.getAdapter()).getData().size() > 0));
        // The seeded linkman is taken at index 1, and the phone check below confirms which row was
        // picked.
        DmsCustomerTest.row(people, 1).performClick();
        TextView phone = add.findViewById(R.id.tv_phone);
        assertTrue(AppTestSupport.until(() -> "13611112222".equals(phone.getText().toString())));
        assertEquals("吴刚", ((TextView) add.findViewById(R.id.tv_contacts)).getText().toString());
        // The client name is unchanged after the contact pick, so the customer field did not react
        // to the contact event.
        assertEquals("红枫建材", client.getText().toString());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg, item.msg.contains("OrderBaseInfoEditFragment"));
        }
    }
}
