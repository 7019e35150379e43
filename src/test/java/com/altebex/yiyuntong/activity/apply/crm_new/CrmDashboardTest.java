package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrmDashboardTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** A1 + A3: the dashboard counts the member's plans, orders and updated customers; the chance tab lists chances. */
    @Test
    public void dashboardCountsAndSaleChanceList() throws Exception {
        long now = System.currentTimeMillis();
        JsonObject chance = new JsonObject();
        chance.addProperty("companyId", 5001L);
        chance.addProperty("companyName", "北辰物流");
        chance.addProperty("position", 2);
        chance.addProperty("userid", "U1001");
        chance.addProperty("invited", "1");
        chance.addProperty("product", "协同办公");
        chance.addProperty("createTime", now);
        chance.addProperty("updateTime", String.valueOf(now));
        AppTestSupport.backend.store.table("crmCustomers").add(chance);
        for (int visitType = 1; visitType <= 2; visitType++) {
            JsonObject d = new JsonObject();
            d.addProperty("dynamicId", AppTestSupport.backend.store.nextId());
            d.addProperty("userid", "U1001");
            d.addProperty("custId", "5001");
            d.addProperty("visitType", visitType);
            d.addProperty("createTime", now);
            AppTestSupport.backend.store.table("crmDynamics").add(d);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "O1");
        order.addProperty("userId", "U1001");
        order.addProperty("opKey", "submit");
        order.addProperty("orderPrice", 1200);
        order.addProperty("createTime", now);
        AppTestSupport.backend.store.table("crmOrders").add(order);

        CRMMainActivity main = AppTestSupport.open(CRMMainActivity.class);
        AppTestSupport.run(1500);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_sale_plan)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_new_order)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_dynamic_update)).getText().toString());

        ((ViewPager) main.findViewById(R.id.vp_crm__main)).setCurrentItem(1);
        AppTestSupport.run(1000);
        RecyclerView list = main.findViewById(R.id.rl_sale_chance_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("北辰物流", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_customer_name)).getText().toString());
    }
}
