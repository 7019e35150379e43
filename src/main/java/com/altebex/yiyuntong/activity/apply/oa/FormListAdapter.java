/*
 * Shows form entries as detail rows, with an expand/collapse row appended once the list passes the
 * collapsed limit. replaceData keeps the full list in allData and shows either all of it or a
 * leading slice, depending on expanded. toggleExpand flips that flag and re-runs replaceData on
 * allData, so the shown rows and the expand row's label update together.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FormListAdapter extends BaseMultiItemQuickAdapter<FormCategoryData, BaseViewHolder> {
    private boolean expanded = false;
    /**
     * Lists of more than this many entries get the expand row.
     */
    private int collapsedLimit = 8;
    private List<FormCategoryData> allData = new ArrayList<>();

    public FormListAdapter(List data) {
        super(data);
        addItemType(ItemType.DETAIL_TYPE, R.layout.item_form_detail);
        addItemType(ItemType.EXPAND_TYPE, R.layout.view_expand_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormCategoryData item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FormCategoryData item) {
        switch (item.getItemType()) {
            case ItemType.DETAIL_TYPE:
                ImageView icon = helper.getView(R.id.iv_form_icon);
                ImageUtils.setDeskIcon(mContext, item, icon);
                helper.setText(R.id.iv_form_name, item.getMentName());
                helper.setGone(R.id.iv_form_delete, true);
                helper.setBackgroundRes(R.id.iv_icon, R.drawable.ic_add);
                // Delete taps are delivered through the adapter's child-click listener rather than
                // the row click.
                helper.addOnClickListener(R.id.iv_form_delete);
                break;
            case ItemType.EXPAND_TYPE:
                if (expanded) {
                    helper.setBackgroundRes(R.id.iv_arrow, R.drawable.ic_arrow_up2);
                    helper.setText(R.id.tv_expand, "收起");
                } else {
                    helper.setBackgroundRes(R.id.iv_arrow, R.drawable.ic_arrow_down2);
                    helper.setText(R.id.tv_expand, "展开");
                }
                break;
        }
    }

    public void toggleExpand() {
        expanded = !expanded;
        replaceData(allData);
    }

    private boolean isOverLimit() {
        return allData.size() > collapsedLimit;
    }

    // Long lists show only the first items while collapsed, followed by an expand/collapse row
    @Override
    public void replaceData(@NonNull Collection collection) {
        super.replaceData(new ArrayList());
        // The incoming collection is kept as the full list and must be a List, as the cast
        // requires.
        allData = (List<FormCategoryData>) collection;
        if(isOverLimit()) {
            if(expanded) {
                super.replaceData(collection);
            } else {
                // With limit 8 and 12 entries, collapsed mode uses subList(0, 6) to show 6 detail
                // rows plus the expand row. Expanded mode shows all 12 plus the row, and 8 entries
                // or fewer show all of them with no row.
                super.replaceData(allData.subList(0, collapsedLimit - 2));
            }
            // The marker entry is built with EXPAND_TYPE so convert binds it with the expand
            // layout.
            addData(new FormCategoryData(ItemType.EXPAND_TYPE));
        } else {
            super.replaceData(collection);
        }
    }

    interface ItemType {
        int DETAIL_TYPE = 0;
        int EXPAND_TYPE = 1;
    }
}
