/*
 * Lets the user pick a sale stage for one company. It loads the stage list from
 * "/getBucStageList", shows each stage as a checkable row, and marks the row whose name equals the
 * stage text the caller passed. Tapping a row posts "/updateBucStage" with the company id and that
 * stage's id. Only when the server reports success does it set RESULT_OK and close, which the
 * detail screen treats as a signal to reload.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.adapter.CRMSaleChanceStepAdapter;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.model.crm_new.SaleChanceStepData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleChanceStepActivity extends BaseCRMActivity {

    /**
     * Same key string as SaleChanceDetailActivity uses for its own extra.
     */
    private static final String EXTRA_COMPANY_ID = "args_company_id";
    public static final String EXTRA_SALE_CHANCE_STEP = "args_sale_chance_step";

    private String companyId;
    private String currentStep;
    private RecyclerView stepList;
    private CRMSaleChanceStepAdapter stepAdapter;

    public static Intent newIntent(Context context, String companyId, String stepText) {
        Intent intent = new Intent(context, SaleChanceStepActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_SALE_CHANCE_STEP, stepText);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_sale_chance_step);
        // Extras must be read before loadSteps, since showSteps compares against currentStep.
        readIntentExtras();
        initViews();
        loadSteps();
    }

    private void readIntentExtras() {
        companyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        currentStep = getIntent().getStringExtra(EXTRA_SALE_CHANCE_STEP);
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("销售阶段");
        stepList = findViewById(R.id.rv_sale_step);
        stepList.setLayoutManager(new LinearLayoutManager(this));
        stepAdapter = new CRMSaleChanceStepAdapter(R.layout.item_crm_sale_chance_step);
        stepList.setAdapter(stepAdapter);
        stepAdapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onStepSelected(position);
    }

    private void loadSteps() {
        requestSteps();
    }

    private void requestSteps() {
        CrmApiBase api = new CrmApiBase("/getBucStageList") {
            @Override
            protected Object parseJson(JSONObject obj) throws Exception {
                return parseSteps(obj);
            }

            // The TypeToken keeps the List element type, so Gson builds SaleChanceStepData objects
            // rather than generic maps.
            protected List<SaleChanceStepData> parseSteps(JSONObject obj) throws Exception {
                JSONArray jsonarray = obj.optJSONArray("data");
                return new Gson().fromJson(jsonarray.toString(), new TypeToken<List<SaleChanceStepData>>() {}.getType());
            }
        };

        showLoading2();
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                hideLoading2();
                // The cast relies on parseJson above returning the list built by parseSteps.
                List<SaleChanceStepData> steps = (List<SaleChanceStepData>) api.lastResult();
                showSteps(steps);
            }

            @Override
            public void onRequestFailed(Exception e, String hint) {
                hideLoading2();
                showToast(hint);
            }
        });
    }

    private void showSteps(List<SaleChanceStepData> steps) {
        List<FilterCondition> array = new ArrayList<>();
        for (SaleChanceStepData step : steps) {
            // The remark becomes the row label compared with currentStep, and cbsId, as a string,
            // is the value later sent as bucStage.
            array.add(new FilterCondition(step.getRemark(), String.valueOf(step.getCbsId())));
        }
        stepAdapter.setNewData(array);
        for (FilterCondition condition : array) {
            // Matching is by exact text. A placeholder such as "销售阶段(暂无)" matches no row, so
            // nothing is checked. Several rows with the same remark would all be checked.
            if (condition.getDescription().equals(currentStep)) {
                condition.setChecked(true);
            }
        }
        // The flags are set on the same FilterCondition objects passed to setNewData, so the rows
        // are redrawn to show them.
        stepAdapter.notifyDataSetChanged();
    }

    private void onStepSelected(int position) {
        FilterCondition condition = (FilterCondition) stepAdapter.getItem(position);
        updateStep(condition);
    }

    private void updateStep(FilterCondition condition) {
        final String value = condition.getValue();
        BaseHttpApi currentApi = new CrmApiBase("/updateBucStage") {
            protected @Override
            void replenishUrlParams(Map params) {
                super.replenishUrlParams(params);
                // The company id is sent as "companyidx" and the chosen stage id as "bucStage".
                params.put("companyidx", SaleChanceStepActivity.this.companyId);
                params.put("bucStage", value);
            }

            @Override
            protected Object parseJson(JSONObject obj) {
                // The raw JSON is returned so the success handler can check the server's status
                // itself.
                return obj;
            }
        };
        showLoading2();
        currentApi.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                hideLoading2();
                JSONObject result = (JSONObject) httpApi.lastResult();
                boolean isOk = CommonUtils.isResponseOk(result);
                // If the server answers but does not report success, the loading view is hidden
                // and the screen stays open with no message.
                if (isOk) {
                    showToast("成功切换销售阶段");
                    // No Intent goes with the result, so the detail screen sees null data and
                    // reloads.
                    setResult(RESULT_OK);
                    navigator.finishHost();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String hint) {
                hideLoading2();
                showToast(hint);
            }
        });
    }

    @Override
    protected void onNotOwner() {

    }
}
