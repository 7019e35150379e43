/*
 * Shows the work-plan list by giving DynamicMoreActivity the plan adapter, the title 工作计划 and the
 * getPlanDynamicList endpoint; paging, search and detail navigation all come from the base class.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.DTPlanDynamicAdapter;

/**
 * 工作计划
 */
public class PlanDynamicActivity extends DynamicMoreActivity {

    /**
     * Packs the start and end times as string extras for readArguments in the base class to pick
     * up.
     */
    public static Intent newIntent(Context context, String startTime, String endTime) {
        Intent intent = new Intent(context, PlanDynamicActivity.class);
        intent.putExtra(START_TIME_ARG, startTime);
        intent.putExtra(END_TIME_ARG, endTime);
        return intent;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new DTPlanDynamicAdapter(R.layout.adapter_plan_dynamic, null);
    }

    @Override
    protected String getTitleText() {
        return "工作计划";
    }

    @Override
    protected String getListUrl() {
        return "/PdynamicController/getPlanDynamicList";
    }
}
