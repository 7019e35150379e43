package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.business.SaleChanceDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.business.SaleChanceStepActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrmSaleChanceTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** A11 + A12: the chance detail shows its stage; picking another stage stores it and the detail shows it. */
    @Test
    public void changeTheSalesStageFromTheDetail() throws Exception {
        JsonObject c = new JsonObject();
        c.addProperty("companyId", 5002L);
        c.addProperty("companyName", "南山制造");
        c.addProperty("position", 2);
        c.addProperty("userid", "U1001");
        c.addProperty("invited", "1");
        c.addProperty("bucStage", "初步接触");
        c.addProperty("stage", "初步接触");
        JsonObject buc = new JsonObject();
        buc.addProperty("bucId", 5002L);
        c.add("crmBUserCust", buc);
        AppTestSupport.backend.store.table("crmCustomers").add(c);

        SaleChanceDetailActivity detail = AppTestSupport.open(SaleChanceDetailActivity.class,
                SaleChanceDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "5002"));
        AppTestSupport.run(1000);
        TextView stage = detail.findViewById(R.id.tv_sale_step);
        assertEquals("初步接触", stage.getText().toString());

        stage.performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        SaleChanceStepActivity steps = AppTestSupport.open(SaleChanceStepActivity.class, pick);
        AppTestSupport.run(1000);
        RecyclerView rows = steps.findViewById(R.id.rv_sale_step);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(5, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppTestSupport.run(1000);
        assertEquals("成功切换销售阶段", ShadowToast.getTextOfLatestToast());
        assertEquals("方案报价", c.get("bucStage").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(steps).getResultCode());

        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, null);
        AppTestSupport.run(1000);
        assertEquals("方案报价", stage.getText().toString());
    }
}
