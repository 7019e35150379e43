/*
 * Lists selectable members in sections. Header items show the section title. Member items show the
 * avatar, the post name, and the name with the current keyword highlighted. setKeyword only
 * changes the stored keyword, so rows take the new value only when they are bound again.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CRMChooseMemberItemSelectionData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.RoundImageview;

import java.util.List;

public class CRMChooseMemberAdapter extends BaseSectionQuickAdapter<CRMChooseMemberItemSelectionData,BaseViewHolder> {
    /**
     * Starts empty and is passed to the highlighter on every member row bind.
     */
    private String keyword = "";
    public CRMChooseMemberAdapter(int layoutResId, int sectionHeadResId, List<CRMChooseMemberItemSelectionData> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CRMChooseMemberItemSelectionData item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CRMChooseMemberItemSelectionData item) {
        bindMember(helper, item);
    }

    /**
     * 标题
     * @param helper
     * @param item
     */
    protected void bindHeader(@NonNull BaseViewHolder helper, CRMChooseMemberItemSelectionData item) {
        helper.setText(R.id.tv_work_in, item.header);
    }

    /**
     * 列表项
     * @param helper
     * @param item
     */
    protected void bindMember(@NonNull BaseViewHolder helper, CRMChooseMemberItemSelectionData item) {
        // setGone with false hides the view, so the catalog and call button of the shared row
        // layout never appear in this picker.
        helper.setGone(R.id.catalog,false);
        helper.setGone(R.id.call_btn, false);

        RoundImageview userHeadImage=helper.getView(R.id.iv_userhead);
        TextView tvUserIcon=helper.getView(R.id.usericon_tv);
        // Both the image view and the text view are passed in; which one is shown is decided
        // inside ImageUtils.showAvatar.
        ImageUtils.showAvatar(mContext,item.t.getUserPhoto(),item.t.getUserName(),userHeadImage,tvUserIcon);
        // Matches of the keyword in the user name are coloured with the mail_blue_text colour
        // resource.
        helper.setText(R.id.title, CommonUtils.highlightText(mContext.getResources().getColor(R.color.mail_blue_text),item.t.getUserName(),keyword));
        helper.setText(R.id.infomation_text,item.t.getPostName());

        // This runs after the post name is set. The line is shown only when the post name is
        // not empty.
        helper.setGone(R.id.infomation_text,!TextUtils.isEmpty(item.t.getPostName()));

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
