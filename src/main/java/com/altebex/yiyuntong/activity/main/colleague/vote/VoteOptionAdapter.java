/*
 * Lists vote option strings and shows an add button only on the last row, forwarding its taps to
 * an OnAddClickListener set by the host.
 */
package com.altebex.yiyuntong.activity.main.colleague.vote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;

import java.util.List;

public class VoteOptionAdapter extends BaseListAdapter<String> {

    private OnAddClickListener addClickListener;

    public VoteOptionAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
        // An empty list gets one blank option, so there is always a row carrying the add button;
        // this changes the caller's list.
        if (items.size() == 0){
            items.add("");
        }
    }

    @Override
    protected void bindView(ViewHolder holder, String item, int position, ViewGroup parent) {
        View vAdd = holder.findView(R.id.rl_add);
        // Only the last position shows the add control; other rows hide it because row views are
        // reused.
        if (position == items.size() - 1){
            vAdd.setVisibility(View.VISIBLE);
            vAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener is set.
                    if (addClickListener != null){
                        addClickListener.onAddClick();
                    }
                }
            });
        } else {
            vAdd.setVisibility(View.GONE);
        }
    }

    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public interface OnAddClickListener{
        public void onAddClick();
    }

}
