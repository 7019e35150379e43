/*
 * Drives the service-order list, search, filter, detail and flow screens under Robolectric against
 * a backend that is started and signed into before each test and stopped after it. Each test seeds
 * rows into crmServiceOrders with seedServiceOrder and reshapes them as needed. It then opens the
 * list, or builds an intent by hand, and reads changes back from the seeded JsonObject, relying on
 * the backend updating it in place. Opinions go through CrmSalesOrderTest.giveOpinion, and laidOut
 * gives a RecyclerView a layout pass so its view holders can be read.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.serviceorder.OrderSynergyActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.serviceorder.ServiceOrderActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.serviceorder.ServiceOrderDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.serviceorder.ServiceOrderSearchActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.crm_new.ServiceOrderStep;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Runs on the Robolectric runner directly rather than extending a base test, so setUp and tearDown
 * here manage the backend and the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmServiceOrderTest {

    @Before
    public void setUp() throws Exception {
        // Order matters here: the backend is started first, then the account signed in, then the
        // CRM home opened.
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
        // as the user comes from the CRM home, which loads the order flows
        AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1000);
    }

    @After
    public void tearDown() {
        // Each test gets its own backend start and stop.
        AppTestSupport.stopBackend();
    }

    /** The member's service orders are listed, and the search finds one by customer name. */
    @Test
    public void listAndSearchServiceOrders() throws Exception {
        // Two orders, 8001 and 8002, with different customers.
        seedServiceOrder(8001, "松风科技");
        seedServiceOrder(8002, "明湖装饰");
        ServiceOrderActivity list = AppTestSupport.open(ServiceOrderActivity.class);
        AppTestSupport.run(1000);
        RecyclerView rows = laidOut(list, R.id.rv_order);
        // The adapter's data holds every loaded order, not just the rows that were laid out.
        assertEquals(2, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
        // Position 0 is expected to be the later-seeded order, 8002.
        assertEquals("明湖装饰", company(rows, 0));

        list.findViewById(R.id.v_search).performClick();
        ServiceOrderSearchActivity search = AppTestSupport.open(ServiceOrderSearchActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_view)).setText("松风");
        AppTestSupport.run(1000);
        rows = laidOut(search, R.id.rv_order);
        // Only the order whose customer contains the typed part is kept.
        assertEquals(1, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
        assertEquals("松风科技", company(rows, 0));
    }

    /** Where the service process could not be fetched: the service orders still open and are listed. */
    @Test
    public void listServiceOrdersWithoutServiceProcess() throws Exception {
        // Clears the flow that setUp's CRM home put in the session, and the route makes the
        // process request fail with status -1, so no flow is available from either place.
        UserSession.getInstance().getCrmData().setServiceOrderFlow(null);
        AppTestSupport.backend.route("/crm/phone/orderProcess/order-service-process", r -> Backend.status(-1, "服务器异常"));
        seedServiceOrder(8021, "松风科技");
        ServiceOrderActivity list = AppTestSupport.open(ServiceOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_order);
        // until polls because the list gets no fixed run time, succeeding once the adapter holds
        // the one order.
        assertTrue(AppTestSupport.until(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 1));
    }

    /** The list's filter narrows the service orders to the chosen step. */
    @Test
    public void filterServiceOrdersByStep() throws Exception {
        seedServiceOrder(8011, "松风科技");
        JsonObject serving = seedServiceOrder(8012, "明湖装饰");
        // 8012 moves to step 2, service; ospStep stays text, as in seedServiceOrder.
        serving.addProperty("ospKey", "service");
        serving.addProperty("ospName", "服务中");
        serving.addProperty("ospStep", "2");
        ServiceOrderActivity list = AppTestSupport.open(ServiceOrderActivity.class);
        AppTestSupport.run(1000);
        list.findViewById(R.id.crm_filter_layout).performClick();
        AppTestSupport.run(300);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        filter.layout(0, 0, 1080, 1920);
        // The pager's first attached child holds the step choices.
        RecyclerView steps = (RecyclerView) ((android.view.ViewGroup) filter.findViewById(R.id.vp_condition)).getChildAt(0);
        com.altebex.yiyuntong.activity.apply.AppsTabTest.tapRow(steps, R.id.tv_condition, "服务中");
        filter.findViewById(R.id.v_confirm).performClick();
        AppTestSupport.run(1000);
        RecyclerView rows = laidOut(list, R.id.rv_order);
        assertEquals(1, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
        assertEquals("明湖装饰", company(rows, 0));
    }

    /** The creator approves the service order with an opinion and picks who takes the next step. */
    @Test
    public void approveServiceOrderToNextStep() throws Exception {
        JsonObject s = seedServiceOrder(8003, "远山农业");
        ServiceOrderActivity list = AppTestSupport.open(ServiceOrderActivity.class);
        AppTestSupport.run(1000);
        // Opens row 0, the only order seeded for this test.
        laidOut(list, R.id.rv_order).findViewHolderForAdapterPosition(0).itemView.performClick();
        ServiceOrderDetailActivity detail = AppTestSupport.open(ServiceOrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
        AppTestSupport.run(1000);
        assertEquals("远山农业", ((TextView) detail.findViewById(R.id.tv_company)).getText().toString());
        detail.findViewById(R.id.tv_confirm).performClick();
        CrmSalesOrderTest.giveOpinion(detail, "已上门服务");
        ListView auditors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        // headers + 2 picks the third approver in the popup, expected to be U1003.
        shadowOf(auditors).performItemClick(auditors.getHeaderViewsCount() + 2);
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("提交成功!"));
        // The order is expected to move from submit to service under U1003.
        assertEquals("service", s.get("ospKey").getAsString());
        assertEquals("U1003", s.get("cuUserId").getAsString());
        assertTrue(detail.isFinishing());
    }

    /** Where the order's flow holds no entry for its current step: approving posts no audit without the opinion, and the order stays at its step. */
    @Test
    public void approveWithoutCurrentStepEntrySendsNoAudit() throws Exception {
        JsonObject s = seedServiceOrder(8005, "晴川电器");
        // Replaces the flow list with an empty array, so the order holds no entry for its current
        // step.
        s.add("orderServiceAuditProcessListModels", new JsonArray());
        ServiceOrderDetailActivity detail = openServiceOrder();
        detail.findViewById(R.id.tv_confirm).performClick();
        CrmSalesOrderTest.giveOpinion(detail, "已上门服务");
        ListView auditors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        shadowOf(auditors).performItemClick(auditors.getHeaderViewsCount() + 2);
        // Waits for the loading dialog to close, since neither a success toast nor a finish is
        // expected here.
        assertTrue(AppTestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // ospKey still being submit shows no audit was applied.
        assertEquals("submit", s.get("ospKey").getAsString());
    }

    /** On the service order's flow screen the handler of the current step adds an assistant picked from the members. */
    @Test
    public void addAssistantToServiceStep() throws Exception {
        JsonObject s = seedServiceOrder(8004, "青禾物业");
        // The step passed to the screen is the order's current one, submit.
        ServiceOrderStep step = new ServiceOrderStep();
        step.setOspKey("submit");
        step.setOspName("提交");
        // The extras are keyed by the simple class names, and the order is built from the seeded
        // JSON with Gson, so the screen sees the same fields as the stored row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSynergyActivity.class)
                .putExtra(ServiceOrder.class.getSimpleName(), new Gson().fromJson(s, ServiceOrder.class))
                .putExtra(ServiceOrderStep.class.getSimpleName(), step);
        OrderSynergyActivity flow = AppTestSupport.open(OrderSynergyActivity.class, intent);
        AppTestSupport.run(1000);
        RecyclerView rows = laidOut(flow, R.id.rv_order_synergy);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is the submit step, whose operator shows the seeded username.
        assertEquals("张伟", ((TextView) row.findViewById(R.id.tv_operator)).getText().toString());
        row.findViewById(R.id.v_add).performClick();
        Intent pick = shadowOf(flow).getNextStartedActivity();
        ContactData member = new ContactData();
        member.setUserid("U1002");
        member.setUsername("李娜");
        ArrayList<ContactData> selected = new ArrayList<>();
        selected.add(member);
        // The member picker's answer is supplied by hand: a "selected" list with one member,
        // U1002, delivered through receiveResult.
        shadowOf(flow).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected", selected));
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("添加成功!"));
        JsonObject assistant = s.getAsJsonArray("orderServiceAuditCooperationModels").get(0).getAsJsonObject();
        assertEquals("U1002", assistant.get("userId").getAsString());
        // 8104 is the submit step's osapId, 8004 + 100 from seedServiceOrder, which ties the
        // assistant to that step.
        assertEquals("8104", assistant.get("osapId").getAsString());
    }

    /** The member a service order waits on turns it down with an opinion; it goes back to its creator at the first step. */
    @Test
    public void turnDownServiceOrder() throws Exception {
        JsonObject s = seedServiceOrder(8101, "云杉酒店");
        // Created by U1002 and now at step 2, service, with the appended step held by U1001, so
        // the order waits on U1001.
        s.addProperty("userId", "U1002");
        s.addProperty("username", "李娜");
        s.addProperty("ospKey", "service");
        s.addProperty("ospName", "服务中");
        s.addProperty("ospStep", "2");
        JsonObject step = new JsonObject();
        step.addProperty("osapId", 8201);
        step.addProperty("ospKey", "service");
        step.addProperty("ospName", "服务中");
        step.addProperty("ospStep", 2);
        step.addProperty("osapType", 0);
        step.addProperty("userId", "U1001");
        s.getAsJsonArray("orderServiceAuditProcessListModels").add(step);
        ServiceOrderDetailActivity detail = openServiceOrder();
        detail.findViewById(R.id.tv_reject).performClick();
        CrmSalesOrderTest.giveOpinion(detail, "未约定上门时间");
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("驳回成功!"));
        assertEquals("submit", s.get("ospKey").getAsString());
        // cuUserId goes back to U1002, the creator.
        assertEquals("U1002", s.get("cuUserId").getAsString());
        JsonArray steps = s.getAsJsonArray("orderServiceAuditProcessListModels");
        // The opinion is read from the entry before last, so the backend is expected to append one
        // more entry after the turned-down step.
        assertEquals("未约定上门时间", steps.get(steps.size() - 2).getAsJsonObject().get("opinion").getAsString());
        assertTrue(detail.isFinishing());
    }

    /** Its creator deletes a service order not yet submitted (step 0), after confirming. */
    @Test
    public void deleteUnsubmittedServiceOrder() throws Exception {
        // Overrides the seeded ospStep "1" with "0".
        seedServiceOrder(8102, "石桥汽修").addProperty("ospStep", "0");
        ServiceOrderDetailActivity detail = openServiceOrder();
        detail.findViewById(R.id.v_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1500);
        assertTrue(ShadowToast.showedToast("订单已删除!"));
        // Looked up by serviceId given as text, which must find nothing once the order is deleted.
        assertNull(AppTestSupport.backend.store.find("crmServiceOrders", "serviceId", "8102"));
        assertTrue(detail.isFinishing());
    }

    /** Opens the first service order of the list, as the user does. */
    private static ServiceOrderDetailActivity openServiceOrder() {
        ServiceOrderActivity list = AppTestSupport.open(ServiceOrderActivity.class);
        AppTestSupport.run(1000);
        // Opens row 0, the first order the list shows.
        laidOut(list, R.id.rv_order).findViewHolderForAdapterPosition(0).itemView.performClick();
        ServiceOrderDetailActivity detail = AppTestSupport.open(ServiceOrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
        AppTestSupport.run(1000);
        return detail;
    }

    /** A service order of the signed-in user at its first step, as the stand-in keeps one once created. */
    static JsonObject seedServiceOrder(int id, String customer) {
        long now = System.currentTimeMillis();
        JsonObject s = new JsonObject();
        // serviceId, orderId, customerId and custId all reuse the id, e.g. 8001 for each.
        s.addProperty("serviceId", id);
        s.addProperty("orderId", id);
        // orderNo and contract derive from the id: 8001 gives SV8001 and HT-8001.
        s.addProperty("orderNo", "SV" + id);
        s.addProperty("contract", "HT-" + id);
        s.addProperty("customerName", customer);
        s.addProperty("customerId", (long) id);
        s.addProperty("custId", (long) id);
        s.addProperty("userId", "U1001");
        s.addProperty("cuUserId", "U1001");
        s.addProperty("username", "张伟");
        s.addProperty("orderType", 1);
        s.addProperty("orderTime", now);
        s.addProperty("createTime", now);
        s.addProperty("completed", 0);
        s.addProperty("ospKey", "submit");
        s.addProperty("ospName", "提交");
        // The order's ospStep is the text "1", while its step's ospStep is the number 1.
        s.addProperty("ospStep", "1");
        // osapId is id + 100, e.g. 8004 gives 8104, shared by the order and its one step.
        s.addProperty("osapId", id + 100);
        JsonObject step = new JsonObject();
        step.addProperty("osapId", id + 100);
        step.addProperty("ospKey", "submit");
        step.addProperty("ospName", "提交");
        step.addProperty("ospStep", 1);
        step.addProperty("osapType", 0);
        step.addProperty("userId", "U1001");
        JsonArray steps = new JsonArray();
        steps.add(step);
        s.add("orderServiceAuditProcessListModels", steps);
        // An empty assistant list, which addAssistantToServiceStep expects to gain its first
        // entry.
        s.add("orderServiceAuditCooperationModels", new JsonArray());
        s.add("contractPhotographFileList", new JsonArray());
        s.add("contractFileList", new JsonArray());
        s.add("orderFileList", new JsonArray());
        // No items, with an orderPrice of 0.
        s.add("orderDetails", new JsonArray());
        s.addProperty("orderPrice", 0);
        // The returned object is the one added to the table, so later changes to it change the
        // stored row.
        AppTestSupport.backend.store.table("crmServiceOrders").add(s);
        return s;
    }

    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView rows = screen.findViewById(id);
        // measure(0, 0) is an UNSPECIFIED pass, and layout then gives a 1080x1920 frame so rows
        // inside it get view holders.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    private static String company(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // position has to be among the rows laidOut produced.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_company)).getText().toString();
    }
}
