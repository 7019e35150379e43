/*
 * Lists the activity log of a sales opportunity, each row showing a customer name, a remark, a
 * formatted creation time and the logging user's avatar. The log list may be null, which counts as
 * no rows, and setLogs replaces it and redraws.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.SaleChanceDetailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SaleChanceLogAdapter extends BaseAdapter {
    private Context context;
    private List<SaleChanceDetailModel.LogsBean> logs;

    public SaleChanceLogAdapter(Context context, List<SaleChanceDetailModel.LogsBean> logs) {
        this.context = context;
        this.logs = logs;
    }

    @Override
    public int getCount() {
        return logs == null ? 0 : logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs == null ? null : logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One formatter is reused for every row, with the device's default locale and time zone.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.sale_chance_detail_dynamic_item, null);
        }
        SaleChanceDetailModel.LogsBean log = (SaleChanceDetailModel.LogsBean) getItem(position);
        TextView username = ViewFinder.findCachedView(convertView, R.id.dymamic_username);
        TextView time = ViewFinder.findCachedView(convertView, R.id.dymamic_time);
        TextView remark = ViewFinder.findCachedView(convertView, R.id.dynamic_remark);
        username.setText(log.getCustName());
        remark.setText(log.getRemark());
        // The creation date is turned into text and parsed as a long, so it must be whole epoch
        // milliseconds. A value of 1000 gives one second past the epoch, shown in the device time
        // zone.
        time.setText(df.format(new Date(Long.parseLong(log.getCreateDate() + ""))));
        ImageView icon = ViewFinder.findCachedView(convertView, R.id.iv_userhead);
        TextView usericon = ViewFinder.findCachedView(convertView, R.id.usericon_tv);
        // The contact is looked up by the lowercased user id. The avatar uses the contact's photo
        // but the log's username.
        if (ContactRepository.getContactByUserid(log.getUserid().toLowerCase()) != null) {
            ImageUtils.showAvatar(context, ContactRepository.getContactByUserid(log.getUserid().toLowerCase()).getUserphoto(), log.getUsername(), icon, usericon);
        } else {
            // With no contact, both views are emptied so a recycled row does not keep the previous
            // user's avatar.
            icon.setImageDrawable(null);
            usericon.setText(null);
        }
        return convertView;
    }

    public void setLogs(List<SaleChanceDetailModel.LogsBean> logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }
}
