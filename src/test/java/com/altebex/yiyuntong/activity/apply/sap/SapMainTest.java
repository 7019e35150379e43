/*
 * Runs the SAP screens against the test backend as a signed-in user: the category list, an order
 * list for one category, the order search, and an order's detail screen with its submit, approve
 * and interrupt actions. Each test opens a screen through AppTestSupport and waits for it to load.
 * It then reads rows with AppsTabTest.rows or inspects the Intent the screen started, taken from
 * its Robolectric shadow. openOrder is the shared way into a detail screen. Results of actions are
 * checked in the backend's sapDocs store, which some tests also edit beforehand to set up a state.
 */
package com.altebex.yiyuntong.activity.apply.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

public class SapMainTest extends SignedInTest {

    /**
     * Row 0 must start the material data screen with mentId 9301, and row 1 must start the sales
     * order list with the category name as formName. The two started Intents are taken from the
     * shadow's queue in the order they were started.
     */
    @Test
    public void categoriesOpenMaterialDataOrTheOrderList() throws Exception {
        SapMainActivity sap = AppTestSupport.open(SapMainActivity.class);
        AppTestSupport.run(1500);
        ListView list = sap.findViewById(R.id.lv_sap);
        List<String> shown = AppsTabTest.rows(list);
        // The category names are checked with contains, since a row's text may hold more than the
        // name.
        assertTrue(shown.toString(), shown.get(0).contains("物料主数据") && shown.get(1).contains("销售订单"));
        list.performItemClick(null, 0, 0);
        Intent material = shadowOf(sap).getNextStartedActivity();
        assertEquals(SAPMaterialDataActivity.class.getName(), material.getComponent().getClassName());
        assertEquals("9301", material.getStringExtra("mentId"));
        list.performItemClick(null, 1, 1);
        Intent orders = shadowOf(sap).getNextStartedActivity();
        assertEquals(SapSalesOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("销售订单", orders.getStringExtra("formName"));
    }

    /**
     * Category 9401 must list the orders SO0001 and SO0002 and not the material M0001, which
     * belongs to another category.
     */
    @Test
    public void orderListShowsTheCategorysOrders() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SapSalesOrderActivity.class)
                .putExtra("mentId", "9401").putExtra("formName", "销售订单");
        SapSalesOrderActivity orders = AppTestSupport.open(SapSalesOrderActivity.class, intent);
        AppTestSupport.run(2000);
        // The list sits inside a fragment, so the visible fragments are scanned for one whose view
        // holds list_view. get() throws if no such fragment is showing yet.
        ListView list = orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.list_view) != null)
                .findFirst().get().getView().findViewById(R.id.list_view);
        String shown = AppsTabTest.rows(list).toString();
        assertTrue(shown, shown.contains("SO0001") && shown.contains("SO0002") && !shown.contains("M0001"));
    }

    /**
     * Opens the order list for category 9401 and clicks each row whose text contains docket. It
     * then opens the detail screen from the Intent the list started for a result and waits 1000 ms
     * for it to load. If no row matches, getNextStartedActivityForResult gives null and reading
     * .intent throws.
     */
    private static SapSalesDetailActivity openOrder(String docket) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SapSalesOrderActivity.class)
                .putExtra("mentId", "9401").putExtra("formName", "销售订单");
        SapSalesOrderActivity orders = AppTestSupport.open(SapSalesOrderActivity.class, intent);
        AppTestSupport.run(1500);
        ListView list = orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.list_view) != null)
                .findFirst().get().getView().findViewById(R.id.list_view);
        List<String> shown = AppsTabTest.rows(list);
        // Every row containing docket is clicked, with the row index passed as both the position
        // and the id.
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).contains(docket)) {
                list.performItemClick(null, i, i);
            }
        }
        AppTestSupport.run(1000);
        // The list starts the detail screen for a result, so the Intent comes from the for-result
        // queue and not from getNextStartedActivity.
        Intent detail = shadowOf(orders).getNextStartedActivityForResult().intent;
        SapSalesDetailActivity screen = AppTestSupport.open(SapSalesDetailActivity.class, detail);
        AppTestSupport.run(1000);
        return screen;
    }

    /**
     * The draft SO0002 shows 提交. The approver U1003 is picked through the screen started with
     * request code 17, and commit is pressed. The stored document must then have status E and
     * approvers U1003, and the screen must be finishing.
     */
    @Test
    public void draftOrderIsSubmittedToTheChosenApprover() throws Exception {
        SapSalesDetailActivity detail = openOrder("SO0002");
        android.widget.Button commit = detail.findViewById(R.id.save_commit_btn);
        assertEquals("提交", commit.getText().toString());
        detail.findViewById(R.id.approve_tree_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult choose = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(17, choose.requestCode);
        // receiveResult hands the picker's reply to the screen as an OK result for the Intent that
        // was started. mbid is sent empty and only selected and personname carry values.
        shadowOf(detail).receiveResult(choose.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("selected", "U1003").putExtra("mbid", "").putExtra("personname", "王强"));
        commit.performClick();
        AppTestSupport.run(1000);
        // The outcome is read from the backend's sapDocs store, found by docket, rather than from
        // the screen.
        com.google.gson.JsonObject doc = AppTestSupport.backend.store.find("sapDocs", "docket", "SO0002");
        assertEquals("E", doc.get("status").getAsString());
        assertEquals("U1003", doc.get("approvers").getAsString());
        assertTrue(detail.isFinishing());
    }

    /**
     * The form reply for category 9401 has its formtitle removed before it reaches the detail
     * screen. The screen must still reach its 提交 state.
     */
    @Test
    public void orderWhoseFormHasNoTitlesStillOpens() throws Exception {
        // The current handler is fetched before the route is replaced, so the new route can call
        // it and strip only the one field from an otherwise normal reply.
        Backend.Handler form = AppTestSupport.backend.handler("/nphone/cust/form/9401");
        AppTestSupport.backend.route("/nphone/cust/form/9401", r -> {
            com.google.gson.JsonObject reply = (com.google.gson.JsonObject) form.handle(r);
            reply.getAsJsonObject("data").remove("formtitle");
            return reply;
        });
        SapSalesDetailActivity detail = openOrder("SO0002");
        android.widget.Button commit = detail.findViewById(R.id.save_commit_btn);
        // until is given the condition rather than a fixed wait, because the label only changes
        // once the form has loaded.
        assertTrue(AppTestSupport.until(() -> "提交".equals(commit.getText().toString())));
    }

    /**
     * SO0001 is in approval, so it shows 审批 and the break button. Approving with no next approver
     * must set status F. With the status put back to E, interrupting and confirming must set
     * status T and finish the screen.
     */
    @Test
    public void orderInApprovalIsApprovedOrInterrupted() throws Exception {
        SapSalesDetailActivity detail = openOrder("SO0001");
        android.widget.Button commit = detail.findViewById(R.id.save_commit_btn);
        assertEquals("审批", commit.getText().toString());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.break_btn).getVisibility());

        // approving goes through the approval screen; with no next approver the order is done
        commit.performClick();
        // The approve action is started with a plain startActivity. The test opens
        // FormApproveActivity from that Intent itself and presses bt_approve there.
        Intent approve = shadowOf(detail).getNextStartedActivity();
        com.altebex.yiyuntong.activity.notice.FormApproveActivity approveScreen =
                AppTestSupport.open(com.altebex.yiyuntong.activity.notice.FormApproveActivity.class, approve);
        AppTestSupport.run(1000);
        approveScreen.findViewById(R.id.bt_approve).performClick();
        AppTestSupport.run(1500);
        com.google.gson.JsonObject doc = AppTestSupport.backend.store.find("sapDocs", "docket", "SO0001");
        assertEquals("F", doc.get("status").getAsString());

        // an order back in approval is interrupted after confirming
        doc.addProperty("status", "E");
        detail = openOrder("SO0001");
        detail.findViewById(R.id.break_btn).performClick();
        // The interrupt asks for confirmation first, and dlg_ok in the latest dialog confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        assertEquals("T", doc.get("status").getAsString());
        assertTrue(detail.isFinishing());
    }

    /**
     * Both search routes are made to answer status -1 with a message. The loading dialog shown
     * when the query is submitted must then be dismissed again.
     */
    @Test
    public void failedSearchClosesTheLoadingDialog() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SapSalesOrderActivity.class)
                .putExtra("mentId", "9401").putExtra("formName", "销售订单");
        SapSalesOrderActivity orders = AppTestSupport.open(SapSalesOrderActivity.class, intent);
        AppTestSupport.run(1000);
        orders.findViewById(R.id.top_search).performClick();
        SapSalesSearchActivity search = AppTestSupport.open(SapSalesSearchActivity.class, shadowOf(orders).getNextStartedActivity());
        // The routes are replaced only after the order list has loaded and the search screen is
        // open, so only the search requests get the error.
        AppTestSupport.backend.route("/phone/phoneSapAction/sap-joint/order-list", r -> Backend.status(-1, "服务器繁忙"));
        AppTestSupport.backend.route("/phone/phoneSapAction/selectSapList", r -> Backend.status(-1, "服务器繁忙"));
        ((android.widget.SearchView) search.findViewById(R.id.search_view)).setQuery("示例客户乙", true);
        // This is checked before anything waits, so the dialog must already be showing when
        // setQuery returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppTestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /**
     * Searching for the customer 示例客户乙 must list SO0002 first and no SO0001. Tapping that row must
     * start the detail screen with docid 903.
     */
    @Test
    public void searchFindsAnOrderByItsCustomerAndOpensIt() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SapSalesOrderActivity.class)
                .putExtra("mentId", "9401").putExtra("formName", "销售订单");
        SapSalesOrderActivity orders = AppTestSupport.open(SapSalesOrderActivity.class, intent);
        AppTestSupport.run(1000);
        orders.findViewById(R.id.top_search).performClick();
        SapSalesSearchActivity search = AppTestSupport.open(SapSalesSearchActivity.class, shadowOf(orders).getNextStartedActivity());
        ((android.widget.SearchView) search.findViewById(R.id.search_view)).setQuery("示例客户乙", true);
        AppTestSupport.run(1000);
        ListView list = search.findViewById(R.id.list_view);
        List<String> shown = AppsTabTest.rows(list);
        // The first row is checked, and the whole list is checked for SO0001.
        assertTrue(shown.toString(), shown.get(0).contains("SO0002") && !shown.toString().contains("SO0001"));
        list.performItemClick(null, 0, 0);
        AppTestSupport.run(1000);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(SapSalesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("903", detail.getStringExtra("docid"));
    }

    @Test
    public void orderWaitingOnAnotherApproverOnlyShowsItsFlow() throws Exception {
        // The one it waits on has an id that holds the signed-in user's (U1001).
        AppTestSupport.backend.store.find("sapDocs", "docket", "SO0001").addProperty("approvers", "U10011");
        SapSalesDetailActivity detail = openOrder("SO0001");
        android.widget.Button commit = detail.findViewById(R.id.save_commit_btn);
        // The check waits until the label is no longer 保存提交, so it runs after the document's state
        // has been applied to the button.
        assertTrue(AppTestSupport.until(() -> !"保存提交".equals(commit.getText().toString())));
        assertEquals("查看流程", commit.getText().toString());
    }
}
