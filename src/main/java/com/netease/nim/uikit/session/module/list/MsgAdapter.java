// Part of the chat library (NIM UIKit) replacement: the adapter of the chat list. Each message is shown
// by the view holder MsgViewHolderFactory picks for it; the time is shown above a message that comes
// more than five minutes after the last one that showed it.
package com.netease.nim.uikit.session.module.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.MsgHolder> {

    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    public interface ViewHolderEventListener {
        boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);
    }

    static class MsgHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase base;

        MsgHolder(View itemView, MsgViewHolderBase base) {
            super(itemView);
            this.base = base;
        }
    }

    private final Container container;
    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();
    private final Set<String> timedItems = new HashSet<>();
    private final Map<String, Float> progresses = new HashMap<>();
    private IMMessage lastShowTimeItem;
    private ViewHolderEventListener eventListener;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    @Override
    protected int getViewType(IMMessage item) {
        Class<? extends MsgViewHolderBase> clazz = MsgViewHolderFactory.getViewHolderByType(item);
        int index = holderTypes.indexOf(clazz);
        if (index < 0) {
            holderTypes.add(clazz);
            index = holderTypes.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public MsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends MsgViewHolderBase> clazz = holderTypes.get(viewType);
        MsgViewHolderBase base;
        try {
            base = clazz.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
        return new MsgHolder(base.createView(parent), base);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgHolder holder, int position) {
        holder.base.bind(mData.get(position), position);
    }

    /** The transfer progress of the message's attachment, 0 to 1. */
    public float getProgress(IMMessage message) {
        Float progress = progresses.get(message.getUuid());
        return progress == null ? 0 : progress;
    }

    public void putProgress(IMMessage message, float progress) {
        progresses.put(message.getUuid(), progress);
    }

    public boolean needShowTime(IMMessage message) {
        return timedItems.contains(message.getUuid());
    }

    /**
     * Works out which of the messages show their time. fromStart: the messages start the list (the
     * time marks are worked out from scratch); update: the list is redrawn afterwards.
     */
    public void updateShowTimeItem(List<IMMessage> items, boolean fromStart, boolean update) {
        IMMessage anchor = fromStart ? null : lastShowTimeItem;
        if (fromStart) {
            timedItems.clear();
        }
        for (IMMessage message : items) {
            if (anchor == null || message.getTime() - anchor.getTime() >= SHOW_TIME_INTERVAL) {
                timedItems.add(message.getUuid());
                anchor = message;
            }
        }
        lastShowTimeItem = anchor;
        if (update) {
            notifyDataSetChanged();
        }
    }

    /** Shows the message again (after its status or attachment changed). */
    public void notifyDataItemChanged(IMMessage message) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isTheSame(message)) {
                notifyItemChanged(i);
                return;
            }
        }
    }
}
