/*
 * Lists system notices with an icon chosen by message type, the title, and the creation date as
 * yyyy-MM-dd. The list is held by reference; setNotifications swaps it and refreshes.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.SysNotifyListModel;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

public class SysNotifyAdapter extends BaseAdapter {
    private Context context;
    private List<SysNotifyListModel> notifications;

    public SysNotifyAdapter(Context context, List<SysNotifyListModel> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        // The notifications list must not be null.
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotification(position);
    }

    public SysNotifyListModel getNotification(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        SysNotifyListModel sys=getNotification(position);
        if(v==null){
            v=View.inflate(context, R.layout.sys_notify_item,null);
        }
        ImageView tv_type = ViewFinder.findCachedView(v, R.id.tv_sys_notify_icon);
        TextView tv_title=ViewFinder.findCachedView(v, R.id.tv_main_title);
        TextView tv_time = ViewFinder.findCachedView(v, R.id.tv_time);
        // Type 1 loads the update icon and type 2 the notice icon. Any other type loads nothing,
        // so a recycled row keeps its previous icon.
        switch (sys.getMsgtype()) {
            case 1:
                Glide.with(context).load(R.mipmap.sys_update).into(tv_type);
                break;
            case 2:
                Glide.with(context).load(R.mipmap.sys_notify).into(tv_type);
                break;
        }
        tv_title.setText(sys.getAnnotitle());
        // DateUtils formats the creation time with the day-only pattern, dropping the time of day.
        tv_time.setText(DateUtils.formatDate(sys.getCreatetime(), "yyyy-MM-dd"));
        return v;
    }

    /**
     * 设置系统消息数据
     */
    public void setNotifications(List<SysNotifyListModel> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }
}
