/*
 * Walks one customer from the registry search through the add form into the public sea and then on
 * to a business customer, checking the form's input rules along the way. It also holds row(),
 * which the other distributor tests use to reach a RecyclerView row: it measures the list and lays
 * it out in a 1080 by 1920 area, then returns the item view at an adapter position.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsCheckCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.public_sea.DTPublicSeaActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DmsCustomerTest extends SignedInTest {

    /** A company picked from the registry is saved to the public sea, listed there, and made a business customer. */
    @Test
    public void addFromRegistryThenPublicSeaToBusiness() throws Exception {
        Intent intent = DmsAddCustomerActivity.getStartIntent(RuntimeEnvironment.getApplication(), 1, 0, null, null, null);
        DmsAddCustomerActivity add = AppTestSupport.open(DmsAddCustomerActivity.class, intent);
        AppTestSupport.run(1000);
        add.findViewById(R.id.v_customer).performClick();
        Intent checkIntent = shadowOf(add).getNextStartedActivity();
        DmsCheckCustomerActivity check = AppTestSupport.open(DmsCheckCustomerActivity.class, checkIntent);
        EditText search = check.findViewById(R.id.search_view);
        search.setText("华");
        // onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key. A
        // one-character keyword is rejected with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("至少输入两个关键字", ShadowToast.getTextOfLatestToast());
        search.setText("华远建材");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.run(1000);
        View row = row(check.findViewById(R.id.rv_company_list), 0);
        assertEquals("华远建材有限公司", ((TextView) row.findViewById(R.id.tv_crm_company_name)).getText().toString());
        // Tapping the attribution field picks that company and finishes the check screen.
        row.findViewById(R.id.tv_crm_attribution).performClick();
        assertTrue(check.isFinishing());
        // receiveResult passes the check screen's result code and intent to the add form, because
        // Robolectric does not deliver them on its own.
        shadowOf(add).receiveResult(checkIntent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        AppTestSupport.run(500);

        ((EditText) add.findViewById(R.id.et_contact)).setText("赵敏");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("12345");
        // A five-digit mobile fails format validation, so the form stays open. The 11-digit number
        // below passes.
        add.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13700001111");
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        assertTrue(add.isFinishing());
        // The customer is saved under the registry company's full name.
        JsonObject saved = AppTestSupport.backend.store.find("dmsCustomers", "custname", "华远建材有限公司");
        assertNotNull(saved);
        // A newly added customer starts in state O, the public sea.
        assertEquals("O", saved.get("state").getAsString());

        DTPublicSeaActivity sea = AppTestSupport.open(DTPublicSeaActivity.class);
        AppTestSupport.run(1000);
        View listed = row(sea.findViewById(R.id.rl_crm_customer_list), 0);
        assertEquals("华远建材有限公司", ((TextView) listed.findViewById(R.id.tv_customer_name)).getText().toString());
        // The business action needs the dialog's OK. It then sets state to B and drops the row,
        // leaving the sea adapter's data at size 0.
        listed.findViewById(R.id.right_menu_business_public_sea).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        assertEquals("B", saved.get("state").getAsString());
        assertEquals("生成商机成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((BaseQuickAdapter<?, ?>) ((RecyclerView) sea.findViewById(R.id.rl_crm_customer_list)).getAdapter()).getData().size());
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and layout with fixed bounds makes the RecyclerView
     * create and bind holders only for positions that fit within 1920 pixels.
     * findViewHolderForAdapterPosition returns null for any other position, and reading itemView
     * then throws NullPointerException. Each call lays the list out again, so rows reflect the
     * adapter's current data.
     */
    static View row(RecyclerView rows, int position) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
