/*
 * Binds each CRM plan entry into an adapter_plan_dynamic row: visit way, company name, formatted
 * plan time, and a date icon set from that same plan time.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class PlanDynamicAdapter extends BaseCompatAdapter {

  public PlanDynamicAdapter(int layoutResId, @Nullable List data) {
    super(layoutResId, data);
  }

  /**
   * The base adapter is untyped, so each item is cast here; an item that is not a CrmDynamicBean
   * throws ClassCastException.
   */
  @Override protected void convert(BaseViewHolder helper, Object item) {
    bindItem(helper, (CrmDynamicBean) item);
  }

  protected void bindItem(BaseViewHolder helper, CrmDynamicBean item) {
    helper.setText(R.id.tv_visit_way, item.getVisitWay());
    helper.setText(R.id.tv_dynamic_content, item.getCompanyname());
    // The pattern gives year-month-day followed by 24-hour time, to the minute.
    helper.setText(R.id.tv_visit_time, DateUtils.formatDate(item.getPlanTime(), "yyyy-MM-dd HH:mm"));
    TextView tvDynamicIcon = (TextView) helper.getView(R.id.tv_dynamic_icon);

    ImageUtils.setDateIcon(tvDynamicIcon, item.getPlanTime());
  }
}
