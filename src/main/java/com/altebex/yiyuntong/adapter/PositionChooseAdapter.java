/*
 * Lists posts as rows with a name and a selected or unselected icon. Selection is decided by
 * looking up each post's id, turned into text, in a list of id strings the caller supplies. The
 * adapter only reads that list; the caller changes it and redraws.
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
import com.altebex.yiyuntong.model.PostData;

import java.util.List;

public class PositionChooseAdapter extends BaseAdapter {
    private Context context;
    private List<PostData> posts;

    /**
     * Must be set through setSelectedIds before any row is drawn, because getView reads it
     * directly. Setting it does not redraw.
     */
    private List<String> selectedIds;

    public PositionChooseAdapter(Context context, List<PostData> posts) {
        this.context = context;
        this.posts = posts;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public PostData getPost(int position) {
        return posts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.department_list_choose_item, null);
        }
        PostData post = getPost(position);
        ImageView selectImage = ViewFinder.findCachedView(convertView, R.id.select_image);
        TextView departmentName = ViewFinder.findCachedView(convertView, R.id.department_name);

        // The post id is turned into text with +"" so it can match the String entries. Post id 7
        // matches the entry "7" but not "07".
        if (selectedIds.contains(post.getPostid()+"")) {
            selectImage.setImageResource(R.drawable.icon_select_active);
        } else {
            selectImage.setImageResource(R.drawable.icon_noselect);
        }
        departmentName.setText(post.getPostName());
        return convertView;
    }
}
