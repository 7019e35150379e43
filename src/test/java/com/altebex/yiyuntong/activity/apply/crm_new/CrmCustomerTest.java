/*
 * Robolectric tests for the CRM customer screens: adding and editing a customer with or without a
 * company-registry match, moving customers between lists, searching, calling or texting from the
 * detail, and paging in the customer picker. Rows are seeded straight into
 * AppTestSupport.backend.store, and screens are driven by clicks and text. Each started Intent is
 * taken from the current activity's shadow to open the next screen, and run(1000) or until lets
 * pending work finish before each assertion. Seeded JsonObjects are the store's own rows, so tests
 * read backend changes from their own references. For example, position goes 0 (public sea), 1
 * (private sea), 2 (sales chance), 3 (official client), and -1 (recycle bin) as a customer moves.
 * The helpers chain home, private-sea list, detail and edit screens, and find list rows by
 * customer name.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;
import com.altebex.yiyuntong.activity.apply.crm_new.add_customer.CrmAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.add_customer.CrmCheckCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.business.SaleChanceCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.SearchCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.SearchCustomerFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.officialclient.OfficialClientActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.PrivateSeaCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.publicsea.PublicSeaCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.recyclebin.RecycleBinCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.PrivateSeaDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CrmCustomerTest extends SignedInTest {

    /** In a company without the registry, a new customer saved to the private sea shows in the list, opens its detail, and is edited from there. */
    @Test
    public void addCustomerToPrivateSeaThenListAndDetail() throws Exception {
        // The registry table is emptied in place, so the name check finds no company and shows a
        // toast instead of opening the check screen.
        com.google.gson.JsonArray registry = AppTestSupport.backend.store.table("companyRegistry");
        while (registry.size() > 0) {
            registry.remove(0);
        }
        CrmAddCustomerActivity add = addFromHome();
        ((EditText) add.findViewById(R.id.tv_name)).setText("星河科技有限公司");
        add.findViewById(R.id.iv_check).performClick();
        AppTestSupport.run(1000);
        assertEquals("此公司还未被录入", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_contact)).setText("李雷");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13912345678");
        ((EditText) add.findViewById(R.id.et_industry)).setText("软件");
        // Saving through the private-sea button; isFinishing after the run shows the screen closed
        // once the save went through.
        add.findViewById(R.id.tv_private_sea).performClick();
        AppTestSupport.run(1000);
        assertTrue(add.isFinishing());

        // find returns null when no row matches, hence assertNotNull. Position 1 is the private
        // sea, and the owner is the same "U1001" that seedCustomer uses.
        JsonObject saved = AppTestSupport.backend.store.find("crmCustomers", "companyName", "星河科技有限公司");
        assertNotNull(saved);
        assertEquals(1, saved.get("position").getAsInt());
        assertEquals("U1001", saved.get("userid").getAsString());
        assertEquals("软件", saved.get("industry").getAsString());
        // The saved customer's linkmanId points at a new crmLinkmen row holding the entered mobile
        // number.
        JsonObject linkman = AppTestSupport.backend.store.find("crmLinkmen", "linkmanid", saved.get("linkmanId").getAsString());
        assertEquals("13912345678", linkman.get("phone").getAsString());

        // The dynamic's custId is the saved companyId as a string, and it is stored before the
        // detail opens so the detail's load can include it.
        JsonObject dynamic = new JsonObject();
        dynamic.addProperty("custId", saved.get("companyId").getAsString());
        dynamic.addProperty("visitWay", "电话");
        AppTestSupport.backend.store.table("crmDynamics").add(dynamic);
        Activity detail = openPrivateDetail("星河科技有限公司");
        assertEquals("星河科技有限公司", ((TextView) detail.findViewById(R.id.tv_customer_name)).getText().toString());
        assertEquals("李雷", ((TextView) detail.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals("软件", ((TextView) detail.findViewById(R.id.tv_customer_industry)).getText().toString());
        // the 动态 tab's pager, below the bound header, shows the customer's dynamic (row 1, after the list's own header)
        View dynamicRow = AppTestSupport.row(detail.findViewById(R.id.rv_cust_dynamic_list), 1);
        // isShown requires the row and all its ancestors to be visible and attached, and the
        // height check rules out a row laid out at zero size.
        assertTrue(dynamicRow.isShown() && dynamicRow.getHeight() > 0);

        // The edit screen is the add screen again, filled from the saved record, as the next two
        // assertions check.
        CrmAddCustomerActivity edit = editFromDetail(detail);
        assertEquals("星河科技有限公司", ((EditText) edit.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13912345678", ((EditText) edit.findViewById(R.id.et_mobile)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_industry)).setText("云服务");
        edit.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        assertTrue(edit.isFinishing());
        // saved is the store's own row, so the new industry shows the edit was written into that
        // same row.
        assertEquals("云服务", saved.get("industry").getAsString());
    }

    /** The add-customer screen as the CRM home's button opens it. */
    private static CrmAddCustomerActivity addFromHome() {
        // CRMMainActivity is in this package, so it needs no import.
        CRMMainActivity home = AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1000);
        home.findViewById(R.id.fab_add_customer).performClick();
        CrmAddCustomerActivity add = AppTestSupport.open(CrmAddCustomerActivity.class, shadowOf(home).getNextStartedActivity());
        AppTestSupport.run(1000);
        return add;
    }

    /** The customer's detail, opened from its row of the private-sea list. */
    private static Activity openPrivateDetail(String name) {
        PrivateSeaCustomerActivity list = AppTestSupport.open(PrivateSeaCustomerActivity.class);
        AppTestSupport.run(1000);
        // AppTestSupport.tap acts on the row that shownRow scrolled into view.
        AppTestSupport.tap(shownRow(list, name));
        Intent next = shadowOf(list).getNextStartedActivity();
        // Checking the target class first makes a wrong destination fail here, before an activity
        // is built from the intent.
        assertEquals(PrivateSeaDetailActivity.class.getName(), next.getComponent().getClassName());
        // setup drives the detail through create, start, postCreate, resume and visible before the
        // run lets its load finish.
        Activity detail = Robolectric.buildActivity(PrivateSeaDetailActivity.class, next).setup().get();
        AppTestSupport.run(1000);
        return detail;
    }

    /** The edit screen that a tap on the detail's customer name opens. */
    private static CrmAddCustomerActivity editFromDetail(Activity detail) {
        // The edit screen opens from a tap on the customer-name area of the detail.
        detail.findViewById(R.id.ll_customer_name).performClick();
        CrmAddCustomerActivity edit = AppTestSupport.open(CrmAddCustomerActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTestSupport.run(1000);
        return edit;
    }

    /** Each row action moves the customer and drops the row. */
    @Test
    public void customersMoveBetweenTheSeas() throws Exception {
        // Both customers start at position 0, the public sea. c moves forward through the lists,
        // and junk goes to the recycle bin.
        JsonObject c = seedCustomer("东方贸易", 0);
        JsonObject junk = seedCustomer("过期线索", 0);

        PublicSeaCustomerActivity pub = AppTestSupport.open(PublicSeaCustomerActivity.class);
        AppTestSupport.run(1000);
        rowChild(pub, "东方贸易", R.id.right_menu_retrieve).performClick();
        // The row action first asks for confirmation; the OK button of the newest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        assertEquals("捞回私海成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, c.get("position").getAsInt());
        // The retrieved row leaves the public-sea list, and one row remains.
        assertEquals(1, ((RecyclerView) pub.findViewById(R.id.rl_crm_customer_list)).getAdapter().getItemCount());
        rowChild(pub, "过期线索", R.id.right_menu_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        // Removing sets position -1, the value under which the recycle bin lists the row later in
        // this test.
        assertEquals(-1, junk.get("position").getAsInt());

        PrivateSeaCustomerActivity priv = AppTestSupport.open(PrivateSeaCustomerActivity.class);
        AppTestSupport.run(1000);
        // Generating a sales chance has no confirmation step and moves the customer to position 2.
        rowChild(priv, "东方贸易", R.id.right_menu_generate_chance).performClick();
        AppTestSupport.run(1000);
        assertEquals(2, c.get("position").getAsInt());

        SaleChanceCustomerActivity chance = AppTestSupport.open(SaleChanceCustomerActivity.class);
        AppTestSupport.run(1000);
        rowChild(chance, "东方贸易", R.id.right_menu_generate_customer).performClick();
        AppTestSupport.run(1000);
        assertEquals("成功生成客户", ShadowToast.getTextOfLatestToast());
        assertEquals(3, c.get("position").getAsInt());

        OfficialClientActivity formal = AppTestSupport.open(OfficialClientActivity.class);
        AppTestSupport.run(1000);
        // At position 3 the customer is listed among official clients.
        assertEquals("东方贸易", ((TextView) rowChild(formal, "东方贸易", R.id.tv_customer_name)).getText().toString());

        RecycleBinCustomerActivity bin = AppTestSupport.open(RecycleBinCustomerActivity.class);
        AppTestSupport.run(1000);
        rowChild(bin, "过期线索", R.id.right_menu_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        // Deleting from the recycle bin takes the row out of the store entirely, so find returns
        // null.
        assertNull(AppTestSupport.backend.store.find("crmCustomers", "companyName", "过期线索"));
    }

    /** Where the company keeps the registry, a new customer is taken from it; its company tab shows the registry's data, also when edited, and refreshes it. */
    @Test
    public void companyRegistryInfo() throws Exception {
        // Here the registry is left as it is, so the check opens a picker of registry companies
        // matching the typed name.
        CrmAddCustomerActivity add = addFromHome();
        ((EditText) add.findViewById(R.id.tv_name)).setText("华远");
        add.findViewById(R.id.iv_check).performClick();
        // pick is kept so the check screen's result can be delivered against the same intent.
        Intent pick = shadowOf(add).getNextStartedActivity();
        CrmCheckCustomerActivity check = AppTestSupport.open(CrmCheckCustomerActivity.class, pick);
        AppTestSupport.run(1000);
        RecyclerView companies = check.findViewById(R.id.rv_company_list);
        assertEquals(Arrays.asList("华远建材有限公司", "华远物流有限公司"), AppsTabTest.texts(companies, R.id.tv_crm_company_name));
        // getChildAt(0) is the first laid-out child, that is the first company listed. Tapping its
        // attribution sets the result that getResultIntent reads next.
        companies.getChildAt(0).findViewById(R.id.tv_crm_attribution).performClick();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        AppTestSupport.run(1000);
        // The company tab is filled from the picked registry entry, including its legal person.
        assertEquals("周明", ((TextView) companyTab(add).findViewById(R.id.tv_legalPersonName)).getText().toString());
        ((EditText) add.findViewById(R.id.et_contact)).setText("周明");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13700001111");
        add.findViewById(R.id.tv_private_sea).performClick();
        AppTestSupport.run(1000);
        // The saved customer's info object carries the registry id, read as a long.
        assertEquals(9001L, AppTestSupport.backend.store.find("crmCustomers", "companyName", "华远建材有限公司").getAsJsonObject("info").get("id").getAsLong());

        // The same company tab is checked again on the edit screen reached from the list and the
        // detail.
        View company = companyTab(editFromDetail(openPrivateDetail("华远建材有限公司")));
        assertEquals("华远建材有限公司", ((TextView) company.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("周明", ((TextView) company.findViewById(R.id.tv_legalPersonName)).getText().toString());
        company.findViewById(R.id.btn_update_data).performClick();
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("更新成功"));
        // The date uses the default locale and time zone, in the same yyyy-MM-dd form as the
        // label.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals("上次更新 " + today, ((TextView) company.findViewById(R.id.tv_last_update_time)).getText().toString());
    }

    /** The view of the screen's company tab. */
    private static View companyTab(CrmAddCustomerActivity screen) {
        // Only the activity's own fragments are scanned, not child fragments. The first
        // CrmCompanyInfoFragment found gives its view, and none at all fails the test.
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.altebex.yiyuntong.activity.apply.crm_new.add_customer.CrmCompanyInfoFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no company tab");
    }

    /** The customer query finds a public-sea customer by name, and retrieving it from the result moves it to the private sea. */
    @Test
    public void queryCustomerAndRetrieveIt() throws Exception {
        // Position 0 puts the customer in the public sea, where the search is expected to offer
        // retrieval.
        JsonObject c = seedCustomer("海天饮品", 0);
        SearchCustomerActivity search = AppTestSupport.open(SearchCustomerActivity.class);
        ((EditText) search.findViewById(R.id.search_view)).setText("海天");
        // The search runs on the tv_search click; typing alone does not start it here.
        search.findViewById(R.id.tv_search).performClick();
        AppTestSupport.run(1000);
        // the first tab (CRM) is the one shown
        RecyclerView rows = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchCustomerFragment).findFirst().get().getView().findViewById(R.id.rv_search_customer);
        // A layout pass over a 1080x1920 frame binds the result rows, so position 0 has a holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("海天饮品", ((TextView) row.findViewById(R.id.tv_customer_name)).getText().toString());
        row.findViewById(R.id.right_menu_retrieve).performClick();
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("捡回私海成功"));
        // The retrieval moved the stored row to position 1, the private sea.
        assertEquals(1, c.get("position").getAsInt());
    }

    /** On a customer's detail, the phone button dials the linkman and the SMS button writes to him. */
    @Test
    public void detailPhoneDialsAndSmsWrites() throws Exception {
        // This linkman has no company fields; the customer reaches it only through linkmanId.
        JsonObject linkman = new JsonObject();
        linkman.addProperty("linkmanid", "L9101");
        linkman.addProperty("contacts", "韩梅");
        linkman.addProperty("phone", "13911112222");
        AppTestSupport.backend.store.table("crmLinkmen").add(linkman);
        // The property is added after seeding, but the object is already the stored row, so the
        // store sees it.
        seedCustomer("北辰电气", 1).addProperty("linkmanId", "L9101");
        // Both permissions are granted up front, so no permission request comes before the
        // intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE, android.Manifest.permission.SEND_SMS);
        Activity detail = openPrivateDetail("北辰电气");
        detail.findViewById(R.id.iv_cust_phone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The number dialed is the linkman's phone, prefixed with the tel: scheme.
        assertEquals("tel:13911112222", call.getDataString());
        detail.findViewById(R.id.iv_cust_sms).performClick();
        // Only the action of the SMS intent is checked, not its recipient.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(detail).getNextStartedActivity().getAction());
    }

    /** The customer picker leaves invited customers out of a full first page and still pages on to the next one. */
    @Test
    public void pickerPagesOnPastInvitedCustomers() throws Exception {
        // 最早客户 is seeded before the fifty others, and the test expects it only after the picker
        // pages on.
        seedCustomer("最早客户", 3);
        for (int i = 1; i <= 50; i++) {
            // Every customer gets invited "1" except 客户50, which gets "2" and must stay out of the
            // picker.
            seedCustomer("客户" + i, 3).addProperty("invited", i == 50 ? "2" : "1");
        }
        OfficialClientActivity picker = AppTestSupport.open(OfficialClientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfficialClientActivity.class).putExtra("showType", 2));
        RecyclerView rows = picker.findViewById(R.id.rl_crm_customer_list);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter();
        assertTrue(AppTestSupport.until(() -> adapter.getData().size() > 0));
        // Bringing the last row into view is expected to load the next page; the returned row is
        // not used.
        AppTestSupport.row(rows, adapter.getItemCount() - 1);
        assertTrue(AppTestSupport.until(() -> names(adapter).contains("最早客户")));
        // The first page has loaded, so the absence of 客户50 is checked after real data is present.
        assertFalse(names(adapter).contains("客户50"));
    }

    /** The names of the customers a list's adapter holds. */
    private static java.util.List<String> names(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter) {
        // Each data item is cast to CRMCustomerData, so the adapter must hold only that type.
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object c : adapter.getData()) {
            names.add(((com.altebex.yiyuntong.model.crm_new.CRMCustomerData) c).getCompanyName());
        }
        return names;
    }

    /**
     * Unlike the contacts test's helper, the id comes from store.nextId, parsed as a long, so
     * seeded customers never clash.
     */
    private static JsonObject seedCustomer(String name, int position) {
        JsonObject c = new JsonObject();
        c.addProperty("companyId", Long.parseLong(AppTestSupport.backend.store.nextId()));
        c.addProperty("companyName", name);
        c.addProperty("position", position);
        c.addProperty("userid", "U1001");
        c.addProperty("invited", "1");
        c.addProperty("createTime", System.currentTimeMillis());
        AppTestSupport.backend.store.table("crmCustomers").add(c);
        return c;
    }

    /** The row that shows the customer's name, as the window lays the list out (scrolled to it). */
    static View shownRow(Activity screen, String name) {
        // Walks every adapter position through AppTestSupport.row and returns the first row whose
        // name view matches. Rows without tv_customer_name are skipped, and no match fails the
        // test.
        RecyclerView rows = screen.findViewById(R.id.rl_crm_customer_list);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = AppTestSupport.row(rows, i);
            TextView shown = row.findViewById(R.id.tv_customer_name);
            if (shown != null && name.equals(shown.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " shown");
    }

    /** A view of the row that shows the customer's name, as the list shows it. */
    static View rowChild(Activity screen, String name, int id) {
        // Unlike shownRow, this does not scroll: only positions inside the 1080x1920 frame have
        // holders, so the named row must be among them.
        RecyclerView rows = screen.findViewById(R.id.rl_crm_customer_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tv_customer_name)).getText().toString())) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
