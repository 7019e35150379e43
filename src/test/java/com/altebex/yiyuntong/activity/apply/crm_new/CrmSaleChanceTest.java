/*
 * Robolectric tests for sale chances: changing a chance's stage from its detail, opening a chance
 * that has no chance record and making it a customer, and generating a chance from a private-sea
 * customer with a product and a budget. Each test adds a JsonObject to crmCustomers and keeps a
 * reference to it. After the screens act, the test reads that same object, so the assertions
 * depend on the backend updating stored rows in place. Picker screens are opened from the started
 * intent, and their result is fed back with receiveResult, because Robolectric does not deliver
 * activity results on its own.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.business.SaleChanceDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.business.SaleChanceStepActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.GenerateChanceActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.PrivateSeaDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.SaleProductActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CrmSaleChanceTest extends SignedInTest {

    /** The chance detail shows its stage; picking another stage stores it and the detail shows it. */
    @Test
    public void changeTheSalesStageFromTheDetail() throws Exception {
        // Position 2 with invited "1" is a sale chance. The stage is set under both bucStage and
        // stage, and the nested crmBUserCust gives the chance record its bucId.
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

        // Tapping the stage text starts the step picker; the started intent is kept so its result
        // can be returned to the detail below.
        stage.performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        SaleChanceStepActivity steps = AppTestSupport.open(SaleChanceStepActivity.class, pick);
        AppTestSupport.run(1000);
        RecyclerView rows = steps.findViewById(R.id.rv_sale_step);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The picker lists five stages. Position 2, the third, is 方案报价, which the stored row is
        // expected to hold after the tap.
        assertEquals(5, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppTestSupport.run(1000);
        assertEquals("成功切换销售阶段", ShadowToast.getTextOfLatestToast());
        // Reads the seeded object itself, so this passes only because the backend changed the
        // stored row in place.
        assertEquals("方案报价", c.get("bucStage").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(steps).getResultCode());

        // Returns RESULT_OK to the detail so it reloads; only then does the stage text change.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, null);
        AppTestSupport.run(1000);
        assertEquals("方案报价", stage.getText().toString());
    }

    /** A chance customer that has no chance record yet (no product or budget) opens its detail and is made a customer from it. */
    @Test
    public void detailOfAChanceWithoutItsRecord() throws Exception {
        // No bucStage and no crmBUserCust, so the detail has no chance record to show, and the
        // stage reads 销售阶段(暂无).
        JsonObject c = new JsonObject();
        c.addProperty("companyId", 5003L);
        c.addProperty("companyName", "东湖茶业");
        c.addProperty("position", 2);
        c.addProperty("userid", "U1001");
        c.addProperty("invited", "1");
        AppTestSupport.backend.store.table("crmCustomers").add(c);

        SaleChanceDetailActivity detail = AppTestSupport.open(SaleChanceDetailActivity.class,
                SaleChanceDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "5003"));
        TextView name = detail.findViewById(R.id.tv_customer_name);
        assertTrue(AppTestSupport.until(() -> "东湖茶业".equals(name.getText().toString())));
        assertEquals("销售阶段(暂无)", ((TextView) detail.findViewById(R.id.tv_sale_step)).getText().toString());
        // Generating a customer from the chance moves the stored row to position 3.
        detail.findViewById(R.id.tv_generate_customer).performClick();
        assertTrue(AppTestSupport.until(() -> ShadowToast.showedToast("成功生成客户")));
        assertEquals(3, c.get("position").getAsInt());
    }

    /** "generate chance" on a private-sea customer with a product picked and a budget makes it a sale chance with them. */
    @Test
    public void generateSaleChanceFromPrivateSea() throws Exception {
        JsonObject c = new JsonObject();
        c.addProperty("companyId", 5109L);
        c.addProperty("companyName", "清源环保");
        c.addProperty("position", 1);
        c.addProperty("userid", "U1001");
        c.addProperty("invited", "1");
        AppTestSupport.backend.store.table("crmCustomers").add(c);
        PrivateSeaDetailActivity detail = AppTestSupport.open(PrivateSeaDetailActivity.class,
                PrivateSeaDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 5109L));
        AppTestSupport.run(1000);
        detail.findViewById(R.id.tv_generate_chance).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        GenerateChanceActivity generate = AppTestSupport.open(GenerateChanceActivity.class, open);
        // Submitting with no product picked only shows a toast.
        generate.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());

        generate.findViewById(R.id.tv_product).performClick();
        Intent pick = shadowOf(generate).getNextStartedActivity();
        SaleProductActivity products = AppTestSupport.open(SaleProductActivity.class, pick);
        AppTestSupport.run(1000);
        RecyclerView rows = products.findViewById(R.id.rv_sale_product);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Picks the first product, and the picker's submit sets the result intent. That intent is
        // forwarded to the generate screen, which then shows 协同办公.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        products.findViewById(R.id.top_submit_btn).performClick();
        shadowOf(generate).receiveResult(pick, Activity.RESULT_OK, shadowOf(products).getResultIntent());
        assertEquals("协同办公", ((TextView) generate.findViewById(R.id.tv_product)).getText().toString());
        ((EditText) generate.findViewById(R.id.et_budget)).setText("50000");
        // With product and budget set, saving moves the customer to position 2, a sale chance. The
        // budget is stored as 50000 under the key bugetMoney.
        generate.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("保存成功"));
        assertEquals(2, c.get("position").getAsInt());
        assertEquals("协同办公", c.get("product").getAsString());
        assertEquals(50000, c.get("bugetMoney").getAsInt());
    }
}
