/*
 * Fills a group-member grid from maps of string fields, showing at most the first 12 entries. Only
 * entries whose "type" is "0" get an avatar and a name. Names longer than five characters are cut
 * to their first four plus an ellipsis.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * @类描述：群成员数
 */
public class GroupNumberAdapter extends BaseListAdapter<HashMap<String, String>> {

    public GroupNumberAdapter(Context context, List<HashMap<String, String>> datas) {
        super(context, datas, R.layout.gv_group_number);
    }


    @Override
    public int getCount() {
        // Caps the grid at 12 cells; e.g. 20 members show only the first 12, while 7 members show
        // all 7.
        if (items.size() > 12) {
            return 12;
        } else {
            return super.getCount();
        }

    }

    @Override
    protected void bindView(ViewHolder holder, HashMap<String, String> map, int i, ViewGroup viewGroup) {
        ImageView head = holder.findView(R.id.iv_userhead);
        TextView TxIcon = holder.findView(R.id.usericon_tv);
        TextView txName = holder.findView(R.id.tv_person_name);
        // Each map needs a "type" value, because a switch on a null string throws a
        // NullPointerException.
        switch (map.get("type")) {
            case "0":
                if (items != null && items.size() > 0) {
                    ImageUtils.showAvatar(context, map.get("userphoto"),
                            map.get("name"), head, TxIcon);
                    // E.g. a six-character name shows its first four characters followed by "...",
                    // while a five-character name is shown whole.
                    if (map.get("name").length() > 5) {
                        txName.setText(map.get("name").toString().substring(0, 4) + "...");
                    } else {
                        txName.setText(map.get("name"));
                    }
                }

                break;
        }

    }


}
