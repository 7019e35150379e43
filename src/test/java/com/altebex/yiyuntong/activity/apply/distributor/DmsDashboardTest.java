/*
 * Checks the distributor dashboard, the to-do list and the work-plan screen against one shared
 * data set. setUp starts the backend, signs in, and seeds formal customer 7401, a visit plan 7402
 * for it and a submitted order 7403, all timed at the current moment; tearDown stops the backend
 * after each test. Navigation is checked by reading the intent each tap starts, not by running the
 * target screen.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;
import com.altebex.yiyuntong.activity.apply.distributor.billinfo.DMSBillingListActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.PlanDynamicActivity;
import com.altebex.yiyuntong.activity.apply.distributor.official_client.DTOfficialDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderDetailActivity;
import com.altebex.yiyuntong.widget.SearchEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * This class does not extend SignedInTest, so it starts the backend and signs in itself in setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class DmsDashboardTest {

    /**
     * The activity returned by signIn, which holds the apps tab used by the dashboard test.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        main = AppTestSupport.signIn("13800000001", "123456");
        // A single now is shared by the plan and order timestamps, so all three seeded rows fall
        // in the current month and the window the work-plan test builds.
        long now = System.currentTimeMillis();
        DmsCustomerListsTest.customer(7401, "东岳机械", "A");
        JsonObject plan = new JsonObject();
        plan.addProperty("id", 7402L);
        // ascriptionid links the plan to customer 7401 and is stored as a string.
        plan.addProperty("ascriptionid", "7401");
        plan.addProperty("custname", "东岳机械");
        plan.addProperty("state", "A");
        plan.addProperty("type", "0");
        plan.addProperty("visittype", "1");
        plan.addProperty("visitmode", "上门拜访");
        plan.addProperty("remark", "周五送样品");
        plan.addProperty("userid", "U1001");
        plan.addProperty("isfinish", "0");
        plan.addProperty("plantime", String.valueOf(now));
        plan.addProperty("createtime", String.valueOf(now));
        plan.addProperty("updatetime", String.valueOf(now));
        AppTestSupport.backend.store.table("dmsDynamics").add(plan);
        JsonObject order = new JsonObject();
        order.addProperty("orderid", 7403);
        order.addProperty("custid", 7401);
        order.addProperty("custname", "东岳机械");
        order.addProperty("contractno", "HT-7403");
        // State 提交 with creator U1001 makes this the signed-in member's order still to submit.
        order.addProperty("state", "提交");
        order.addProperty("createuser", "U1001");
        order.addProperty("createtime", String.valueOf(now));
        order.add("orderDetails", new JsonArray());
        AppTestSupport.backend.store.table("dmsOrders").add(order);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** The 经销商 tile opens the dashboard, which counts this month's plans, orders and dynamics; its grid and "+" menu open their screens. */
    @Test
    public void dashboardFromAppsTab() throws Exception {
        ((RadioButton) main.findViewById(R.id.apply_tab)).setChecked(true);
        // The apps tab loads before the tile can be tapped.
        AppTestSupport.run(1500);
        AppsTabTest.tapRow(main.findViewById(R.id.recycler_view_app_list), R.id.iv_app_name, "经销商");
        DistributorMainActivity dash = AppTestSupport.open(DistributorMainActivity.class, shadowOf(main).getNextStartedActivity());
        AppTestSupport.run(1000);
        // The single dmsDynamics row is both the plan and the only dynamic, so the plan and
        // dynamic counts read 1, and the one order gives the order count 1.
        assertEquals("1", ((TextView) dash.findViewById(R.id.tv_sale_plan)).getText().toString());
        assertEquals("1", ((TextView) dash.findViewById(R.id.tv_new_order)).getText().toString());
        assertEquals("1", ((TextView) dash.findViewById(R.id.tv_dynamic_update)).getText().toString());
        RecyclerView todo = dash.findViewById(R.id.rv_todo_list);
        assertEquals(Arrays.asList("东岳机械"), AppsTabTest.texts(todo, R.id.tv_company));
        // getChildAt reads a child the list has already laid out, without calling row().
        todo.getChildAt(0).performClick();
        // getNextStartedActivity removes and returns the oldest intent not yet read, so each
        // assertion checks the intent from the tap just before it.
        assertEquals(DMSOrderDetailActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());

        AppsTabTest.tapRow(dash.findViewById(R.id.rv_grid), R.id.iv_app_name, "开票信息");
        assertEquals(DMSBillingListActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        dash.findViewById(R.id.top_operate_btn).performClick();
        // The "+" button shows a popup window, reached as the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.create_new_order).performClick();
        assertEquals(DMSOrderAddActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The to-do list holds the member's order still to submit. */
    @Test
    public void todoOrders() throws Exception {
        DTTodoOrderLisActivity todo = AppTestSupport.open(DTTodoOrderLisActivity.class);
        AppTestSupport.run(1000);
        RecyclerView list = todo.findViewById(R.id.rv_todo_list);
        // The row text is the contract label followed by contractno HT-7403.
        assertEquals(Arrays.asList("合同编号：HT-7403"), AppsTabTest.texts(list, R.id.tv_order_number));
    }

    /** Work plans list the plan with its customer, a keyword narrows the list, and a row opens the formal customer. */
    @Test
    public void workPlans() throws Exception {
        long now = System.currentTimeMillis();
        PlanDynamicActivity plans = AppTestSupport.open(PlanDynamicActivity.class,
                PlanDynamicActivity.newIntent(RuntimeEnvironment.getApplication(), String.valueOf(now - 86400000L), String.valueOf(now + 86400000L)));
        AppTestSupport.run(1000);
        RecyclerView list = plans.findViewById(R.id.rv_plan);
        // Position 1 is the first plan row, because position 0 holds the search field used below.
        android.view.View row = DmsCustomerTest.row(list, 1);
        // The row shows the plan's customer name as its content and visitmode as the visit way.
        assertEquals("东岳机械", ((TextView) row.findViewById(R.id.tv_dynamic_content)).getText().toString());
        assertEquals("上门拜访", ((TextView) row.findViewById(R.id.tv_visit_way)).getText().toString());
        row.performClick();
        assertEquals(DTOfficialDetailActivity.class.getName(), shadowOf(plans).getNextStartedActivity().getComponent().getClassName());

        ((SearchEditText) DmsCustomerTest.row(list, 0).findViewById(R.id.search_view)).setText("西陵");
        AppTestSupport.run(1200);
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }
}
