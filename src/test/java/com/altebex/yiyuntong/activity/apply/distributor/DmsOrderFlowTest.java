/*
 * Exercises the distributor order screens: search and the new-orders list, approval and rejection,
 * submission and deletion, payment records, invoice info and the order dynamic editor. Tests seed
 * orders with order() and usually reach a detail through openDetail, which opens a fresh order
 * list and taps its first row. Steps that ask for a note start RemarkEditActivity, and the test
 * returns its result by hand through receiveResult with a remarkText extra. Popup choices are made
 * with pick. Outcomes are read from the backend's tables or from the seeded JsonObjects, which the
 * backend is expected to change in place.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.billinfo.DMSBillingInfoActivity;
import com.altebex.yiyuntong.activity.apply.distributor.billinfo.DMSBillingListActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSNewOrderActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DynamicAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.GatheringInfoActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.GatheringInfoAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.OrderSearchActivity;
import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.altebex.yiyuntong.model.DMSOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class DmsOrderFlowTest extends SignedInTest {

    /**
     * Seeds one order for customer 7001 worth 1200, with contract number "HT-" plus the id. For
     * example, order(8101, …, "审核", "U1002") gets pUserid U1001, while order(8401, …, "提交",
     * "U1002") keeps U1002.
     */
    private static JsonObject order(int id, String customer, String state, String creator) {
        JsonObject o = new JsonObject();
        o.addProperty("orderid", id);
        o.addProperty("custid", 7001);
        o.addProperty("custname", customer);
        o.addProperty("contractno", "HT-" + id);
        o.addProperty("type", "新购");
        o.addProperty("money", 1200);
        o.addProperty("state", state);
        o.addProperty("createuser", creator);
        // the member who takes it at its state: its creator until it is submitted
        o.addProperty("pUserid", "提交".equals(state) ? creator : "U1001");
        o.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
        o.add("orderDetails", new JsonArray());
        AppTestSupport.backend.store.table("dmsOrders").add(o);
        return o;
    }

    /** The text each data row of a list shows in the given view. */
    private static java.util.List<String> shown(RecyclerView list, int textId) {
        // The list's adapter must be a BaseQuickAdapter, or the cast throws ClassCastException.
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        java.util.List<String> seen = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Adapter positions count header views, so data row i sits at getHeaderLayoutCount() +
            // i. Each row must fit within row()'s 1920-pixel layout, or its view holder is
            // missing.
            seen.add(((TextView) DmsCustomerTest.row(list, adapter.getHeaderLayoutCount() + i).findViewById(textId)).getText().toString());
        }
        return seen;
    }

    /**
     * Clicks an item in the latest popup's list. pick(0) clicks position getHeaderViewsCount() +
     * 0, the first data item.
     */
    private static void pick(int index) {
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        shadowOf(items).performItemClick(items.getHeaderViewsCount() + index);
    }

    /** The order search finds an order by customer name; the dashboard's new orders list the member's own. */
    @Test
    public void searchAndNewOrders() throws Exception {
        // 8101 is in review and created by U1002; 8102 is still to submit and created by U1001.
        order(8101, "东岳机械", "审核", "U1002");
        order(8102, "西陵纺织", "提交", "U1001");
        DMSOrderActivity orders = AppTestSupport.open(DMSOrderActivity.class);
        AppTestSupport.run(800);
        orders.findViewById(R.id.v_search).performClick();
        OrderSearchActivity search = AppTestSupport.open(OrderSearchActivity.class, shadowOf(orders).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_view)).setText("东岳");
        // Tapping cancel_search after typing runs the query. Only 8101's customer name contains
        // the keyword, so only HT-8101 is listed.
        search.findViewById(R.id.cancel_search).performClick();
        AppTestSupport.run(800);
        assertEquals(Arrays.asList("合同编号：HT-8101"), shown(search.findViewById(R.id.rv_order), R.id.tv_order_number));

        long now = System.currentTimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMSNewOrderActivity.class);
        intent.putExtra("startTime", String.valueOf(now - 86400000L));
        // A window of 24 h either side of now covers both orders' createtime.
        intent.putExtra("endTime", String.valueOf(now + 86400000L));
        DMSNewOrderActivity fresh = AppTestSupport.open(DMSNewOrderActivity.class, intent);
        AppTestSupport.run(800);
        // Only 8102, created by U1001, is listed; 8101, created by U1002, is left out.
        assertEquals(Arrays.asList("合同编号：HT-8102"), shown(fresh.findViewById(R.id.rv_order), R.id.tv_order_number));
    }

    /** The approver approves an order in review with a note (it moves on), then rejects it back to 提交. */
    @Test
    public void approveThenReject() throws Exception {
        JsonObject o = order(8201, "东岳机械", "审核", "U1002");
        DMSOrderDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_confirm).performClick();
        Intent remark = shadowOf(detail).getNextStartedActivity();
        assertEquals(RemarkEditActivity.class.getName(), remark.getComponent().getClassName());
        // Returning RESULT_OK with the note moves the order from 审核 to 付款 and finishes the detail.
        shadowOf(detail).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remarkText", "同意"));
        AppTestSupport.run(800);
        assertEquals("付款", o.get("state").getAsString());
        assertTrue(detail.isFinishing());

        detail = openDetail();
        detail.findViewById(R.id.tv_reject).performClick();
        // Reject opens a popup. pick(0) takes its first choice, which the test expects to send the
        // order back to 提交 after the note.
        pick(0);
        remark = shadowOf(detail).getNextStartedActivity();
        shadowOf(detail).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remarkText", "金额有误"));
        AppTestSupport.run(800);
        assertEquals("提交", o.get("state").getAsString());
        JsonArray notes = AppTestSupport.backend.store.table("dmsOpinions");
        // The rejection note is expected as the last row of dmsOpinions.
        assertEquals("金额有误", notes.get(notes.size() - 1).getAsJsonObject().get("opinion").getAsString());
    }

    /** The creator submits an order with a line item for review with a note, and the administrator may approve it; another order is deleted. */
    @Test
    public void submitThenDelete() throws Exception {
        // The second account signs in before the U1002 order is seeded, and the first account is
        // restored below.
        AppTestSupport.signIn("13800000002", "123456");
        JsonObject o = order(8401, "东岳机械", "提交", "U1002");
        JsonObject item = new JsonObject();
        item.addProperty("id", 8402L);
        item.addProperty("productname", "协同办公");
        item.addProperty("totalmoney", 1200);
        // The line item is added to the stored order's orderDetails before the detail opens.
        o.getAsJsonArray("orderDetails").add(item);
        DMSOrderDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_submit).performClick();
        // Submit shows a dialog. Its second item leads to the note screen whose result is fed back
        // next.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.v_item_2).performClick();
        Intent remark = shadowOf(detail).getNextStartedActivity();
        shadowOf(detail).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remarkText", "请审核"));
        AppTestSupport.run(1000);
        assertEquals("审核", o.get("state").getAsString());
        assertEquals("请审核", AppTestSupport.backend.store.find("dmsOpinions", "orderid", "8401").get("opinion").getAsString());
        assertTrue(detail.isFinishing());
        AppTestSupport.signIn("13800000001", "123456");
        // Once the first account is back, the order now in 审核 shows the approve operations.
        assertEquals(View.VISIBLE, openDetail().findViewById(R.id.v_operation_approve).getVisibility());

        order(8403, "西陵纺织", "提交", "U1001");
        detail = openDetail();
        // The company check confirms that row 0 is the order just added rather than 8401.
        assertEquals("西陵纺织", ((TextView) detail.findViewById(R.id.tv_company)).getText().toString());
        detail.findViewById(R.id.v_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(800);
        // After the confirmed delete, no order with id 8403 remains.
        assertEquals(null, AppTestSupport.backend.store.find("dmsOrders", "orderid", "8403"));
    }

    /** After a date is picked on an order's detail, the order opened next builds its base-info tab without a failed delivery. */
    @Test
    public void orderDateThenOpenAgain() throws Exception {
        order(8501, "东岳机械", "提交", "U1001");
        DMSOrderDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_order_time).performClick();
        // The date popup's save button accepts the picked date.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_btn).performClick();
        openDetail();
        // Any log line under the EventBus tag that names the base-info fragment fails the test,
        // with that line as the failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg, item.msg.contains("distributor.order.OrderBaseInfoFragment"));
        }
    }

    private DMSOrderDetailActivity openDetail() throws Exception {
        // A new list is opened on each call, so it reloads from the store. Row 0 is whichever
        // order the list shows first, and an empty list makes row() throw.
        DMSOrderActivity orders = AppTestSupport.open(DMSOrderActivity.class);
        AppTestSupport.run(800);
        DmsCustomerTest.row(orders.findViewById(R.id.rv_order), 0).performClick();
        DMSOrderDetailActivity detail = AppTestSupport.open(DMSOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        AppTestSupport.run(800);
        return detail;
    }

    /** A payment record added from the order detail is stored for the order and listed. */
    @Test
    public void paymentRecords() throws Exception {
        order(8301, "东岳机械", "收款", "U1002");
        DMSOrderDetailActivity detail = openDetail();
        detail.findViewById(R.id.v_gathering).performClick();
        GatheringInfoActivity payments = AppTestSupport.open(GatheringInfoActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTestSupport.run(800);
        payments.findViewById(R.id.v_add).performClick();
        GatheringInfoAddActivity add = AppTestSupport.open(GatheringInfoAddActivity.class, shadowOf(payments).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_price)).setText("1500");
        ((EditText) add.findViewById(R.id.et_remark)).setText("首付");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        JsonObject p = AppTestSupport.backend.store.find("dmsPayments", "remark", "首付");
        assertEquals("8301", p.get("orderid").getAsString());
        // The amount is typed as text but stored as a number, compared with a 0.001 tolerance.
        assertEquals(1500.0, p.get("money").getAsDouble(), 0.001);
        AppTestSupport.run(300);
        // The row joins remark, the receipt label and the amount as a double: "首付" + "收款" +
        // "1500.0".
        assertEquals(Arrays.asList("首付收款1500.0"), shown(payments.findViewById(R.id.rv_gathering_info), R.id.tv_gathering_info));
    }

    /** A payment record submitted before its amount is entered is not stored; the screen stays for the amount. */
    @Test
    public void paymentRecordWithoutAmount() throws Exception {
        order(8311, "东岳机械", "收款", "U1002");
        DMSOrderDetailActivity detail = openDetail();
        detail.findViewById(R.id.v_gathering).performClick();
        GatheringInfoActivity payments = AppTestSupport.open(GatheringInfoActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTestSupport.run(800);
        payments.findViewById(R.id.v_add).performClick();
        GatheringInfoAddActivity add = AppTestSupport.open(GatheringInfoAddActivity.class, shadowOf(payments).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_remark)).setText("定金");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        // With no amount entered, nothing is stored and the add screen stays open.
        assertEquals(null, AppTestSupport.backend.store.find("dmsPayments", "remark", "定金"));
        assertEquals(false, add.isFinishing());
    }

    /** Invoice info entered with its type and title is stored and listed. */
    @Test
    public void billingInfo() throws Exception {
        DMSBillingListActivity list = AppTestSupport.open(DMSBillingListActivity.class);
        AppTestSupport.run(800);
        list.findViewById(R.id.v_add).performClick();
        DMSBillingInfoActivity info = AppTestSupport.open(DMSBillingInfoActivity.class, shadowOf(list).getNextStartedActivity());
        info.findViewById(R.id.top_submit_btn).performClick();
        // Submitting before a type is chosen only shows the prompt.
        assertEquals("请选择发票类型", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.tv_bill_type).performClick();
        // The second popup choice is expected to be stored as the special VAT invoice type.
        pick(1);
        ((EditText) info.findViewById(R.id.et_bill_title)).setText("东岳机械有限公司");
        ((EditText) info.findViewById(R.id.et_taxpayer_id)).setText("91330100MA0001");
        info.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        // The title is stored as tickethead and the taxpayer id as taxnumber.
        JsonObject t = AppTestSupport.backend.store.find("dmsTickets", "tickethead", "东岳机械有限公司");
        assertEquals("增值税专用发票", t.get("tickettype").getAsString());
        assertEquals("91330100MA0001", t.get("taxnumber").getAsString());

        // A new list instance loads the stored invoice again.
        DMSBillingListActivity again = AppTestSupport.open(DMSBillingListActivity.class);
        AppTestSupport.run(800);
        assertEquals(Arrays.asList("东岳机械有限公司"), shown(again.findViewById(R.id.rv_billing), R.id.tv_head));
    }

    /** The order dynamic editor, opened with an order, stores a dynamic for that order. */
    @Test
    public void orderDynamicEditor() throws Exception {
        order(8501, "东岳机械", "审核", "U1002");
        // A DMSOrder carrying the seeded order's id, contract number and customer is passed to the
        // editor.
        DMSOrder o = new DMSOrder();
        o.setOrderid(8501);
        o.setContractno("HT-8501");
        o.setCustname("东岳机械");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicAddActivity.class);
        intent.putExtra("showType", 1);
        // The order extra is keyed by the class's simple name, "DMSOrder".
        intent.putExtra(DMSOrder.class.getSimpleName(), o);
        DynamicAddActivity add = AppTestSupport.open(DynamicAddActivity.class, intent);
        assertEquals("东岳机械", ((TextView) add.findViewById(R.id.tv_customer)).getText().toString());
        add.findViewById(R.id.top_submit_btn).performClick();
        // A subject must be chosen before a dynamic can be saved.
        assertEquals("请选择主题", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tv_subject).performClick();
        pick(0);
        add.findViewById(R.id.tv_date).performClick();
        // The date popup's save button fills in the date.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_btn).performClick();
        ((EditText) add.findViewById(R.id.et_content)).setText("电话确认交付时间");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        JsonObject d = AppTestSupport.backend.store.find("dmsDynamics", "remark", "电话确认交付时间");
        // The stored dynamic's ascriptionid is the order id 8501 as a string.
        assertEquals("8501", d.get("ascriptionid").getAsString());
        assertTrue(add.isFinishing());
    }
}
