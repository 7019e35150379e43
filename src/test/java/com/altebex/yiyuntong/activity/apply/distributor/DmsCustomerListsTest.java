/*
 * Drives the business, formal and recycle-bin customer screens of the distributor module against
 * the test backend. Each test seeds rows with customer(), opens a screen through AppTestSupport,
 * waits with AppTestSupport.run, and then checks either the text on screen or the seeded
 * JsonObject itself. The assertions read fields such as state straight off the objects that were
 * added to the dmsCustomers table, so they depend on the backend changing those same objects in
 * place. Rows are reached with DmsCustomerTest.row, which lays the list out so that view holders
 * exist.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.business.DTBusinessActivity;
import com.altebex.yiyuntong.activity.apply.distributor.business.DTBusinessDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTDynamicAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.official_client.DTOfficialActivity;
import com.altebex.yiyuntong.activity.apply.distributor.official_client.DTOfficialDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.recycle_bin.DTRecycleBinActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DmsCustomerListsTest extends SignedInTest {

    /** A customer of the signed-in member in the given state (O, B, A, D). */
    static JsonObject customer(long id, String name, String state) {
        // Builds one customer row. The same id goes under both custid and id, owner U1001 ties the
        // row to the signed-in member, and tagModels starts as an empty array.
        JsonObject c = new JsonObject();
        c.addProperty("custid", id);
        c.addProperty("id", id);
        c.addProperty("custname", name);
        c.addProperty("state", state);
        c.addProperty("owner", "U1001");
        // createtime is the current time in milliseconds as a string, so customers made one after
        // another in a test can share the same timestamp.
        c.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
        c.add("tagModels", new JsonArray());
        // The object is both stored and returned, so a test can later assert on fields that the
        // screens' actions change, for example state moving from B to A.
        AppTestSupport.backend.store.table("dmsCustomers").add(c);
        return c;
    }

    /** A business customer is made formal from its row; another goes to the recycle bin after confirming. */
    @Test
    public void businessCustomerToFormalAndToRecycleBin() throws Exception {
        // Two business (B) customers. The list is expected to show the second one, 7102, at row 0,
        // so 7102 is the one made formal.
        JsonObject first = customer(7101, "东岳机械", "B");
        JsonObject second = customer(7102, "西陵纺织", "B");
        DTBusinessActivity list = AppTestSupport.open(DTBusinessActivity.class);
        AppTestSupport.run(1000);
        // The count label covers both B rows before anything changes.
        assertEquals("共2个", ((TextView) list.findViewById(R.id.tv_customer_count)).getText().toString());
        View row = DmsCustomerTest.row(list.findViewById(R.id.rl_crm_customer_list), 0);
        assertEquals("西陵纺织", ((TextView) row.findViewById(R.id.tv_customer_name)).getText().toString());
        // The generate action on row 0 sets 7102's state to A and shows the success toast.
        row.findViewById(R.id.right_menu_generate).performClick();
        AppTestSupport.run(800);
        assertEquals("A", second.get("state").getAsString());
        assertEquals("生成客户成功", ShadowToast.getTextOfLatestToast());

        // Once 7102 is formal it leaves this list, so row 0 is now 7101. Removing it needs the
        // confirm dialog's OK before its state becomes D and the count drops to zero.
        DmsCustomerTest.row(list.findViewById(R.id.rl_crm_customer_list), 0).findViewById(R.id.right_menu_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(800);
        assertEquals("D", first.get("state").getAsString());
        assertEquals("共0个", ((TextView) list.findViewById(R.id.tv_customer_count)).getText().toString());
    }

    /** A tap on the business customer's row opens its detail, where the star follows it. */
    @Test
    public void businessDetailFollows() throws Exception {
        JsonObject c = customer(7103, "南湖茶业", "B");
        DTBusinessActivity list = AppTestSupport.open(DTBusinessActivity.class);
        AppTestSupport.run(1000);
        AppTestSupport.tap(AppTestSupport.row(list.findViewById(R.id.rl_crm_customer_list), 0));
        // Under Robolectric the tap only records a started intent. The detail is opened from that
        // intent so it receives the customer's extras.
        DTBusinessDetailActivity detail = AppTestSupport.open(DTBusinessDetailActivity.class, shadowOf(list).getNextStartedActivity());
        AppTestSupport.run(1000);
        assertEquals("南湖茶业", ((TextView) detail.findViewById(R.id.tv_customer_name)).getText().toString());
        detail.findViewById(R.id.iv_customer_star).performClick();
        AppTestSupport.run(1200);
        // The follow star writes businessisfollow as "1" onto the same stored object.
        assertEquals("1", c.get("businessisfollow").getAsString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    /** A business customer removed meanwhile opens without its detail; its contacts row, 生成客户 and the 日志 tab then do nothing. */
    @Test
    public void removedBusinessCustomerDetail() throws Exception {
        JsonObject c = customer(7104, "南湖茶业", "B");
        DTBusinessActivity list = AppTestSupport.open(DTBusinessActivity.class);
        AppTestSupport.run(1000);
        // The row is removed only after the list has loaded, so the list still shows it while the
        // detail's own lookup finds nothing.
        AppTestSupport.backend.store.table("dmsCustomers").remove(c);
        AppTestSupport.tap(AppTestSupport.row(list.findViewById(R.id.rl_crm_customer_list), 0));
        DTBusinessDetailActivity detail = AppTestSupport.open(DTBusinessDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // until polls the condition, and assertTrue needs it to report that the not-found toast
        // appeared.
        assertTrue(AppTestSupport.until(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast())));
        // These clicks happen with no customer loaded; the test only requires that they throw
        // nothing.
        detail.findViewById(R.id.ll_contacts).performClick();
        detail.findViewById(R.id.tv_generate).performClick();
        ((com.google.android.material.tabs.TabLayout) detail.findViewById(R.id.tab_customer_tab)).getTabAt(1).select();
        AppTestSupport.run(500);
        // Selecting tab 1 must still move the pager to page 1 even without data.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.vp_customer_page)).getCurrentItem());
    }

    /** A formal customer opens from its list; a dynamic added there is stored for it, listed, edited and deleted. */
    @Test
    public void formalDetailDynamicAddEditDelete() throws Exception {
        customer(7201, "北岭电器", "A");
        DTOfficialActivity list = AppTestSupport.open(DTOfficialActivity.class);
        AppTestSupport.run(1000);
        AppTestSupport.tap(AppTestSupport.row(list.findViewById(R.id.rl_crm_customer_list), 0));
        DTOfficialDetailActivity detail = AppTestSupport.open(DTOfficialDetailActivity.class, shadowOf(list).getNextStartedActivity());
        AppTestSupport.run(1000);
        assertEquals("北岭电器", ((TextView) detail.findViewById(R.id.tv_customer_name)).getText().toString());
        // No linkman row is seeded for 7201, so the contact field shows its empty placeholder.
        assertEquals("暂无联系人", ((TextView) detail.findViewById(R.id.tv_contact)).getText().toString());

        detail.findViewById(R.id.iv_cust_dynamic_add).performClick();
        // addIntent is kept so the add screen's result can be fed back to the detail later.
        android.content.Intent addIntent = shadowOf(detail).getNextStartedActivity();
        DTDynamicAddActivity add = AppTestSupport.open(DTDynamicAddActivity.class, addIntent);
        assertEquals("北岭电器", ((TextView) add.findViewById(R.id.tv_company_name)).getText().toString());
        add.findViewById(R.id.rb_normal).performClick();
        add.findViewById(R.id.ll_visit_way).performClick();
        android.widget.ListView ways = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        // ListView positions count header views, so adding getHeaderViewsCount selects the second
        // data item, which the test expects to be the door-visit way.
        shadowOf(ways).performItemClick(ways.getHeaderViewsCount() + 1);
        assertEquals("上门拜访", ((TextView) add.findViewById(R.id.tv_visit_status)).getText().toString());
        ((EditText) add.findViewById(R.id.et_content)).setText("上门介绍新品");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = AppTestSupport.backend.store.find("dmsDynamics", "remark", "上门介绍新品");
        // ascriptionid links the dynamic to customer 7201 and is stored as a string.
        assertEquals("7201", stored.get("ascriptionid").getAsString());
        // With rb_normal checked, the stored visittype is expected to be "0".
        assertEquals("0", stored.get("visittype").getAsString());
        // Robolectric does not pass results between activities by itself. receiveResult hands the
        // add screen's result code, with no data, to the detail, which is then expected to list
        // the new dynamic.
        shadowOf(detail).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        AppTestSupport.run(800);

        androidx.recyclerview.widget.RecyclerView dynamics = detail.findViewById(R.id.rv_cust_dynamic_list);
        // Adapter position 1, not 0, holds the new dynamic here; the edit and delete passes use
        // the same position.
        View dynamicRow = DmsCustomerTest.row(dynamics, 1);
        dynamicRow.performClick();
        DTDynamicAddActivity edit = AppTestSupport.open(DTDynamicAddActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("上门介绍新品", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        // In edit mode, top_submit_btn is tapped before tv_save, and again before tv_delete
        // further down.
        edit.findViewById(R.id.top_submit_btn).performClick();
        ((EditText) edit.findViewById(R.id.et_content)).setText("改为电话回访");
        edit.findViewById(R.id.tv_save).performClick();
        AppTestSupport.run(800);
        // The edit rewrites remark on the same stored object, and the editor finishes after
        // saving.
        assertEquals("改为电话回访", stored.get("remark").getAsString());
        assertTrue(edit.isFinishing());
        DmsCustomerTest.row(dynamics, 1).performClick();
        DTDynamicAddActivity again = AppTestSupport.open(DTDynamicAddActivity.class, shadowOf(detail).getNextStartedActivity());
        again.findViewById(R.id.top_submit_btn).performClick();
        again.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(800);
        // After the confirmed delete, find returns null for the edited remark.
        assertNull(AppTestSupport.backend.store.find("dmsDynamics", "remark", "改为电话回访"));
    }

    /** The customer's name on the detail opens its edit form, filled in; a change is saved to it. */
    @Test
    public void editCustomerFromDetail() throws Exception {
        JsonObject c = customer(7251, "北岭电器", "A");
        // Linkman 7252 belongs to customer 7251, and the customer's linkid is then pointed at it.
        JsonObject l = new JsonObject();
        l.addProperty("linkid", "7252");
        l.addProperty("custid", "7251");
        l.addProperty("linkman", "周强");
        l.addProperty("phone", "13512345678");
        AppTestSupport.backend.store.table("dmsLinkmen").add(l);
        c.addProperty("linkid", "7252");
        // The detail is opened straight from newIntent with the id, without going through a list.
        DTOfficialDetailActivity detail = AppTestSupport.open(DTOfficialDetailActivity.class,
                DTOfficialDetailActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), 7251L));
        AppTestSupport.run(1000);
        assertEquals("周强", ((TextView) detail.findViewById(R.id.tv_contact)).getText().toString());
        detail.findViewById(R.id.ll_customer_name).performClick();
        com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity edit = AppTestSupport.open(
                com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTestSupport.run(800);
        // The edit form's mobile field is filled from the linkman's phone.
        assertEquals("13512345678", ((EditText) edit.findViewById(R.id.et_mobile)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_industry)).setText("电子");
        ((EditText) edit.findViewById(R.id.et_mobile)).setText("13587654321");
        edit.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        // Saving writes industry onto the customer and phone onto the linkman row, while state
        // stays A.
        assertEquals("电子", c.get("industry").getAsString());
        assertEquals("13587654321", l.get("phone").getAsString());
        assertEquals("A", c.get("state").getAsString());
    }

    /** From the recycle bin one customer goes back to the public sea, another is deleted for good. */
    @Test
    public void recycleBinRestoreAndDelete() throws Exception {
        // Two D customers. Row 0 is expected to be the later one, 7302, which is deleted; 7301 is
        // then restored.
        JsonObject first = customer(7301, "江口五金", "D");
        customer(7302, "河西印刷", "D");
        DTRecycleBinActivity bin = AppTestSupport.open(DTRecycleBinActivity.class);
        AppTestSupport.run(1000);
        View row = DmsCustomerTest.row(bin.findViewById(R.id.rl_crm_customer_list), 0);
        assertEquals("河西印刷", ((TextView) row.findViewById(R.id.tv_customer_name)).getText().toString());
        row.findViewById(R.id.right_menu_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(800);
        // Delete removes the row from the table entirely rather than changing its state.
        assertNull(AppTestSupport.backend.store.find("dmsCustomers", "custname", "河西印刷"));
        // With 7302 gone, row 0 is 7301. The public-sea action sets its state back to O.
        DmsCustomerTest.row(bin.findViewById(R.id.rl_crm_customer_list), 0).findViewById(R.id.right_menu_public_sea).performClick();
        AppTestSupport.run(800);
        assertEquals("O", first.get("state").getAsString());
        // Only the success marker in the toast is checked, not the whole message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("成功"));
    }
}
