package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.officialclient.OfficialClientActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrmSalesOrderTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** A23: a sales order for a formal customer picked from A9 is saved with what was entered. */
    @Test
    public void createSalesOrderForFormalCustomer() throws Exception {
        JsonObject c = new JsonObject();
        c.addProperty("companyId", 5003L);
        c.addProperty("companyName", "西岭软件");
        c.addProperty("position", 3);
        c.addProperty("userid", "U1001");
        c.addProperty("invited", "1");
        AppTestSupport.backend.store.table("crmCustomers").add(c);

        OrderAddActivity add = AppTestSupport.open(OrderAddActivity.class);
        AppTestSupport.run(1000);
        add.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("请选择客户名称！", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_client_name).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        OfficialClientActivity formal = AppTestSupport.open(OfficialClientActivity.class, pick);
        AppTestSupport.run(1000);
        RecyclerView rows = formal.findViewById(R.id.rl_crm_customer_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.run(300);
        assertTrue(formal.isFinishing());
        assertEquals("西岭软件", ((TextView) add.findViewById(R.id.tv_client_name)).getText().toString());

        add.findViewById(R.id.tv_order_type).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        shadowOf(types).performItemClick(types.getHeaderViewsCount() + 1);
        assertEquals("二次销售", ((TextView) add.findViewById(R.id.tv_order_type)).getText().toString());
        ((EditText) add.findViewById(R.id.et_order_number)).setText("HT-2026-001");
        add.findViewById(R.id.tv_order_date).performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        date.getContentView().findViewById(R.id.save_btn).performClick();
        String picked = ((TextView) add.findViewById(R.id.tv_order_date)).getText().toString();
        assertTrue(picked, picked.matches("\\d{4}-\\d{2}-\\d{2}.*"));

        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals(1, AppTestSupport.backend.store.table("crmOrders").size());
        JsonObject order = AppTestSupport.backend.store.table("crmOrders").get(0).getAsJsonObject();
        assertEquals("HT-2026-001", order.get("contract").getAsString());
        assertEquals("5003", order.get("custId").getAsString());
        assertEquals("submit", order.get("opKey").getAsString());
        assertTrue(add.isFinishing());

        // A22 → A24: the order is listed and opens for its creator, who cannot submit it without items.
        SalesOrderActivity list = AppTestSupport.open(SalesOrderActivity.class);
        AppTestSupport.run(1000);
        RecyclerView orders = list.findViewById(R.id.rv_order);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1920);
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("西岭软件", ((TextView) row.findViewById(R.id.tv_company)).getText().toString());
        row.performClick();
        OrderDetailActivity detail = AppTestSupport.open(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
        AppTestSupport.run(1000);
        assertEquals("西岭软件", ((TextView) detail.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("HT-2026-001", ((TextView) detail.findViewById(R.id.et_order_number)).getText().toString());
        detail.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_item_2).performClick();
        assertEquals("还未添加订单明细", ShadowToast.getTextOfLatestToast());
    }
}
