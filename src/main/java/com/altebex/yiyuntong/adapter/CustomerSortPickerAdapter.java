/*
 * Lists sort-rule strings and shows a check mark on the row whose index equals selectedIndex,
 * which starts at the first row.
 */
package com.altebex.yiyuntong.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;

import java.util.List;

public class CustomerSortPickerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectedIndex = 0;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem(helper, item);
    }

    public CustomerSortPickerAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, String item) {
        // The row's index comes from indexOf, so duplicates resolve to the first match. In
        // ["A","B","A"] with index 0 selected, both "A" rows are checked.
        if (selectedIndex == mData.indexOf(item)) {
            helper.setVisible(R.id.iv_ok_item, true);
        } else {
            helper.setVisible(R.id.iv_ok_item, false);
        }
        helper.setText(R.id.tv_sort_rule, item);
    }

    /**
     * Only stores the index. Rows show the new check once the adapter redraws them.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
