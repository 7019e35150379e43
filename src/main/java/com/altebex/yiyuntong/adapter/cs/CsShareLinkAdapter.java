/*
 * Reuses the personal file row and then replaces its subtitle with the relative time and the view
 * and download counts. For example, 5 views and 2 downloads give "<time> 5人浏览 2人下载".
 */
package com.altebex.yiyuntong.adapter.cs;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

/*
* 分享链接适配器
* */
public class CsShareLinkAdapter extends CsPersonAreaListAdapter {

    public CsShareLinkAdapter(int layoutResId, int sectionHeadResId, List<CsAreaFileSectionModel> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void bindFileItem(BaseViewHolder helper, CsAreaFileSectionModel item) {
        super.bindFileItem(helper, item);
        // Every item's t must be a CFileShareModel, or this cast throws ClassCastException.
        CFileShareModel file = (CFileShareModel) item.t;
        String timeAgo = DateUtils.formatTimeAgo(file.getTime());

        int viewCount = file.getViewCount();
        int downloadCount = file.getDownloadCount();
        helper.setText(R.id.tv_sub_title, String.format("%s %s人浏览 %s人下载", timeAgo, viewCount, downloadCount));
    }
}
