/*
 * Lists product types fetched from /getProductType and lets the caller pick several of them, or
 * just one, depending on the showType from the base class. In mode 52, taps toggle a checked flag
 * on each row, rows are preselected from a comma-separated id string passed in, and Done returns
 * the chosen ids together with the FilterCondition list. In mode 53, a tap returns that row's
 * CrmBUserCustBean at once. onCreate keeps a set order: extras are read and the adapter is built
 * before dispatchShowType attaches listeners to it, and the fetch runs last so that preselection
 * can see selectedProductIds.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.privatesea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.adapter.CRMSaleChanceStepAdapter;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售产品
 */

public class SaleProductActivity extends BaseCRMActivity {

    /**
     * Input key holding the product ids that are already selected, separated by commas.
     */
    private static final String EXTRA_SELECT_PRODUCT = "args_select_product";
    /**
     * Result key for the value that FilterCondition.mapDescription builds from the selection.
     */
    public static final String EXTRA_SALE_PRODUCT = "args_sale_product";
    /**
     * Result key for the selected FilterCondition list itself.
     */
    public static final String EXTRA_SALE_PRODUCT_DATA = "args_sale_product_data";

    public static Intent createIntent(Context context, String productIds) {
        Intent intent = new Intent(context, SaleProductActivity.class);
        intent.putExtra(EXTRA_SELECT_PRODUCT, productIds);
        return intent;
    }

    private RecyclerView recyclerView;
    private CRMSaleChanceStepAdapter stepAdapter;
    private String selectedProductIds;

    /**
     * Holds the same objects as the adapter's data. Toggling a row therefore changes both the row
     * and its entry in this list.
     */
    private List<FilterCondition> selectedConditions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_sale_product);
        readIntentExtras();
        initViews();
        dispatchShowType();
        loadProducts();
    }

    @Override
    protected void dispatchShowType() {
        super.dispatchShowType();
        // Any other showType attaches no listener, so taps on rows do nothing.
        switch (showType) {
            case 52:
                setSubmitButton("完成", this::onDoneClick);
                stepAdapter.setOnItemClickListener(this::onItemClick);
                break;
            case 53:
                stepAdapter.setOnItemClickListener(this::onProductPicked);
                break;
        }
    }

    private void onDoneClick(View view) {
        returnSelection();
    }

    /**
     * 选中或取消
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        toggleProduct(position);
    }

    /**
     * 选中接口数据
     */
    private void onProductPicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intent intent = new Intent();
        // Rows are built from productList in the same order, so the adapter position indexes the
        // matching bean.
        intent.putExtra(CrmBUserCustBean.class.getSimpleName(), productList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void readIntentExtras() {
        selectedProductIds = getIntent().getStringExtra(EXTRA_SELECT_PRODUCT);
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("销售产品");
        recyclerView = findViewById(R.id.rv_sale_product);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        stepAdapter = new CRMSaleChanceStepAdapter(R.layout.item_crm_sale_chance_step);
        recyclerView.setAdapter(stepAdapter);
    }

    private void loadProducts() {
        fetchProducts();
    }

    private void fetchProducts() {
        CrmApiBase api = new CrmApiBase("/getProductType") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseProductTypes(json);
            }

            // Gson needs a TypeToken to keep the List element type, which Java erases at runtime.
            protected List<CrmBUserCustBean> parseProductTypes(JSONObject json) throws Exception {
                JSONArray array = json.optJSONArray("data");
                Gson gson = new Gson();
                return gson.fromJson(array.toString(), new TypeToken<List<CrmBUserCustBean>>() {
                }.getType());
            }

        };
        // The loading indicator is hidden in both callbacks.
        showBlockingLoading();
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                // lastResult is the list that parseJson returned for this request.
                List<CrmBUserCustBean> list = (List<CrmBUserCustBean>) api.lastResult();
                // Kept for mode 53, which returns the full bean instead of the row.
                productList = list;
                populateSteps(list);
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast(message);
            }
        });
    }

    private List<CrmBUserCustBean> productList;

    /**
     * 数据填充
     */
    private void populateSteps(List<CrmBUserCustBean> list) {
        List<FilterCondition> newData = new ArrayList<>();
        for (CrmBUserCustBean item : list) {
            // The product id becomes the row's description, and preselection matching depends on
            // that.
            newData.add(new FilterCondition(item.getProductName(), item.getProductId()));
        }
        stepAdapter.setNewData(newData);

        // Example: "3,7" checks the rows whose description is "3" or "7" and adds them to
        // selectedConditions. An empty or null string preselects nothing.
        if (!TextUtils.isEmpty(selectedProductIds)) {
            String[] ids = selectedProductIds.split(",");
            for (String id : ids) {
                for (FilterCondition step : (List<FilterCondition>) stepAdapter.getData()) {
                    if (id.equals(step.getDescription())) {
                        step.setChecked(true);
                        selectedConditions.add(step);
                    }
                }
            }
            // A single full refresh is done after all rows have been checked.
            stepAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换选中状态
     */
    private void toggleProduct(int i) {
        FilterCondition step = (FilterCondition) stepAdapter.getItem(i);
        if (step.isChecked()) {
            step.setChecked(false);
            selectedConditions.remove(step);
        } else {
            step.setChecked(true);
            selectedConditions.add(step);
        }
        // Only the tapped row is redrawn.
        stepAdapter.notifyItemChanged(i);
    }

    private void returnSelection() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SALE_PRODUCT, FilterCondition.mapDescription(selectedConditions));
        // ArrayList is Serializable, so the list can travel as an extra.
        intent.putExtra(EXTRA_SALE_PRODUCT_DATA, (Serializable) selectedConditions);
        setResult(RESULT_OK, intent);
        navigator.finishHost();
    }

    @Override
    protected void onNotOwner() {

    }
}
