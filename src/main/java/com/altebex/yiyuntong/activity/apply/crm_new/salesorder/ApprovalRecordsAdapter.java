/*
 * Binds each approval record to a row: an avatar from the local contact lookup, name, post, time
 * and opinion, plus a bordered background. Only the last row's border reflects the step's status;
 * every earlier row gets the gray border.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ApprovalRecord;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.crm_new.SalesOrderStep;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class ApprovalRecordsAdapter extends BaseQuickAdapter<ApprovalRecord, BaseViewHolder> {

    /**
     * The step these records belong to; only its status is read, and only for the last row.
     */
    private SalesOrderStep salesOrderStep;

    public ApprovalRecordsAdapter(@LayoutRes int layoutResId, @Nullable List<ApprovalRecord> data, SalesOrderStep salesOrderStep) {
        super(layoutResId, data);
        this.salesOrderStep = salesOrderStep;
    }

    @Override
    protected void convert(BaseViewHolder holder, ApprovalRecord itemBean) {
        bindRecord(holder, itemBean);
    }

    protected void bindRecord(BaseViewHolder holder, ApprovalRecord record) {
        // The contact is looked up by the lower-cased user id, so ids that differ only in case
        // find the same contact.
        ContactData data = ContactRepository.getContactByUserid(record.getUserId().toLowerCase());

        // Any exception while drawing the avatar, including one from a null contact, is printed
        // and the row still binds its text fields.
        try {
            ImageUtils.showAvatar(mContext, data.getUserphoto(), data.getUsername(), (ImageView) holder.getView(R.id.iv_user_icon),
                    (TextView) holder.getView(R.id.tv_user_icon));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.setText(R.id.tv_principal, record.getUsername());

        holder.setText(R.id.tv_position, record.getPost());

        // createTime is taken as a long and shown to the second in the yyyy-MM-dd HH:mm:ss
        // pattern.
        holder.setText(R.id.tv_approve_date, DateUtils.formatDate(record.getCreateTime().longValue(), "yyyy-MM-dd HH:mm:ss"));

        holder.setText(R.id.tv_opinion, record.getOpinion());

        View view = holder.getView(R.id.v_container);

        // Only the last position uses the step status: 1 gives a blue border, 2 green and 3 red,
        // and any other status sets nothing, leaving the view's current background. With three
        // records, positions 0 and 1 are gray and position 2 takes the status color.
        if (holder.getLayoutPosition() == getData().size() - 1) {
            switch (salesOrderStep.getStatus()) {
                case 1:
                    view.setBackgroundResource(R.drawable.shape_whitea_blueb_cor);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.shape_whitea_greenb_cor);
                    break;
                case 3:
                    view.setBackgroundResource(R.drawable.shape_whitea_redb_cor);
                    break;
            }
        } else {
            view.setBackgroundResource(R.drawable.shape_whitea_grayb_cor);
        }

    }
}
