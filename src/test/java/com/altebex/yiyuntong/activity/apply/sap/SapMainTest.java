package com.altebex.yiyuntong.activity.apply.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SapMainTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void categoriesOpenMaterialDataOrTheOrderList() throws Exception {
        SapMainActivity sap = AppTestSupport.open(SapMainActivity.class);
        AppTestSupport.run(1500);
        ListView list = sap.findViewById(R.id.lv_sap);
        List<String> shown = AppsTabTest.rows(list);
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

    @Test
    public void orderListShowsTheCategorysOrders() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SapSalesOrderActivity.class)
                .putExtra("mentId", "9401").putExtra("formName", "销售订单");
        SapSalesOrderActivity orders = AppTestSupport.open(SapSalesOrderActivity.class, intent);
        AppTestSupport.run(2000);
        ListView list = orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.list_view) != null)
                .findFirst().get().getView().findViewById(R.id.list_view);
        String shown = AppsTabTest.rows(list).toString();
        assertTrue(shown, shown.contains("SO0001") && shown.contains("SO0002") && !shown.contains("M0001"));
    }
}
