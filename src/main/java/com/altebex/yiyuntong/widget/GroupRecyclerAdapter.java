package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A flat list of the children of several groups, in group order. GroupItemDecoration draws each
 * group's title above its first child.
 *
 * @param <P> the group (its toString is the title)
 * @param <C> the child shown in a row
 */
public abstract class GroupRecyclerAdapter<P, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater inflater;
    private final List<C> items = new ArrayList<>();
    private final List<P> itemGroups = new ArrayList<>();

    public GroupRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the content: the children of each group in titles, in that order.
     */
    protected void resetGroups(LinkedHashMap<P, List<C>> groups, List<P> titles) {
        items.clear();
        itemGroups.clear();
        for (P title : titles) {
            List<C> children = groups.get(title);
            if (children == null) {
                continue;
            }
            for (C child : children) {
                items.add(child);
                itemGroups.add(title);
            }
        }
        notifyDataSetChanged();
    }

    public String getGroupTitle(int position) {
        P group = itemGroups.get(position);
        return group == null ? "" : group.toString();
    }

    /**
     * True for the first row of a group.
     */
    public boolean isGroupStart(int position) {
        return position == 0 || !itemGroups.get(position).equals(itemGroups.get(position - 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindViewHolder(RecyclerView.ViewHolder holder, C item, int position);
}
