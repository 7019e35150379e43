/*
 * Tests the distributor contact, tag, business-report and customer-query screens. Each test seeds
 * a customer with DmsCustomerListsTest.customer, drives screens by clicking views and calling
 * AppTestSupport.run, and then checks records in the backend store. Robolectric does not launch
 * started activities, so a test reads the next started intent from the shadow and opens the target
 * itself with AppTestSupport.open. Where a caller needs a result, the test hands it back with
 * receiveResult.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.business_report.BusinessReportActivity;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.ContactsAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.DMSContactsActivity;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.DTContactsActivity;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.DTContactsAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.CustTagsActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.CustTagsManageActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.CustomerSelectionActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DMSSearchCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.official_client.DTOfficialDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DmsContactsTagsTest extends SignedInTest {

    /**
     * Throws ClassCastException if the found view is not a TextView, and NullPointerException if
     * the id is absent under the parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The pager's tabs of the given kind, in their order. */
    private static java.util.List<Fragment> tabs(androidx.fragment.app.FragmentActivity screen, Class<?> kind) {
        // Matching uses isInstance, so subclasses of kind count too. The order follows
        // getFragments, and the list is empty when none match, so callers indexing into it throw
        // IndexOutOfBoundsException.
        java.util.List<Fragment> found = new java.util.ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                found.add(f);
            }
        }
        return found;
    }

    /** A contact added from the customer detail is stored as its main contact, listed, and edited. */
    @Test
    public void customerContactsAddAndEdit() throws Exception {
        DmsCustomerListsTest.customer(7501, "北岭电器", "A");
        // The detail screen is opened for the same id, 7501, that the seeded customer was given
        // above.
        DTOfficialDetailActivity detail = AppTestSupport.open(DTOfficialDetailActivity.class,
                DTOfficialDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 7501L));
        AppTestSupport.run(1000);
        detail.findViewById(R.id.ll_contacts).performClick();
        DTContactsActivity contacts = AppTestSupport.open(DTContactsActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTestSupport.run(800);
        contacts.findViewById(R.id.iv_add_customer).performClick();
        // The intent is kept so the add screen's result can later be delivered back under it.
        Intent addIntent = shadowOf(contacts).getNextStartedActivity();
        DTContactsAddActivity add = AppTestSupport.open(DTContactsAddActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.et_name)).setText("钱进");
        ((EditText) add.findViewById(R.id.et_phone)).setText("1391111");
        add.findViewById(R.id.top_submit_btn).performClick();
        // A 7-digit phone number is rejected with this toast and nothing is stored; the 11-digit
        // number set next passes.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13911112222");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        JsonObject linkman = AppTestSupport.backend.store.find("dmsLinkmen", "linkman", "钱进");
        assertEquals("7501", linkman.get("custid").getAsString());
        // The customer record's linkid must equal the new contact's linkid, which is what makes
        // the new contact the customer's main contact.
        assertEquals(linkman.get("linkid").getAsString(), AppTestSupport.backend.store.find("dmsCustomers", "custid", "7501").get("linkid").getAsString());
        // Only the add screen's result code is returned, with no data intent, before the contacts
        // list is reloaded.
        shadowOf(contacts).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        AppTestSupport.run(800);
        // With one seeded customer and one added contact, the new contact is expected at row 0.
        View row = DmsCustomerTest.row(contacts.findViewById(R.id.rv_contacts), 0);
        assertEquals("钱进", text(row, R.id.tv_name));
        assertEquals("北岭电器", text(row, R.id.tv_company));

        row.performClick();
        DTContactsAddActivity edit = AppTestSupport.open(DTContactsAddActivity.class, shadowOf(contacts).getNextStartedActivity());
        assertEquals("13911112222", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        edit.findViewById(R.id.top_submit_btn).performClick();
        ((EditText) edit.findViewById(R.id.et_post)).setText("采购经理");
        edit.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        assertEquals("采购经理", linkman.get("postname").getAsString());
    }

    /** A contact added from the all-contacts screen for a business customer picked in the list is stored, listed and edited; the search filters it. */
    @Test
    public void allContactsAdd() throws Exception {
        DmsCustomerListsTest.customer(7601, "东岳机械", "B");
        DMSContactsActivity all = AppTestSupport.open(DMSContactsActivity.class);
        AppTestSupport.run(800);
        all.findViewById(R.id.v_add_contact).performClick();
        ContactsAddActivity add = AppTestSupport.open(ContactsAddActivity.class, shadowOf(all).getNextStartedActivity());
        add.findViewById(R.id.top_submit_btn).performClick();
        // Submitting before a customer is chosen is rejected with this toast.
        assertEquals("请选择客户名称！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tv_client_name).performClick();
        CustomerSelectionActivity pick = AppTestSupport.open(CustomerSelectionActivity.class, shadowOf(add).getNextStartedActivity());
        AppTestSupport.run(800);
        // Row 0 of the first customer-list tab is picked. No receiveResult is called, yet the add
        // screen must already show the chosen name once the picker is finishing.
        RecyclerView customers = tabs(pick, com.altebex.yiyuntong.activity.apply.distributor.customer.CustomerListFragment.class).get(0).getView().findViewById(R.id.rv_customers);
        DmsCustomerTest.row(customers, 0).performClick();
        assertTrue(pick.isFinishing());
        assertEquals("东岳机械", text(add.getWindow().getDecorView(), R.id.tv_client_name));
        ((EditText) add.findViewById(R.id.et_name)).setText("孙丽");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13622223333");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        JsonObject linkman = AppTestSupport.backend.store.find("dmsLinkmen", "linkman", "孙丽");
        assertEquals("7601", linkman.get("custid").getAsString());
        assertEquals("13622223333", linkman.get("phone").getAsString());

        DMSContactsActivity again = AppTestSupport.open(DMSContactsActivity.class);
        AppTestSupport.run(800);
        RecyclerView list = again.findViewById(R.id.rv_contacts);
        // Row 1 is used because row 0 of this list holds the search box typed into further below.
        assertEquals("孙丽", text(DmsCustomerTest.row(list, 1), R.id.tv_name));
        DmsCustomerTest.row(list, 1).performClick();
        com.altebex.yiyuntong.activity.apply.distributor.contacts.ContactsEditActivity edit = AppTestSupport.open(
                com.altebex.yiyuntong.activity.apply.distributor.contacts.ContactsEditActivity.class, shadowOf(again).getNextStartedActivity());
        assertEquals("13622223333", ((EditText) edit.findViewById(R.id.et_mobile)).getText().toString());
        edit.findViewById(R.id.top_submit_btn).performClick();
        ((EditText) edit.findViewById(R.id.et_post)).setText("财务");
        edit.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        assertEquals("财务", linkman.get("postname").getAsString());
        ((EditText) DmsCustomerTest.row(list, 0).findViewById(R.id.search_view)).setText("周");
        AppTestSupport.run(300);
        // Only getData() is counted, so views outside the adapter's data list do not affect the
        // size of 0.
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /** A tag added on the manage screen is listed for the customer, and deleted. */
    @Test
    public void customerTags() throws Exception {
        DmsCustomerListsTest.customer(7701, "东岳机械", "A");
        // Both the manage screen and the tag list are started with the same long customerId extra,
        // 7701.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustTagsManageActivity.class);
        intent.putExtra("customerId", 7701L);
        CustTagsManageActivity manage = AppTestSupport.open(CustTagsManageActivity.class, intent);
        AppTestSupport.run(800);
        manage.findViewById(R.id.v_add).performClick();
        // The add dialog is a popup window, so it is read from the application shadow's latest
        // popup rather than from the activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_tag_name)).setText("重点跟进");
        popup.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.run(800);
        assertNotNull(AppTestSupport.backend.store.find("dmsTags", "tagName", "重点跟进"));

        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), CustTagsActivity.class);
        listIntent.putExtra("customerId", 7701L);
        CustTagsActivity tags = AppTestSupport.open(CustTagsActivity.class, listIntent);
        AppTestSupport.run(800);
        // The tag added on the manage screen must appear as row 0 of the separate tag list.
        assertEquals("重点跟进", text(DmsCustomerTest.row(tags.findViewById(R.id.rv_cust_tags), 0), R.id.tv_tag_name));

        // The delete click is made on the manage screen, which is still open, and then confirmed
        // through the latest dialog's ok button.
        DmsCustomerTest.row(manage.findViewById(R.id.rv_cust_tags), 0).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(800);
        assertNull(AppTestSupport.backend.store.find("dmsTags", "tagName", "重点跟进"));
    }

    /** A reported name shows as reported; an unknown one offers to add the customer under that name. */
    @Test
    public void businessReportCheck() throws Exception {
        DmsCustomerListsTest.customer(7801, "东岳机械", "B");
        BusinessReportActivity report = AppTestSupport.open(BusinessReportActivity.class);
        ((EditText) report.findViewById(R.id.et_search)).setText("东岳");
        report.findViewById(R.id.tv_search).performClick();
        AppTestSupport.run(800);
        // A search on part of the seeded customer's name is enough to show the already-reported
        // hint.
        assertEquals("商机已报备!", text(report.getWindow().getDecorView(), R.id.tv_hint));
        ((EditText) report.findViewById(R.id.et_search)).setText("南山渔业");
        report.findViewById(R.id.tv_search).performClick();
        AppTestSupport.run(800);
        // An unknown name brings up a confirm dialog. Its ok button starts the add-customer
        // screen, with the searched name passed in the customerName extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(DmsAddCustomerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("南山渔业", next.getStringExtra("customerName"));
    }

    /** The query finds a public-sea customer on the DMS tab and makes it a business customer. */
    @Test
    public void customerQuery() throws Exception {
        // The customer is seeded with state "O". The returned object c is read again at the end,
        // where its state must have become "B".
        JsonObject c = DmsCustomerListsTest.customer(7901, "东岳机械", "O");
        DMSSearchCustomerActivity search = AppTestSupport.open(DMSSearchCustomerActivity.class,
                DMSSearchCustomerActivity.newIntent(RuntimeEnvironment.getApplication()));
        ((EditText) search.findViewById(R.id.search_view)).setText("东岳");
        search.findViewById(R.id.tv_search).performClick();
        AppTestSupport.run(1000);
        // Index 1 picks the second search-fragment tab, which the test treats as the DMS tab;
        // index 0 would be the other tab.
        Fragment dms = tabs(search, com.altebex.yiyuntong.activity.apply.distributor.customer.DMSSearchCustomerFragment.class).get(1);
        RecyclerView list = dms.getView().findViewById(R.id.rv_search_customer);
        View row = DmsCustomerTest.row(list, 0);
        assertEquals("东岳机械", text(row, R.id.tv_customer_name));
        // The right-menu public-sea action on the first result row is what turns the customer into
        // a business customer.
        row.findViewById(R.id.right_menu_business_public_sea).performClick();
        AppTestSupport.run(800);
        assertEquals("B", c.get("state").getAsString());
    }
}
