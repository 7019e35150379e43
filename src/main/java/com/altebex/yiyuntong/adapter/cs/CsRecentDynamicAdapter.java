/*
 * Reuses the personal file row and then replaces its subtitle with the relative time followed by
 * the item's column alias. As a result, no size is shown for either files or folders.
 */
package com.altebex.yiyuntong.adapter.cs;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

/*
* 近期动态适配器
* */
public class CsRecentDynamicAdapter extends CsPersonAreaListAdapter {

    public CsRecentDynamicAdapter(int layoutResId, int sectionHeadResId, List<CsAreaFileSectionModel> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void bindFileItem(BaseViewHolder helper, CsAreaFileSectionModel item) {
        super.bindFileItem(helper, item);
        String timeAgo = DateUtils.formatTimeAgo(item.t.getTime());
        // This runs after super, so it overwrites the subtitle that the parent just set.
        helper.setText(R.id.tv_sub_title, String.format("%s %s", timeAgo, item.t.getColAlias()));
    }
}
