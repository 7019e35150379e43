/*
 * Lists subordinates by name and colours the logged-in user's own entry blue and all others black.
 * The list is held by reference; setSubordinates swaps it and refreshes.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.SubordinateModel;
import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

public class SubordinateAdapter extends BaseAdapter {
    private Context context;
    private List<SubordinateModel> subordinates;

    public SubordinateAdapter(Context context, List<SubordinateModel> subordinates) {
        this.context = context;
        this.subordinates = subordinates;
    }

    @Override
    public int getCount() {
        return subordinates == null ? 0 : subordinates.size();
    }

    public SubordinateModel getSubordinate(int position) {
        // A null list gives null, but getCount is then 0, so rows are never bound in that state.
        return subordinates == null ? null : subordinates.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getSubordinate(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_subordinate_layout, null);
        }
        SubordinateModel subordinate = getSubordinate(position);
        TextView txSubordinate = ViewFinder.findCachedView(convertView, R.id.item_subordinate_layout);
        txSubordinate.setText(subordinate.getUserName());
        // User ids are compared without regard to case; getUserid must not be null.
        if (subordinate.getUserid().equalsIgnoreCase(UserSession.getInstance().getLoginUserId())) {
            txSubordinate.setTextColor(context.getResources().getColor(R.color.blue_3BBBED));
        } else {
            txSubordinate.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    public void setSubordinates(List<SubordinateModel> subordinates) {
        this.subordinates = subordinates;
        notifyDataSetChanged();
    }
}
