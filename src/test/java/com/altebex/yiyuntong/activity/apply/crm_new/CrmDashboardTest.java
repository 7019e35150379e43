/*
 * Robolectric tests of the CRM main dashboard and the plan and update lists it opens. Each test
 * seeds JSON rows into the in-memory backend store tables (crmCustomers, crmDynamics, crmOrders),
 * opens a screen through AppTestSupport, and waits for requests either with a fixed run(ms) or by
 * polling with until(). It then reads view text. Lists are measured and laid out by hand before
 * rows are read, because findViewHolderForAdapterPosition returns null for positions that have not
 * been laid out. Screens started from the dashboard are taken from the shadow's next started
 * intent and opened with that intent, so extras pass along as in the app.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.DynamicUpdateActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.PlanDynamicActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.PrivateSeaDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;

public class CrmDashboardTest extends SignedInTest {

    /** The dashboard counts the member's plans, orders and updated customers; the chance tab lists chances. */
    @Test
    public void dashboardCountsAndSaleChanceList() throws Exception {
        long now = System.currentTimeMillis();
        JsonObject chance = new JsonObject();
        chance.addProperty("companyId", 5001L);
        chance.addProperty("companyName", "北辰物流");
        // Position 2 marks a sale chance: generating a chance in CrmSaleChanceTest sets a
        // customer's position to 2, and this row is the one the chance tab is expected to list.
        chance.addProperty("position", 2);
        chance.addProperty("userid", "U1001");
        chance.addProperty("invited", "1");
        chance.addProperty("product", "协同办公");
        chance.addProperty("createTime", now);
        chance.addProperty("updateTime", String.valueOf(now));
        AppTestSupport.backend.store.table("crmCustomers").add(chance);
        // Two dynamics for customer 5001, with visitType 1 and 2. The assertions below expect a
        // plan count of 1 from these two rows, and an updated-customer count of 1.
        for (int visitType = 1; visitType <= 2; visitType++) {
            JsonObject d = new JsonObject();
            d.addProperty("dynamicId", AppTestSupport.backend.store.nextId());
            d.addProperty("userid", "U1001");
            d.addProperty("custId", "5001");
            d.addProperty("visitType", visitType);
            d.addProperty("createTime", now);
            AppTestSupport.backend.store.table("crmDynamics").add(d);
        }
        // One submitted order owned by U1001, counted once by the new-order tile.
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "O1");
        order.addProperty("userId", "U1001");
        order.addProperty("opKey", "submit");
        order.addProperty("orderPrice", 1200);
        order.addProperty("createTime", now);
        AppTestSupport.backend.store.table("crmOrders").add(order);

        CRMMainActivity main = AppTestSupport.open(CRMMainActivity.class);
        // Gives the dashboard's count requests time to answer before the tiles are read; reading
        // earlier would see the initial text.
        AppTestSupport.run(1500);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_sale_plan)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_new_order)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_dynamic_update)).getText().toString());

        ((ViewPager) main.findViewById(R.id.vp_crm__main)).setCurrentItem(1);
        AppTestSupport.run(1000);
        RecyclerView list = main.findViewById(R.id.rl_sale_chance_list);
        // Without a measure and layout pass, the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("北辰物流", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_customer_name)).getText().toString());
    }

    /** Picking a subordinate in the drawer shows that member's name and counts and hides the add menu; reset goes back. */
    @Test
    public void viewAsSubordinate() throws Exception {
        // A dynamic owned by U1002 only, with no customer. It must not count on the signed-in
        // member's dashboard (0 below), but it does count once that member is picked (1 below).
        JsonObject d = new JsonObject();
        d.addProperty("dynamicId", AppTestSupport.backend.store.nextId());
        d.addProperty("userid", "U1002");
        d.addProperty("visitType", 1);
        d.addProperty("createTime", System.currentTimeMillis());
        AppTestSupport.backend.store.table("crmDynamics").add(d);

        CRMMainActivity main = AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1500);
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_sale_plan)).getText().toString());
        RecyclerView members = main.findViewById(R.id.rl_member_list);
        members.measure(0, 0);
        members.layout(0, 0, 1080, 1920);
        // Stays null if no row's title matches. The click below then throws NullPointerException,
        // which fails the test.
        View lina = null;
        for (int i = 0; i < members.getAdapter().getItemCount(); i++) {
            View row = members.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.title);
            // Rows without a title view are skipped. If several rows matched, the last one would
            // win.
            if (title != null && "李娜".equals(title.getText().toString())) {
                lina = row;
            }
        }
        lina.performClick();
        AppTestSupport.run(1500);
        assertEquals("李娜", ((TextView) main.findViewById(R.id.tv_crm_main_duty_user)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_sale_plan)).getText().toString());
        // While viewing another member, the floating add menu is gone.
        assertEquals(View.GONE, main.findViewById(R.id.fam_crm).getVisibility());

        // The drawer's top button resets the view to the signed-in member. Its plan count returns
        // to 0 and the add menu shows again.
        main.findViewById(R.id.crm_right_layout).findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_sale_plan)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fam_crm).getVisibility());
    }

    /** The plan tile lists the member's plans and a plan opens its customer; the update tile lists customers with new dynamics. */
    @Test
    public void plansAndDynamicUpdatesFromTheTiles() throws Exception {
        long now = System.currentTimeMillis();
        // The customer row backs the detail screen the plan opens; the plan row itself carries
        // custId, companyname and position for its list entry.
        JsonObject c = new JsonObject();
        c.addProperty("companyId", 5107L);
        c.addProperty("companyName", "白鹭酒店");
        c.addProperty("position", 1);
        c.addProperty("userid", "U1001");
        AppTestSupport.backend.store.table("crmCustomers").add(c);
        JsonObject plan = new JsonObject();
        plan.addProperty("dynamicId", AppTestSupport.backend.store.nextId());
        plan.addProperty("userid", "U1001");
        plan.addProperty("custId", "5107");
        plan.addProperty("companyname", "白鹭酒店");
        plan.addProperty("position", 1);
        plan.addProperty("visitType", 1);
        plan.addProperty("visitWay", "拜访");
        plan.addProperty("planTime", now);
        plan.addProperty("createTime", now);
        AppTestSupport.backend.store.table("crmDynamics").add(plan);

        CRMMainActivity main = AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1500);
        main.findViewById(R.id.ll_sale_plan).performClick();
        // The tile click only records the started intent; opening it here builds the plan screen
        // with the same extras.
        PlanDynamicActivity plans = AppTestSupport.open(PlanDynamicActivity.class, shadowOf(main).getNextStartedActivity());
        AppTestSupport.run(1000);
        View row = lastRow(plans);
        assertEquals("白鹭酒店", ((TextView) row.findViewById(R.id.tv_dynamic_content)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(plans).getNextStartedActivity();
        // Tapping a plan starts the private-sea detail and passes the plan's custId as the string
        // extra args_company_id, so "5107" and not a number.
        assertEquals(PrivateSeaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5107", detail.getStringExtra("args_company_id"));

        // The same dashboard instance is reused; its second tile starts the customer-with-dynamics
        // list.
        main.findViewById(R.id.ll_dynamic_update).performClick();
        DynamicUpdateActivity updates = AppTestSupport.open(DynamicUpdateActivity.class, shadowOf(main).getNextStartedActivity());
        AppTestSupport.run(1000);
        assertEquals("白鹭酒店", ((TextView) lastRow(updates).findViewById(R.id.tv_dynamic_content)).getText().toString());
    }

    /** A keyword typed while the update list's next page is still loading lists just what the keyword finds. */
    @Test
    public void keywordTypedWhileNextPageLoads() throws Exception {
        long now = System.currentTimeMillis();
        // 21 dynamics is enough that scrolling to the end asks for page 2. Only row 0 matches the
        // keyword typed below.
        for (int i = 0; i < 21; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("dynamicId", AppTestSupport.backend.store.nextId());
            d.addProperty("userid", "U1001");
            d.addProperty("custId", String.valueOf(5200 + i));
            d.addProperty("companyname", i == 0 ? "白鹭酒店" : "客户" + i);
            d.addProperty("position", 1);
            d.addProperty("visitType", 1);
            d.addProperty("createTime", now);
            AppTestSupport.backend.store.table("crmDynamics").add(d);
        }
        // The second page is held at the stand-in until the keyword has been typed.
        String path = "/crm/phone/getAllCustListWithDynamicUpdate";
        // The default handler is kept so the wrapping route can still answer every request with
        // the normal data.
        Backend.Handler updated = AppTestSupport.backend.handler(path);
        CountDownLatch held = new CountDownLatch(1);
        AtomicBoolean secondPageAsked = new AtomicBoolean();
        // The wrapper blocks on the latch only for page 2, for at most 30 seconds, then answers as
        // usual. Page 1 and keyword requests pass straight through.
        AppTestSupport.backend.route(path, r -> {
            if ("2".equals(r.param("page"))) {
                secondPageAsked.set(true);
                held.await(30, TimeUnit.SECONDS);
            }
            return updated.handle(r);
        });

        CRMMainActivity main = AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1500);
        main.findViewById(R.id.ll_dynamic_update).performClick();
        DynamicUpdateActivity updates = AppTestSupport.open(DynamicUpdateActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = updates.findViewById(R.id.rv_plan);
        // Scrolled to the end as the user does: the whole first page is laid out, so the list asks for the next one.
        assertTrue(AppTestSupport.until(() -> {
            // An exact 20000-pixel height lays out every loaded row at once, which reaches the
            // list's end and triggers the load-more request. The loop repeats until the wrapper
            // has seen page 2 asked.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return secondPageAsked.get();
        }));
        // The dialog showing now is remembered, so the wait below can tell a newly shown loading
        // dialog from it.
        Dialog shown = ShadowDialog.getLatestDialog();
        ((EditText) updates.findViewById(R.id.search_view)).setText("白鹭");
        // A new dialog showing proves the keyword search started while page 2 was still held.
        assertTrue(AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing()));
        // Releases page 2, so its late answer arrives after the keyword search began.
        held.countDown();
        // getItemCount counts every adapter item of the BaseQuickAdapter, including header or
        // footer views, so 2 is not two data rows. The list must hold only the keyword's result,
        // with the late page 2 not added, and the dialog must be closed.
        assertTrue(AppTestSupport.until(() -> list.getAdapter().getItemCount() == 2 && !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("白鹭酒店", ((TextView) lastRow(updates).findViewById(R.id.tv_dynamic_content)).getText().toString());
    }

    /**
     * Despite its name, returns the first data row of the screen's rv_plan list. That row sits at
     * the adapter position equal to the header count, just past any header views. The list is
     * measured and laid out first so that holder exists; if the position is still not laid out,
     * itemView access throws NullPointerException.
     */
    private static View lastRow(android.app.Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_plan);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount()).itemView;
    }
}
