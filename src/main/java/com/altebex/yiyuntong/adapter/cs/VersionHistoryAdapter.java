/*
 * Reuses the file row of CsPersonAreaListAdapter to list a file's versions, marking the one whose
 * revision equals the current version.
 */
package com.altebex.yiyuntong.adapter.cs;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;

import java.util.List;

public class VersionHistoryAdapter extends CsPersonAreaListAdapter {

    private int currentVersion;

    public VersionHistoryAdapter(int layoutResId, int sectionHeadResId, List<CsAreaFileSectionModel> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CsAreaFileSectionModel item) {
        bindFileItem(helper, item);
    }

    @Override
    protected void bindFileItem(BaseViewHolder helper, CsAreaFileSectionModel item) {
        super.bindFileItem(helper, item);
        // tv_current_version is shown only on the matching row. currentVersion starts at 0, so
        // until setCurrentVersion is called only a revision of 0 is marked.
        helper.setGone(R.id.tv_current_version,currentVersion == item.t.getRev());
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }
}
