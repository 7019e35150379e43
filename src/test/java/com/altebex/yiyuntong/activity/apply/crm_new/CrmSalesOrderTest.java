/*
 * Drives the sales-order screens end to end under Robolectric against an in-process backend whose
 * tables the tests seed and read back. Each test seeds orders as JSON rows with seedOrder, and may
 * reshape one with waitingOnMe so it waits on U1001 at step 2. It then opens each next screen by
 * taking the intent a click queued and building that activity with AppTestSupport.open. Results
 * between screens are handed back with receiveResult, as giveOpinion does for the opinion editor.
 * Assertions often read the seeded JsonObject itself, so they rely on the backend updating stored
 * rows in place.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustDynamicAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.officialclient.OfficialClientActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.SaleProductActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.GatheringInfoActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.GatheringInfoAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderAddDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderSearchActivity;
import com.altebex.yiyuntong.activity.main.actives.ActivesTest;
import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

public class CrmSalesOrderTest extends SignedInTest {

    /** A sales order for a formal customer picked from the list is saved with what was entered. */
    @Test
    public void createSalesOrderForFormalCustomer() throws Exception {
        // Seeds a customer row for the formal-customer picker to list at position 0; its companyId
        // 5003 is what the saved order must carry as custId.
        JsonObject c = new JsonObject();
        c.addProperty("companyId", 5003L);
        c.addProperty("companyName", "西岭软件");
        c.addProperty("position", 3);
        c.addProperty("userid", "U1001");
        c.addProperty("invited", "1");
        AppTestSupport.backend.store.table("crmCustomers").add(c);

        OrderAddActivity add = AppTestSupport.open(OrderAddActivity.class);
        AppTestSupport.run(1000);
        // The first submit comes before any field is filled, so the form's check for a missing
        // customer has to fire and show its toast.
        add.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("请选择客户名称！", ShadowToast.getTextOfLatestToast());

        // Tapping the customer field queues an intent for the picker; getNextStartedActivity takes
        // that intent and open builds the picker from it.
        add.findViewById(R.id.tv_client_name).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        OfficialClientActivity formal = AppTestSupport.open(OfficialClientActivity.class, pick);
        AppTestSupport.run(1000);
        RecyclerView rows = formal.findViewById(R.id.rl_crm_customer_list);
        // measure(0, 0) passes an UNSPECIFIED spec and layout gives the list a 1080x1920 frame;
        // without a layout pass RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.run(300);
        // Picking a row must both finish the picker and copy the chosen customer's name into the
        // order form.
        assertTrue(formal.isFinishing());
        assertEquals("西岭软件", ((TextView) add.findViewById(R.id.tv_client_name)).getText().toString());

        add.findViewById(R.id.tv_order_type).performClick();
        // The order-type choices sit in a popup ListView; performItemClick counts header views in
        // its position, so headers + 1 selects the second choice, e.g. position 1 when there are
        // no headers.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        shadowOf(types).performItemClick(types.getHeaderViewsCount() + 1);
        assertEquals("二次销售", ((TextView) add.findViewById(R.id.tv_order_type)).getText().toString());
        ((EditText) add.findViewById(R.id.et_order_number)).setText("HT-2026-001");
        // The date popup is confirmed without changing anything, so the date it opens on is taken;
        // the regex only checks that the field starts with a yyyy-MM-dd date.
        add.findViewById(R.id.tv_order_date).performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        date.getContentView().findViewById(R.id.save_btn).performClick();
        String picked = ((TextView) add.findViewById(R.id.tv_order_date)).getText().toString();
        assertTrue(picked, picked.matches("\\d{4}-\\d{2}-\\d{2}.*"));

        // This submit has customer, type, number and date filled, so the order should be posted;
        // run(1500) gives the request time to come back before the table is read.
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals(1, AppTestSupport.backend.store.table("crmOrders").size());
        JsonObject order = AppTestSupport.backend.store.table("crmOrders").get(0).getAsJsonObject();
        assertEquals("HT-2026-001", order.get("contract").getAsString());
        // custId is compared as a string, so the check passes whether the stored value is the
        // number 5003 or the text "5003".
        assertEquals("5003", order.get("custId").getAsString());
        assertEquals("submit", order.get("opKey").getAsString());
        // The form finishing after a save is part of the expected flow; the list opened next is a
        // fresh screen that loads from the backend.
        assertTrue(add.isFinishing());

        // The order is listed and opens for its creator, who cannot submit it without items.
        SalesOrderActivity list = AppTestSupport.open(SalesOrderActivity.class);
        AppTestSupport.run(1000);
        RecyclerView orders = list.findViewById(R.id.rv_order);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1920);
        // Row 0 has to be the new order, since crmOrders was just checked to hold exactly one row.
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("西岭软件", ((TextView) row.findViewById(R.id.tv_company)).getText().toString());
        row.performClick();
        OrderDetailActivity detail = AppTestSupport.open(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
        AppTestSupport.run(1000);
        assertEquals("西岭软件", ((TextView) detail.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("HT-2026-001", ((TextView) detail.findViewById(R.id.et_order_number)).getText().toString());
        // The submit control opens a choice dialog and v_item_2 is the choice taken; with the
        // order holding no items yet, the detail answers with the toast checked below.
        detail.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_item_2).performClick();
        assertEquals("还未添加订单明细", ShadowToast.getTextOfLatestToast());

        // The creator adds an item on the detail tab; it is saved to the order and listed there.
        detail.findViewById(R.id.v_add_detail).performClick();
        // The add-item screen is built from the detail's queued intent, and its product field in
        // turn queues the product picker.
        OrderAddDetailActivity item = AppTestSupport.open(OrderAddDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        item.findViewById(R.id.tv_production).performClick();
        Intent pickProduct = shadowOf(item).getNextStartedActivity();
        SaleProductActivity products = AppTestSupport.open(SaleProductActivity.class, pickProduct);
        AppTestSupport.run(1000);
        AppsTabTest.tapRow(products.findViewById(R.id.rv_sale_product), R.id.tv_condition, "协同办公");
        // The picker's result is handed to the item screen by hand, paired with the request intent
        // it answers, because the two activities are built separately.
        shadowOf(item).receiveResult(pickProduct, Activity.RESULT_OK, shadowOf(products).getResultIntent());
        ((EditText) item.findViewById(R.id.et_user_number)).setText("10");
        ((EditText) item.findViewById(R.id.et_user_number_price)).setText("800");
        ((EditText) item.findViewById(R.id.et_discounts_price)).setText("0");
        // The open-account date goes through the same confirm-without-change popup as the order
        // date.
        item.findViewById(R.id.tv_open_account_date).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_btn).performClick();
        item.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertTrue(item.isFinishing());
        // Reads the crmOrders row fetched earlier, so the new item is expected to be appended to
        // that stored order's orderDetails; index 0 is its only item.
        assertEquals("协同办公", order.getAsJsonArray("orderDetails").get(0).getAsJsonObject().get("productName").getAsString());
        // The detail's item list is expected to refresh by itself once the item screen finishes,
        // showing one group title that counts a single item.
        assertEquals(Arrays.asList("订单明细(1)"), AppsTabTest.texts(detail.findViewById(R.id.rv_order_details), R.id.tv_title));
        assertTrue(ActivesTest.texts(detail.findViewById(R.id.rv_order_details)).contains("协同办公|"));
    }

    /** Types the opinion into the screen that the detail opened for it and hands it back, as the user does. */
    static void giveOpinion(Activity detail, String text) {
        // getNextStartedActivity takes and removes a queued intent, so this must run right after
        // the click that opens the opinion screen and before anything else starts an activity.
        Intent opinion = shadowOf(detail).getNextStartedActivity();
        // The opinion screen is built from that exact intent so its result can be matched back to
        // the same request.
        RemarkEditActivity remark = AppTestSupport.open(RemarkEditActivity.class, opinion);
        ((EditText) remark.findViewById(R.id.remark_edit)).setText(text);
        remark.findViewById(R.id.top_submit_btn).performClick();
        // The result is delivered to the detail tied to the same intent; after this the detail
        // carries on, e.g. showing the approver popup in submitOrderToApprover.
        shadowOf(detail).receiveResult(opinion, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
    }

    /** The creator submits the order with an opinion to an approver picked for the next step; it moves on to that approver. */
    @Test
    public void submitOrderToApprover() throws Exception {
        // Order 7001 starts at the submit step held by U1001 and already has one item, so the
        // submit choice can go through.
        JsonObject o = seedOrder(7001);
        OrderDetailActivity detail = openOrder();
        // The number field shows the seeded contract, HT- plus the id.
        assertEquals("HT-7001", ((TextView) detail.findViewById(R.id.et_order_number)).getText().toString());
        detail.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_item_2).performClick();
        giveOpinion(detail, "同意，请审核");
        ListView auditors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        // headers + 1 picks the second approver in the popup, which the assertions below expect to
        // be U1002.
        shadowOf(auditors).performItemClick(auditors.getHeaderViewsCount() + 1);
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("订单提交成功！"));
        // These read the seeded object itself: the backend is expected to move it to the audit
        // step with U1002 as current handler.
        assertEquals("audit", o.get("opKey").getAsString());
        assertEquals("U1002", o.get("cuUserId").getAsString());
        // The opinion lives in a separate crmApprovals row, looked up by the order id given as
        // text.
        assertEquals("同意，请审核", AppTestSupport.backend.store.find("crmApprovals", "orderId", "7001").get("opinion").getAsString());
        assertTrue(detail.isFinishing());
    }

    /** After a date is picked on an order's detail, the order opened next builds its base-info tab without a failed delivery. */
    @Test
    public void orderDateThenOpenAgain() throws Exception {
        // Only the order row is needed here; no approval is involved.
        seedOrder(7001);
        OrderDetailActivity detail = openOrder();
        // Confirms the order-time popup on the first detail, then opens the order again in a
        // second detail screen without finishing the first.
        detail.findViewById(R.id.tv_order_time).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_btn).performClick();
        openOrder();
        // A failed EventBus dispatch is logged under the EventBus tag with the subscriber's class
        // name, so any such line naming the base-info fragment fails the test.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg, item.msg.contains("salesorder.OrderBaseInfoFragment"));
        }
    }

    /** A save the server answers with status 1 (not saved) ends the submit with the loading dialog closed. */
    @Test
    public void refusedSaveClosesTheLoadingDialog() throws Exception {
        seedOrder(7001);
        OrderDetailActivity detail = openOrder();
        // route answers the order-update endpoint with status 1 and a message, so the save is
        // refused by the server side.
        AppTestSupport.backend.route("/crm/phone/order/order-update", r -> Backend.status(1, "订单已变更"));
        detail.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_item_2).performClick();
        giveOpinion(detail, "同意，请审核");
        ListView auditors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        shadowOf(auditors).performItemClick(auditors.getHeaderViewsCount() + 1);
        // Right after the approver is picked the loading dialog has to be showing; until then
        // polls and reports whether it was dismissed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppTestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // A refused save keeps the detail open, unlike the successful submit, which finishes it.
        assertFalse(detail.isFinishing());
    }

    /** An installment added to the order from its detail is stored for the order and listed. */
    @Test
    public void addPaymentInstallment() throws Exception {
        // Order 7002 is only the parent for the new installment.
        seedOrder(7002);
        OrderDetailActivity detail = openOrder();
        // The installments screen comes from the detail, and its add button then opens the add
        // form.
        detail.findViewById(R.id.tv_gathering_info).performClick();
        GatheringInfoActivity installments = AppTestSupport.open(GatheringInfoActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTestSupport.run(1000);
        installments.findViewById(R.id.v_add).performClick();
        GatheringInfoAddActivity add = AppTestSupport.open(GatheringInfoAddActivity.class, shadowOf(installments).getNextStartedActivity());
        // The payee is expected to default to the seeded order's userName.
        assertEquals("张伟", ((TextView) add.findViewById(R.id.tv_payee)).getText().toString());
        ((EditText) add.findViewById(R.id.et_fund)).setText("首付款");
        ((EditText) add.findViewById(R.id.et_price)).setText("300");
        // Submitting without a payment time is rejected with a toast before the date popup is
        // used.
        add.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("请选择收款时间!", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.v_payee_date).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_btn).performClick();
        add.findViewById(R.id.top_submit_btn).performClick();
        // Once the date is set, submit opens a choice dialog and v_item_1 is the choice that
        // saves.
        ShadowDialog.getLatestDialog().findViewById(R.id.v_item_1).performClick();
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("添加成功!"));
        // The stored installment is found by its fund name; orderId is checked as text and money
        // as an int, so 300 typed into the form must arrive as the number 300.
        JsonObject saved = AppTestSupport.backend.store.find("crmInstallments", "fund", "首付款");
        assertEquals("7002", saved.get("orderId").getAsString());
        assertEquals(300, saved.get("money").getAsInt());

        RecyclerView rows = installments.findViewById(R.id.rv_gathering_info);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The row joins the fund name, a fixed label and the amount formatted as a double, so 300
        // shows as 300.0; the list is expected to reload after the save without being reopened.
        assertEquals("首付款收款300.0", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_gathering_info)).getText().toString());
    }

    /** The order's dynamics tab lists its dynamics; one added from the tab is stored for the order and joins the list. */
    @Test
    public void orderDynamics() throws Exception {
        seedOrder(7003);
        // A dynamic of order 7003 with visitType 0 and a visitWay, which the list turns into the
        // sentence checked below.
        JsonObject d = new JsonObject();
        d.addProperty("dynamicId", "D7003");
        d.addProperty("orderId", "7003");
        d.addProperty("userid", "U1001");
        d.addProperty("userName", "张伟");
        d.addProperty("visitType", 0);
        d.addProperty("visitWay", "电话");
        d.addProperty("visitTime", System.currentTimeMillis());
        AppTestSupport.backend.store.table("crmDynamics").add(d);
        OrderDetailActivity detail = openOrder();
        ((ViewPager) detail.findViewById(R.id.vp_order)).setCurrentItem(3);
        AppTestSupport.run(1000);
        RecyclerView rows = detail.findViewById(R.id.rv_cust_dynamic_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Position 0 holds the row with the add button and position 1 the first dynamic, so the
        // seeded dynamic is read at 1.
        assertEquals("与客户进行了电话", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_dynamic_content)).getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cust_dynamic_add).performClick();
        CustDynamicAddActivity add = AppTestSupport.open(CustDynamicAddActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTestSupport.run(500);
        // The visit-way field loads its choices into a popup, whose tv_submit accepts the choice
        // as it stands.
        add.findViewById(R.id.ll_visit_way).performClick();
        AppTestSupport.run(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        ((EditText) add.findViewById(R.id.et_content)).setText("确认续费意向");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("新增动态成功"));
        // The new dynamic is found by its content and must carry order 7003's id as text.
        assertEquals("7003", AppTestSupport.backend.store.find("crmDynamics", "visitContent", "确认续费意向").get("orderId").getAsString());
        // Three rows: the top row with the add button plus the seeded and the new dynamic, read
        // from the same adapter the tab already showed.
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /** From the CRM home's sales-order tile, the status filter narrows the list, and the search finds an order by its customer. */
    @Test
    public void filterAndSearchSalesOrders() throws Exception {
        // 7101 stays at submit for U1001, while 7102 is reshaped to wait on U1001 at the audit
        // step under another customer, so the two differ in both status and customer.
        seedOrder(7101);
        waitingOnMe(seedOrder(7102), "南山果业");
        CRMMainActivity home = AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1000);
        // The tile's click queues the list's intent, which open then uses to build the list.
        AppsTabTest.tapRow(home.findViewById(R.id.rv_grid), R.id.iv_app_name, "销售订单");
        SalesOrderActivity list = AppTestSupport.open(SalesOrderActivity.class, shadowOf(home).getNextStartedActivity());
        AppTestSupport.run(1000);
        // Both orders appear, in this order, before any filter is set.
        assertEquals(Arrays.asList("东篱茶业", "南山果业"), companies(list.findViewById(R.id.rv_order)));

        list.findViewById(R.id.crm_filter_layout).performClick();
        AppTestSupport.run(300);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is measured with EXACTLY 1080x1920 specs and laid out by hand so the
        // pager and its rows have sizes and child views for tapRow to find.
        filter.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        filter.layout(0, 0, 1080, 1920);
        // getChildAt(0) is the pager's first attached page, the status list, not a page chosen by
        // index.
        RecyclerView statuses = (RecyclerView) ((ViewGroup) filter.findViewById(R.id.vp_condition)).getChildAt(0);
        AppsTabTest.tapRow(statuses, R.id.tv_condition, "审核");
        filter.findViewById(R.id.v_confirm).performClick();
        AppTestSupport.run(1000);
        // After the status filter only the order at the audit step remains.
        assertEquals(Arrays.asList("南山果业"), companies(list.findViewById(R.id.rv_order)));

        list.findViewById(R.id.v_search).performClick();
        SalesOrderSearchActivity search = AppTestSupport.open(SalesOrderSearchActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_view)).setText("东篱");
        AppTestSupport.run(1000);
        RecyclerView found = search.findViewById(R.id.rv_order);
        assertEquals(Arrays.asList("东篱茶业"), companies(found));
        // getChildAt(0) is the first row companies() has just laid out.
        found.getChildAt(0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        // The intent carries the order as a Serializable extra keyed "Order"; SO7101 comes from
        // seedOrder's "SO" + id.
        assertEquals("SO7101", ((com.altebex.yiyuntong.model.Order) open.getSerializableExtra("Order")).getOrderNo());
    }

    /** With no sales flow set up for the company, the sales-order list still draws its orders. */
    @Test
    public void orderListIsDrawnWithoutASalesFlow() throws Exception {
        // The flow table is emptied by removing index 0 until nothing is left.
        com.google.gson.JsonArray flow = AppTestSupport.backend.store.table("crmOrderProcess");
        while (flow.size() > 0) {
            flow.remove(0);
        }
        // the flow an earlier test's CRM screens loaded into the session
        com.altebex.yiyuntong.session.UserSession.getInstance().getCrmData().setSalesOrderFlow(null);
        seedOrder(7501);
        SalesOrderActivity list = AppTestSupport.open(SalesOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_order);
        // until polls because the list gets no fixed run time here; it succeeds once the seeded
        // order's customer is among the laid-out rows.
        assertTrue(AppTestSupport.until(() -> companies(rows).contains("东篱茶业")));
        // Drawing into a 1080x4000 ARGB bitmap runs the rows' draw code; any exception thrown
        // there fails the test, which is all this check needs.
        rows.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 4000, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** The member an order waits on forwards it with an opinion to whoever takes the next step. */
    @Test
    public void approverForwardsOrder() throws Exception {
        // 7201 is created by U1002 and waits on U1001 at the audit step.
        JsonObject forwarded = waitingOnMe(seedOrder(7201), "南山果业");
        // The CRM home is opened and given time to load before the list, as the service-order
        // tests' setUp also does.
        AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1000);
        OrderDetailActivity detail = openOrder();
        // Here tv_confirm leads straight to the opinion screen, with no choice dialog in between.
        detail.findViewById(R.id.tv_confirm).performClick();
        giveOpinion(detail, "请财务确认");
        ListView auditors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        // headers + 2 picks the third approver in the popup, expected to be U1003.
        shadowOf(auditors).performItemClick(auditors.getHeaderViewsCount() + 2);
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("提交成功！"));
        // The order is expected to move from audit to the finance step under U1003.
        assertEquals("finance", forwarded.get("opKey").getAsString());
        assertEquals("U1003", forwarded.get("cuUserId").getAsString());
        assertEquals("请财务确认", AppTestSupport.backend.store.find("crmApprovals", "orderId", "7201").get("opinion").getAsString());
        assertTrue(detail.isFinishing());
    }

    /** At the last step, with no one to take a next step, the member the order waits on approves it and it is completed. */
    @Test
    public void lastApproverCompletesOrder() throws Exception {
        JsonObject o = waitingOnMe(seedOrder(7203), "南山果业");
        // Index 1 is the audit step waitingOnMe appended; it and the order are both rewritten to
        // step 4, finish, so no next handler exists.
        JsonObject step = o.getAsJsonArray("orderProcesses").get(1).getAsJsonObject();
        for (JsonObject x : new JsonObject[]{o, step}) {
            x.addProperty("opKey", "finish");
            x.addProperty("opName", "完成");
            x.addProperty("opStep", 4);
        }
        AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1000);
        OrderDetailActivity detail = openOrder();
        detail.findViewById(R.id.tv_confirm).performClick();
        // No approver popup is used: after the opinion the approval goes straight through.
        giveOpinion(detail, "同意");
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("提交成功！"));
        assertTrue(detail.isFinishing());
        // completed goes from seedOrder's 0 to 1.
        assertEquals(1, o.get("completed").getAsInt());
        assertEquals("同意", AppTestSupport.backend.store.find("crmApprovals", "orderId", "7203").get("opinion").getAsString());
    }

    /** The member an order waits on turns it down with an opinion; it goes back to its creator at the first step. */
    @Test
    public void approverTurnsDownOrder() throws Exception {
        // waitingOnMe makes U1002 the creator of 7202, which is where a turned-down order has to
        // return.
        JsonObject turnedDown = waitingOnMe(seedOrder(7202), "西岭软件");
        AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1000);
        OrderDetailActivity detail = openOrder();
        detail.findViewById(R.id.tv_reject).performClick();
        giveOpinion(detail, "金额有误");
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("驳回成功！"));
        // Back at the submit step with U1002, the creator, as current handler.
        assertEquals("submit", turnedDown.get("opKey").getAsString());
        assertEquals("U1002", turnedDown.get("cuUserId").getAsString());
        assertEquals("金额有误", AppTestSupport.backend.store.find("crmApprovals", "orderId", "7202").get("opinion").getAsString());
        assertTrue(detail.isFinishing());
    }

    /** The creator deletes an order not yet submitted, after confirming; it leaves the stand-in. */
    @Test
    public void creatorDeletesOrder() throws Exception {
        // 7301 stays at the submit step with U1001 as its creator.
        seedOrder(7301);
        AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1000);
        OrderDetailActivity detail = openOrder();
        detail.findViewById(R.id.v_delete).performClick();
        // dlg_ok confirms the dialog the delete button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("订单已删除！"));
        // The row must be gone from crmOrders, so a lookup by orderId gives null.
        assertNull(AppTestSupport.backend.store.find("crmOrders", "orderId", "7301"));
        assertTrue(detail.isFinishing());
    }

    /** The creator opens an item of an order at its first step, sees its stored term, and deletes it after confirming. */
    @Test
    public void creatorOpensAndDeletesOrderItem() throws Exception {
        JsonObject o = seedOrder(7401);
        // expire is added to the seeded item so the item screen can be checked to show a stored
        // value.
        o.getAsJsonArray("orderDetails").get(0).getAsJsonObject().addProperty("expire", "30天");
        OrderDetailActivity detail = openOrder();
        RecyclerView items = detail.findViewById(R.id.rv_order_details);
        // until keeps polling past openOrder's own wait until the one group title appears.
        assertTrue(AppTestSupport.until(() -> AppsTabTest.texts(items, R.id.tv_title).contains("订单明细(1)")));
        // Tapping the group title row opens that item for editing.
        AppsTabTest.tapRow(items, R.id.tv_title, "订单明细(1)");
        OrderAddDetailActivity item = AppTestSupport.open(OrderAddDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("30天", ((TextView) item.findViewById(R.id.tv_expire)).getText().toString());
        item.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        assertTrue(AppTestSupport.until(() -> ShadowToast.showedToast("删除成功!")));
        // The item is expected to be removed from the seeded order's orderDetails, leaving it
        // empty.
        assertEquals(0, o.getAsJsonArray("orderDetails").size());
        assertTrue(item.isFinishing());
    }

    /** The creator deletes an installment still to be submitted after emptying its amount field. */
    @Test
    public void creatorDeletesInstallmentWithAmountCleared() throws Exception {
        seedOrder(7402);
        // An installment at status 3 created by U1001, its coiId set to the order id 7402 so the
        // delete can be checked by coiId.
        JsonObject g = new JsonObject();
        g.addProperty("coiId", 7402);
        g.addProperty("orderId", "7402");
        g.addProperty("fund", "尾款");
        g.addProperty("money", 500);
        g.addProperty("status", 3);
        g.addProperty("createUser", "U1001");
        g.addProperty("username", "张伟");
        g.addProperty("paymentTime", System.currentTimeMillis());
        AppTestSupport.backend.store.table("crmInstallments").add(g);
        OrderDetailActivity detail = openOrder();
        // Waits until the detail shows the seeded contract HT-7402, meaning the order has loaded,
        // before using its installment button.
        assertTrue(AppTestSupport.until(() -> "HT-7402".equals(((TextView) detail.findViewById(R.id.et_order_number)).getText().toString())));
        detail.findViewById(R.id.tv_gathering_info).performClick();
        GatheringInfoActivity installments = AppTestSupport.open(GatheringInfoActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView rows = installments.findViewById(R.id.rv_gathering_info);
        // The adapter can still be null when the screen opens, so it is checked before counting
        // the one seeded installment.
        assertTrue(AppTestSupport.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        GatheringInfoAddActivity edit = AppTestSupport.open(GatheringInfoAddActivity.class, shadowOf(installments).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_price)).setText("");
        edit.findViewById(R.id.v_delete).performClick();
        assertTrue(AppTestSupport.until(() -> ShadowToast.showedToast("删除成功!")));
        // Looked up by coiId given as text, while it was stored as the number 7402.
        assertNull(AppTestSupport.backend.store.find("crmInstallments", "coiId", "7402"));
    }

    /** The customers of the orders a list shows. */
    static java.util.List<String> companies(RecyclerView rows) {
        // EXACTLY 1080x4000 gives room for many rows, since only rows laid out inside the frame
        // become children and only children are read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        java.util.List<String> seen = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView company = rows.getChildAt(i).findViewById(R.id.tv_company);
            // Children without a tv_company view are skipped.
            if (company != null) {
                seen.add(company.getText().toString());
            }
        }
        // Names come in child order, which runs from the top of the list down.
        return seen;
    }

    /** The order as it stands once its creator 李娜 submitted it to the signed-in user for the audit step. */
    static JsonObject waitingOnMe(JsonObject o, String customer) {
        // The customer name is replaced, and creator and owner become U1002, while the order moves
        // to step 2, audit.
        o.addProperty("customerName", customer);
        o.addProperty("userId", "U1002");
        o.addProperty("userName", "李娜");
        o.addProperty("createUser", "U1002");
        o.addProperty("opKey", "audit");
        o.addProperty("opName", "审核");
        o.addProperty("opStep", 2);
        JsonObject step = new JsonObject();
        step.addProperty("orderId", o.get("orderId").getAsString());
        step.addProperty("opKey", "audit");
        step.addProperty("opName", "审核");
        step.addProperty("opStep", 2);
        // The audit step's oapId is orderId + 200, e.g. 7201 + 200 = 7401, set apart from the
        // submit step's id + 100.
        step.addProperty("oapId", o.get("orderId").getAsInt() + 200);
        step.addProperty("oapType", 0);
        step.addProperty("userId", "U1001");
        // The submit step now belongs to the creator U1002, while the appended step's userId U1001
        // is who the order waits on.
        o.getAsJsonArray("orderProcesses").get(0).getAsJsonObject().addProperty("userId", "U1002");
        // Appending after the submit step keeps the steps ordered by opStep, 1 then 2, and the
        // later tests index the audit step as 1.
        o.getAsJsonArray("orderProcesses").add(step);
        return o;
    }

    /** An order of the signed-in user at the first step, with one item, as the stand-in keeps it once created. */
    static JsonObject seedOrder(int id) {
        // One timestamp serves as both orderTime and createTime.
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        // The customer row reuses the order id as companyId, so companyId and custId match, e.g.
        // 7001 for both.
        c.addProperty("companyId", (long) id);
        c.addProperty("companyName", "东篱茶业");
        c.addProperty("position", 3);
        c.addProperty("userid", "U1001");
        AppTestSupport.backend.store.table("crmCustomers").add(c);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        // orderNo and contract derive from the id: 7001 gives SO7001 and HT-7001.
        o.addProperty("orderNo", "SO" + id);
        o.addProperty("contract", "HT-" + id);
        o.addProperty("userId", "U1001");
        o.addProperty("userName", "张伟");
        o.addProperty("createUser", "U1001");
        // cuUserId is the current handler, which at creation is the creator U1001.
        o.addProperty("cuUserId", "U1001");
        o.addProperty("custId", (long) id);
        o.addProperty("customerName", "东篱茶业");
        o.addProperty("opKey", "submit");
        o.addProperty("opName", "提交");
        o.addProperty("opStep", 1);
        o.addProperty("completed", 0);
        o.addProperty("orderType", 1);
        o.addProperty("orderTime", now);
        o.addProperty("createTime", now);
        o.addProperty("orderPrice", 800);
        JsonObject item = new JsonObject();
        // One item for 10 users worth 800, matching the order's orderPrice of 800.
        item.addProperty("itemId", "I" + id);
        item.addProperty("productId", "P1");
        item.addProperty("productName", "协同办公");
        item.addProperty("userCount", 10);
        item.addProperty("actualMoney", 800);
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        items.add(item);
        o.add("orderDetails", items);
        JsonObject step = new JsonObject();
        // The step's orderId is text, while the order's own orderId is a number.
        step.addProperty("orderId", String.valueOf(id));
        step.addProperty("opKey", "submit");
        step.addProperty("opName", "提交");
        step.addProperty("opStep", 1);
        // The submit step's oapId is id + 100, e.g. 7101 for order 7001.
        step.addProperty("oapId", id + 100);
        step.addProperty("oapType", 0);
        step.addProperty("userId", "U1001");
        com.google.gson.JsonArray steps = new com.google.gson.JsonArray();
        steps.add(step);
        o.add("orderProcesses", steps);
        // The three file lists are present as empty arrays rather than missing.
        o.add("contractPhotographFileList", new com.google.gson.JsonArray());
        o.add("contractFileList", new com.google.gson.JsonArray());
        o.add("orderFileList", new com.google.gson.JsonArray());
        // Gson's JsonArray.add keeps the element itself, so callers that change the returned
        // object after seeding change the stored row.
        AppTestSupport.backend.store.table("crmOrders").add(o);
        return o;
    }

    /** Opens the order from the sales-order list, as the user does. */
    static OrderDetailActivity openOrder() {
        // Row 0 is the one opened, so when several orders are seeded the first one the list shows
        // is taken.
        SalesOrderActivity list = AppTestSupport.open(SalesOrderActivity.class);
        AppTestSupport.run(1000);
        RecyclerView orders = list.findViewById(R.id.rv_order);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1920);
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = AppTestSupport.open(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // run(1000) lets the detail finish loading before callers read it.
        AppTestSupport.run(1000);
        return detail;
    }
}
