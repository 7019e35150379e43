/*
 * Shows favorites with the parent's file row. For a favorite whose isValid is false, the title is
 * replaced by the name plus "已失效", with that suffix highlighted in grey.
 */
package com.altebex.yiyuntong.adapter.cs;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.util.List;

/*
* 我的收藏适配器
* */
public class CsMyCollectAdapter extends CsPersonAreaListAdapter {

    public CsMyCollectAdapter(int layoutResId, int sectionHeadResId, List<CsAreaFileSectionModel> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void bindFileItem(BaseViewHolder helper, CsAreaFileSectionModel item) {
        super.bindFileItem(helper, item);
        // Every item's t must be a CFileCollectModel, or this cast throws ClassCastException.
        CFileCollectModel file = (CFileCollectModel) item.t;
        if (!file.isValid()) {
            String value = item.t.getName() + " " + "已失效";
            helper.setText(R.id.tv_main_title, CommonUtils.highlightText(mContext.getResources().getColor(R.color.mail_grey_text), value, "已失效"));
        }
    }
}
