/*
 * Builds a popularity ranking list. Each row shows a user's name, a popularity total with a fixed
 * suffix, an avatar and, for the first three rows, a rank badge. Data arrives only through
 * setItems, which must run before the ListView asks for a count, because items starts null and
 * getCount reads its size. Row views are looked up once and kept in a ViewHolder stored as the
 * row's tag.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.PopularotyData;

import java.util.List;

public class PopularityListAdapter extends BaseAdapter {
    private List<PopularotyData> items;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getPopularityItem(position);
    }

    public PopularityListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popularoty_item, null);
            holder.rankIcon = convertView.findViewById(R.id.img_list);
            holder.userName = convertView.findViewById(R.id.username);
            holder.avatar = convertView.findViewById(R.id.userphoto);
            holder.totalCount = convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rank follows list position, so the badges assume the list order is the ranking. Position
        // 0 gets the first badge, 1 the second and 2 the third. From 3 on the badge is hidden but
        // keeps its space.
        if (position == 0) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.mipmap.icon_num_1);
        } else if (position == 1) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.mipmap.icon_num_2);

        } else if (position == 2) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.mipmap.icon_num_3);

        } else {
            holder.rankIcon.setVisibility(View.INVISIBLE);
        }
        holder.userName.setText(items.get(position).getUsername());
        holder.totalCount.setText(items.get(position).getTotal() + "人气");
        holder.avatar.setTag(position);
        // For an empty photo, any pending image request on the recycled view is cleared first, so
        // a load started for an earlier row cannot later replace the default head.
        if (TextUtils.isEmpty(items.get(position).getUserphoto())) {
            com.bumptech.glide.Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(R.mipmap.bk_head);
        } else {
            // The photo name is placed between a fixed host prefix and a resize query. The default
            // head shows while loading and if loading fails.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.bk_head)
                    .error(R.mipmap.bk_head);
            com.bumptech.glide.Glide.with(context)
                    .load("https://files.example/" + items.get(position).getUserphoto() + "?x-oss-process=image/resize,w_250/format,png")
                    .apply(options)
                    .into(holder.avatar);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView rankIcon;
        TextView userName;
        ImageView avatar;
        TextView totalCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public PopularotyData getPopularityItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must trigger the redraw.
     */
    public void setItems(List<PopularotyData> items) {
        this.items = items;
    }
}
