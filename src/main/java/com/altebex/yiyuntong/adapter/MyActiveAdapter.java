/*
 * Shows a user's activities as rows with a status dot, start date, start time and topic. Count and
 * items both come from the ActiveView passed in, so the adapter keeps no list and shows whatever
 * that provider returns at each call. Each bind parses the start and end timestamps and colours
 * the row: blue while the end is still ahead, grey once it has passed for an activity flagged as
 * repeating, and blue otherwise.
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
import com.altebex.yiyuntong.model.MyActiveData;
import com.altebex.yiyuntong.mvp.contract3.ActiveView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 我的活动
 */

public class MyActiveAdapter extends BaseAdapter {

    private Context context;
    /**
     * Queried on every getCount and getView call.
     */
    private ActiveView activeProvider;
    /**
     * Start and end strings are parsed with this pattern; text it cannot parse sends the row to
     * the fallback branch.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Formats the start as two-digit month and day for the month label.
     */
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /**
     * Formats the start as 24-hour hour and minute for the hour label.
     */
    private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public MyActiveAdapter(Context context, ActiveView activeProvider) {
        this.context = context;
        this.activeProvider = activeProvider;
    }

    @Override
    public int getCount() {
        return activeProvider.getActiveCount();
    }

    @Override
    public Object getItem(int i) {
        return getActive(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public MyActiveData getActive(int index) {
        return activeProvider.getActive(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_activity_list_item, null);
        }
        MyActiveData activeData = getActive(position);
        String startdate = activeData.getStartdate();
        ImageView iv_item_status = ViewFinder.findCachedView(convertView, R.id.iv_item_status);
        TextView tv_item_month = ViewFinder.findCachedView(convertView, R.id.tv_item_month);
        TextView tv_item_hour = ViewFinder.findCachedView(convertView, R.id.tv_item_hour);
        TextView tv_item_title = ViewFinder.findCachedView(convertView, R.id.tv_item_title);
        // The current time, read once per bind, against which the end date is compared.
        Date date = new Date();
        try {
            // The date labels are set only after both dates parse. On any failure, including a null
            // field, the exception is logged and the row shows the topic with empty date labels.
            Date currentSDate = fullDateFormat.parse(startdate);
            Date currentEdate = fullDateFormat.parse(activeData.getEnddate());
            // Only an end strictly after now counts as ongoing; an end equal to now falls through
            // to the repeat check.
            if (currentEdate.after(date)) {
                iv_item_status.setBackgroundResource(R.mipmap.icon_round_blue);
                tv_item_month.setTextColor(context.getResources().getColor(R.color.blue_3BBBED));
                tv_item_month.setText(monthDayFormat.format(currentSDate));
            } else if(activeData.getIsrepeat().equals("1")){
                iv_item_status.setBackgroundResource(R.mipmap.icon_round_gry);
                tv_item_month.setText(monthDayFormat.format(currentSDate));
                tv_item_month.setTextColor(context.getResources().getColor(R.color.gray_333333));
            }else {
                iv_item_status.setBackgroundResource(R.mipmap.icon_round_blue);
                tv_item_month.setTextColor(context.getResources().getColor(R.color.blue_3BBBED));
                tv_item_month.setText(monthDayFormat.format(currentSDate));
            }
            tv_item_title.setText(activeData.getTopic());
            tv_item_hour.setText(hourMinuteFormat.format(currentSDate));
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback restores blue styling and clears both date labels so a recycled row
            // does not keep a previous row's date.
            iv_item_status.setBackgroundResource(R.mipmap.icon_round_blue);
            tv_item_month.setTextColor(context.getResources().getColor(R.color.blue_3BBBED));
            tv_item_month.setText("");
            tv_item_hour.setText("");
            tv_item_title.setText(activeData.getTopic());
        }
        return convertView;
    }
}
