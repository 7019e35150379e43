/*
 * Renders a two-level, expandable list of VisitWay entries: type 0 rows are groups with an arrow,
 * and type 1 rows are leaves. Tapping a group expands or collapses it; a group with no sub-items
 * is reported to the listener as a choice, just like a leaf. The listener is passed in through the
 * constructor, and every selection goes to it.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.VisitWay;

import java.util.List;

public class VisitWayAdapter extends BaseMultiItemQuickAdapter {

  @Override protected void convert(BaseViewHolder helper, Object item) {
    bindWay(helper, (VisitWay) item);
  }

  public VisitWayAdapter(List<VisitWay> data, VisitWayListener listener) {
    super(data);
    this.listener = listener;
    // Each VisitWay's item type picks the layout, so only 0 and 1 have a layout registered here.
    addItemType(0, R.layout.adapter_visit_way_0);
    addItemType(1, R.layout.adapter_visit_way_1);
  }

  protected void bindWay(BaseViewHolder helper, VisitWay item) {
    switch (helper.getItemViewType()) {
      case 0://非叶
        helper.setText(R.id.tv_dynamic_subject, item.getDynamicName());
        TextView arrowView = (TextView) helper.getView(R.id.v_arrow);
        // The arrow points down while the group is expanded and right while it is collapsed.
        arrowView.setBackgroundResource(
            item.isExpanded() ? R.mipmap.btn_arrow_down : R.mipmap.btn_arrow_right);
        // Click handlers are set again on every bind, so they capture the item now shown in this
        // reused row.
        helper.itemView.setOnClickListener(v -> onExpandClick(helper, item, v));
        break;
      case 1://叶
        helper.setText(R.id.tv_dynamic_subject, item.getDynamicName());
        helper.itemView.setOnClickListener(v -> onLeafClick(item, v));
        break;
    }
  }

  private void onExpandClick(BaseViewHolder helper, VisitWay item, View v) {
    // The position is read when the click happens, because expanding or collapsing rows above this
    // one moves it after binding.
    int position = helper.getAdapterPosition();
    if (item.hasSubItem()) {
      if (item.isExpanded()) {
        collapse(position);
      } else {
        expand(position);
      }
    } else {
      listener.onWaySelected(item);
    }
  }

  private void onLeafClick(VisitWay item, View v) {
    listener.onWaySelected(item);
  }

  private VisitWayListener listener;

  public interface VisitWayListener {

    void onWaySelected(VisitWay item);
  }
}
