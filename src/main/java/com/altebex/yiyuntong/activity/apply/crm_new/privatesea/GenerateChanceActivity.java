/*
 * onCreate reads the three extras and, when a chance is being edited, fills the form from it. The
 * product picker returns a list whose ids are joined into productIds. Submitting builds the chance
 * bean and picks the endpoint from which extras are present. post sends the JSON and, on an OK
 * response, finishes with RESULT_OK. Failed or non-OK responses leave the screen open.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.privatesea;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.crm_new.CRMAddCustomerData;
import com.altebex.yiyuntong.model.crm_new.CRMCustData;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 生成商机 / 编辑商机: the products, budget amount, budget date and remark of a sale chance.
 * Started in one of three ways (createIntent): with a new, unsaved customer (saved as a sale-chance
 * customer through "/saveCrmCust"), with the company id of a private-sea customer (moved to sale
 * chance through "/updateCustBusiness"), or with an existing sale chance to edit (sent to the same
 * path). Every success returns RESULT_OK.
 */
public class GenerateChanceActivity extends BaseCRMActivity {

    /**
     * Only the company id uses a fixed key; the two beans are stored under their classes' simple
     * names.
     */
    private static final String EXTRA_COMPANY_ID = "companyId";
    private static final int REQ_PRODUCT = 1;

    /**
     * With customer set, the save path is used; otherwise the customer id comes from companyId or,
     * failing that, from custBean.
     */
    private String companyId;
    private CRMAddCustomerData customer;
    private CrmBUserCustBean custBean;

    private TextView productView;
    private EditText budgetEdit;
    private TextView budgetTimeView;
    private EditText remarkEdit;
    /**
     * Comma-joined ids of the chosen products. Submit requires it, and it is handed back to the
     * picker each time it opens.
     */
    private String productIds;

    public static Intent createIntent(Context context, String companyId, CRMAddCustomerData customer, CrmBUserCustBean custBean) {
        Intent intent = new Intent(context, GenerateChanceActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(CRMAddCustomerData.class.getSimpleName(), customer);
        intent.putExtra(CrmBUserCustBean.class.getSimpleName(), custBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_generate_chance);
        companyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        customer = (CRMAddCustomerData) getIntent().getSerializableExtra(CRMAddCustomerData.class.getSimpleName());
        custBean = (CrmBUserCustBean) getIntent().getSerializableExtra(CrmBUserCustBean.class.getSimpleName());

        showReturnButton();
        // The presence of custBean alone decides between the create and edit titles.
        setPageTitle(custBean == null ? "生成商机" : "编辑商机");
        productView = (TextView) findViewById(R.id.tv_product);
        budgetEdit = (EditText) findViewById(R.id.et_budget);
        budgetTimeView = (TextView) findViewById(R.id.tv_budget_time);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        productView.setOnClickListener(this::onProductClick);
        budgetTimeView.setOnClickListener(this::onBudgetTimeClick);
        setSubmitButton("完成", this::onSubmitClick);

        if (custBean != null) {
            productIds = custBean.getProductIds();
            productView.setText(custBean.getProduct());
            budgetEdit.setText(custBean.getBudgetAmount());
            budgetTimeView.setText(custBean.getBudgetaryTime());
            remarkEdit.setText(custBean.getRemark());
        }
    }

    /**
     * Left empty, so this screen takes no action in the base class's not-owner case.
     */
    @Override
    protected void onNotOwner() {
    }

    private void onProductClick(View view) {
        // showType 52: several products may be ticked and come back as a list.
        startActivityForResult(SaleProductActivity.createIntent(this, productIds).putExtra("showType", 52), REQ_PRODUCT);
    }

    private void onBudgetTimeClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens at today. DatePicker months are 0-based, hence month + 1; month index 4
        // with day 7 gives "-05-07".
        new DatePickerDialog(this, (picker, year, month, day) ->
                budgetTimeView.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the earlier selection and text.
        if (requestCode == REQ_PRODUCT && resultCode == RESULT_OK && data != null) {
            List<FilterCondition> products = (List<FilterCondition>) data.getSerializableExtra(SaleProductActivity.EXTRA_SALE_PRODUCT_DATA);
            List<String> ids = new ArrayList<>();
            for (FilterCondition product : products) {
                ids.add(product.getValue());
            }
            // Example: products with values "3" and "8" give "3,8".
            productIds = TextUtils.join(",", ids);
            // The label shown comes from a separate picker extra, not from the list.
            productView.setText(data.getStringExtra(SaleProductActivity.EXTRA_SALE_PRODUCT));
        }
    }

    private void onSubmitClick(View view) {
        // Only a product is required; budget, date and remark may be sent as empty strings.
        if (TextUtils.isEmpty(productIds)) {
            showToast("请选择产品");
            return;
        }
        // When editing, the existing bean is reused so its custId and bucId stay with the
        // submitted chance.
        CrmBUserCustBean chance = custBean == null ? new CrmBUserCustBean() : custBean;
        chance.setProductIds(productIds);
        chance.setProduct(productView.getText().toString());
        chance.setBudgetAmount(budgetEdit.getText().toString());
        chance.setBudgetaryTime(budgetTimeView.getText().toString());
        chance.setRemark(remarkEdit.getText().toString());
        if (customer != null) {
            // A new customer goes straight to the sale chances (position 2).
            customer.setCrmBUserCust(chance);
            // The new customer's position is an int here, while CRMCustData below takes the string
            // "2".
            customer.setPosition(2);
            post("/saveCrmCust", JsonHelper.toJson(CRMAddCustomerData.class, customer));
        } else {
            // companyId takes precedence over the chance's own custId, and the chosen value fills
            // both companyid and custId.
            String custId = companyId != null ? companyId : chance.getCustId();
            chance.setCustId(custId);
            CRMCustData custData = new CRMCustData();
            custData.setCompanyid(custId);
            custData.setCustId(custId);
            custData.setPosition("2");
            custData.setBucId(chance.getBucId());
            custData.setCrmBUserCust(chance);
            // The endpoint takes a list; here it always holds one entry.
            List<CRMCustData> body = new ArrayList<>();
            body.add(custData);
            post("/updateCustBusiness", JsonHelper.listToJson(body));
        }
    }

    private void post(String url, String body) {
        // The raw JSON is returned unchanged so the listener can judge success itself.
        CrmApiBase<JSONObject> request = new CrmApiBase<JSONObject>(url) {
            @Override
            protected JSONObject parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        showBlockingLoading();
        request.asyncPostJson(body, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // A response that is not OK only hides the loading; no message is shown and the
                // activity stays open.
                if (CommonUtils.isResponseOk((JSONObject) api.lastResult())) {
                    showToast("保存成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                // On failure the form stays filled, so the user can submit again.
                showToast(message);
            }
        });
    }
}
