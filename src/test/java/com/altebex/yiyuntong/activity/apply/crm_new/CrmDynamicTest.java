/*
 * Robolectric tests for customer dynamics, the visit or plan records stored in the crmDynamics
 * table. They cover adding a plan, editing and then deleting a dynamic from the customer's detail,
 * listing a dynamic of an unlisted visit type, paging and keyword search of the plan list, and a
 * location check-in. Each test seeds customers and dynamics into the backend store, opens screens
 * with their own intent factories, drives the views, and checks the toasts and the rows returned
 * by store.find. The edit and delete test passes the edit screen's result back to the detail by
 * hand, because Robolectric does not deliver activity results on its own.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustDynamicAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustDynamicLocationActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.PlanDynamicActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.PrivateSeaDetailActivity;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CrmDynamicTest extends SignedInTest {

    /** A plan dynamic needs a subject; with one picked it is stored for the customer. */
    @Test
    public void addPlanDynamicToCustomer() throws Exception {
        // The stored row is what the backend holds for the customer; the CRMCustomerData bean
        // carries the same id and name into the screen's intent.
        JsonObject c = new JsonObject();
        c.addProperty("companyId", 5004L);
        c.addProperty("companyName", "东湖设计");
        c.addProperty("position", 1);
        c.addProperty("userid", "U1001");
        AppTestSupport.backend.store.table("crmCustomers").add(c);
        CRMCustomerData customer = new CRMCustomerData();
        customer.setCompanyId(5004L);
        customer.setCompanyName("东湖设计");

        CustDynamicAddActivity add = AppTestSupport.open(CustDynamicAddActivity.class,
                CustDynamicAddActivity.createIntent(RuntimeEnvironment.getApplication(), customer, null, false));
        AppTestSupport.run(500);
        assertEquals("东湖设计", ((TextView) add.findViewById(R.id.tv_company_name)).getText().toString());
        // With no subject picked, submitting only shows a toast, and nothing is sent.
        add.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("请选择动态主题！", ShadowToast.getTextOfLatestToast());

        // Opens the visit-way popup. Confirming it with tv_submit, without changing the selection,
        // leaves 电话 as the chosen way, as the next assertion expects.
        add.findViewById(R.id.ll_visit_way).performClick();
        AppTestSupport.run(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        assertEquals("电话", ((TextView) add.findViewById(R.id.tv_visit_status)).getText().toString());
        ((EditText) add.findViewById(R.id.et_content)).setText("下周上门演示");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        assertEquals("新增动态成功", ShadowToast.getTextOfLatestToast());

        // store.find returns a matching row for custId "5004", and null if none matches.
        JsonObject saved = AppTestSupport.backend.store.find("crmDynamics", "custId", "5004");
        assertEquals("下周上门演示", saved.get("visitContent").getAsString());
        // A dynamic added this way is stored with visitType "1", the same type the dashboard tests
        // seed as plans.
        assertEquals("1", saved.get("visitType").getAsString());
        assertEquals("东湖设计", saved.get("companyname").getAsString());
    }

    /** From the customer's detail, the owner edits a dynamic's content, then deletes it after confirming. */
    @Test
    public void editThenDeleteDynamicFromCustomerDetail() throws Exception {
        // seedCustomer takes the company id, its name and a position; 1 is the private-sea
        // position used throughout these tests.
        CrmContactsTest.seedCustomer(5201L, "北湖餐饮", 1);
        JsonObject d = new JsonObject();
        d.addProperty("dynamicId", "D5201");
        d.addProperty("custId", "5201");
        d.addProperty("userid", "U1001");
        d.addProperty("userName", "张伟");
        d.addProperty("visitType", 0);
        d.addProperty("visitWay", "电话");
        d.addProperty("visitContent", "初次电话沟通");
        d.addProperty("visitTime", System.currentTimeMillis());
        d.addProperty("createTime", System.currentTimeMillis());
        AppTestSupport.backend.store.table("crmDynamics").add(d);
        PrivateSeaDetailActivity detail = AppTestSupport.open(PrivateSeaDetailActivity.class,
                PrivateSeaDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 5201L));
        AppTestSupport.run(1000);

        Intent open = tapFirstDynamic(detail);
        CustDynamicAddActivity edit = AppTestSupport.open(CustDynamicAddActivity.class, open);
        AppTestSupport.run(500);
        assertEquals("初次电话沟通", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        // The top button is pressed once before the content is changed; the save itself goes
        // through tv_save below.
        edit.findViewById(R.id.top_submit_btn).performClick();
        ((EditText) edit.findViewById(R.id.et_content)).setText("改为下周上门拜访");
        edit.findViewById(R.id.tv_save).performClick();
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("编辑动态成功"));
        assertEquals("改为下周上门拜访", AppTestSupport.backend.store.find("crmDynamics", "dynamicId", "D5201").get("visitContent").getAsString());
        // Hands the edit screen's result code to the detail so it reloads its dynamic list.
        // Without this, the second tap would open the stale entry.
        shadowOf(detail).receiveResult(open, shadowOf(edit).getResultCode(), null);
        AppTestSupport.run(1000);

        CustDynamicAddActivity again = AppTestSupport.open(CustDynamicAddActivity.class, tapFirstDynamic(detail));
        AppTestSupport.run(500);
        assertEquals("改为下周上门拜访", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
        // Delete asks for confirmation first; only the dialog's dlg_ok button sends the request.
        again.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("删除动态成功"));
        // store.find returns null once no row has the id D5201.
        assertNull(AppTestSupport.backend.store.find("crmDynamics", "dynamicId", "D5201"));
    }

    /** A dynamic of a visit type the app has no layout for (3) is listed with its visit way on the customer's detail. */
    @Test
    public void dynamicOfAnotherVisitTypeIsListedWithItsWay() throws Exception {
        CrmContactsTest.seedCustomer(5202L, "南湖书店", 1);
        JsonObject d = new JsonObject();
        d.addProperty("dynamicId", "D5202");
        d.addProperty("custId", "5202");
        d.addProperty("userid", "U1001");
        d.addProperty("userName", "张伟");
        // Visit type 3 is one the app has no layout for. The row carries a visitWay but no
        // visitContent, so the text checked below can only come from the way.
        d.addProperty("visitType", 3);
        d.addProperty("visitWay", "上门");
        d.addProperty("visitTime", System.currentTimeMillis());
        d.addProperty("createTime", System.currentTimeMillis());
        AppTestSupport.backend.store.table("crmDynamics").add(d);
        PrivateSeaDetailActivity detail = AppTestSupport.open(PrivateSeaDetailActivity.class,
                PrivateSeaDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 5202L));
        RecyclerView rows = detail.findViewById(R.id.rv_cust_dynamic_list);
        assertTrue(AppTestSupport.until(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            // Position 1 is where the first dynamic sits on this list; tapFirstDynamic uses the
            // same position. The check polls until the request has answered and the row exists.
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(1);
            return row != null && "上门".equals(((TextView) row.itemView.findViewById(R.id.tv_dynamic_content)).getText().toString());
        }));
    }

    /** The plan list scrolled to its end shows the next page of plans, and a keyword then lists its plans from the first page. */
    @Test
    public void planListPagesOnAndAKeywordStartsAtTheFirstPage() throws Exception {
        // 15 plans named 客户0 to 客户14, more than the first page holds, so reaching the end must
        // load the next page.
        for (int i = 0; i < 15; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("dynamicId", AppTestSupport.backend.store.nextId());
            d.addProperty("userid", "U1001");
            d.addProperty("custId", String.valueOf(5300 + i));
            d.addProperty("companyname", "客户" + i);
            d.addProperty("position", 1);
            d.addProperty("visitType", 1);
            d.addProperty("planTime", System.currentTimeMillis());
            AppTestSupport.backend.store.table("crmDynamics").add(d);
        }
        PlanDynamicActivity plans = AppTestSupport.open(PlanDynamicActivity.class);
        RecyclerView list = plans.findViewById(R.id.rv_plan);
        // Scrolled to the end as the user does: the whole list is laid out, so it asks for the next page.
        assertTrue(AppTestSupport.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            // Waits for at least 15 data rows; the exact count is asserted next, so a page loaded
            // twice would fail there.
            return list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 15;
        }));
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(15, rows.size());
        // Index 10 holding 客户10 shows the pages were appended in stored order.
        assertEquals("客户10", ((CrmDynamicBean) rows.get(10)).getCompanyname());

        // A keyword reloads the list from its first page: 客户1 and 客户10 to 客户14.
        ((EditText) plans.findViewById(R.id.search_view)).setText("客户1");
        // Exactly 6 rows means the search replaced the 15 loaded rows instead of appending to
        // them.
        assertTrue(AppTestSupport.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 6));
        assertEquals("客户1", ((CrmDynamicBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getCompanyname());
    }

    /** Taps the customer's first dynamic on the detail's dynamic tab; returns the screen it starts. */
    private static Intent tapFirstDynamic(PrivateSeaDetailActivity detail) {
        // The list is measured and laid out so the holder at position 1 exists before it is
        // clicked. The click only starts an activity, and its intent is returned for the caller to
        // open; getNextStartedActivity gives null if nothing was started.
        RecyclerView rows = detail.findViewById(R.id.rv_cust_dynamic_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    /** A location check-in for a customer is stored as its dynamic, with the place where the user stands. */
    @Test
    public void locationCheckInForCustomer() throws Exception {
        // The location values are passed through system properties; the finally block clears them
        // so later tests do not see them.
        System.setProperty("location.lat", "30.250000");
        System.setProperty("location.lng", "120.160000");
        System.setProperty("location.addr", "客户仓库");
        try {
            // GPS is enabled and coarse-location permission is granted, so the check-in screen is
            // not stopped by a disabled provider or a permission request.
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            JsonObject c = new JsonObject();
            c.addProperty("companyId", 5106L);
            c.addProperty("companyName", "临江机械");
            c.addProperty("position", 1);
            c.addProperty("userid", "U1001");
            AppTestSupport.backend.store.table("crmCustomers").add(c);
            CRMCustomerData customer = new CRMCustomerData();
            customer.setCompanyId(5106L);
            customer.setCompanyName("临江机械");

            CustDynamicLocationActivity screen = AppTestSupport.open(CustDynamicLocationActivity.class,
                    CustDynamicLocationActivity.newIntent(RuntimeEnvironment.getApplication(), customer, null));
            // A longer wait than the other screens, covering the location lookup as well as the
            // page's requests.
            AppTestSupport.run(3000);
            assertEquals("临江机械", ((TextView) screen.findViewById(R.id.tv_company_name)).getText().toString());
            ((EditText) screen.findViewById(R.id.et_content)).setText("现场查看设备");
            // The check-in button is pressed through CrmTagsTest.tap rather than performClick.
            CrmTagsTest.tap(screen.findViewById(R.id.btn_attend));
            AppTestSupport.run(2000);

            JsonObject saved = AppTestSupport.backend.store.find("crmDynamics", "custId", "5106");
            assertEquals("现场查看设备", saved.get("visitContent").getAsString());
            // Latitude is stored under positionY as a string. startsWith allows for however many
            // digits the screen writes after 30.25.
            assertTrue(saved.get("positionY").getAsString().startsWith("30.25"));
            assertEquals("临江机械", saved.get("companyname").getAsString());
        } finally {
            // Cleared even when an assertion fails.
            System.clearProperty("location.lat");
            System.clearProperty("location.lng");
            System.clearProperty("location.addr");
        }
    }
}
