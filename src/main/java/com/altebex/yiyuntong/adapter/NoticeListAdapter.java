/*
 * Binds NoticeListData rows: the title, a creator name, the creation date, a date icon derived
 * from that date, and an unread mark.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.NoticeListData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.text.ParseException;
import java.util.List;

public class NoticeListAdapter extends BaseQuickAdapter<NoticeListData, BaseViewHolder> {

    public NoticeListAdapter(int layoutResId, @Nullable List<NoticeListData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NoticeListData item) {
        bindItem(helper, item);
    }

    /**
     * The username carried by the data wins; otherwise the creator id, lowercased, is looked up in
     * ContactRepository.
     */
    protected void bindItem(BaseViewHolder holder, NoticeListData data) {

        ((TextView) holder.getView(R.id.title)).setText(data.getTitle());
        TextView createuser = holder.getView(R.id.username);
        if (!TextUtils.isEmpty(data.getUsername())){
            createuser.setText(data.getUsername());
        }else {
            ContactData contactData = ContactRepository.getContactByUserid(data.getCreateuser().toLowerCase());
            if (contactData != null){
                createuser.setText(contactData.getUsername());
            }else {
                // Cleared when the contact is unknown, so a recycled row does not keep the
                // previous creator's name.
                createuser.setText("");
            }

        }

        ((TextView) holder.getView(R.id.createdate)).setText(data.getCreatedate());

        TextView tv_date = holder.getView(R.id.tv_date);
        // The creation date is parsed to milliseconds for ImageUtils.setDateIcon; on a parse
        // failure the exception is printed and the icon is not updated.
        try {
            ImageUtils.setDateIcon(tv_date, DateUtils.parseMillis(data.getCreatedate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An isread of 0 shows the unread mark; INVISIBLE keeps its layout space when hidden.
        if (data.getIsread() == 0) {
            holder.getView(R.id.unread_text).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.unread_text).setVisibility(View.INVISIBLE);
        }

    }


}
