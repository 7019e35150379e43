// Part of the chat library (NIM UIKit) replacement: a ListView adapter of contact rows. query(text) asks
// the data provider (off the main thread) and shows its rows grouped by the group strategy, a label row
// before each titled group; each row type is shown by the view holder registered for it.
package com.netease.nim.uikit.contact.core.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a provider's flat row list into the list a ListView shows. query runs the provider and
 * group on a new thread for each call, then posts the result to the main looper, where only the
 * newest call's result replaces items. group buckets rows by the strategy's group name, sorts the
 * buckets by the strategy's order and puts a label row ahead of each bucket that has a title. Each
 * row type needs a holder registered through addViewHolder, and the order of registration fixes
 * the view type indexes the ListView recycles by.
 */
public class ContactDataAdapter extends BaseAdapter {

    private final Context context;
    private final ContactGroupStrategy groupStrategy;
    private final IContactDataProvider dataProvider;
    /**
     * Maps a row type to the holder class getView instantiates; registering a type again replaces
     * its class.
     */
    private final Map<Integer, Class<? extends AbsContactViewHolder<? extends AbsContactItem>>> viewHolders = new LinkedHashMap<>();
    /**
     * Row types in registration order; a type's index in this list is its ListView view type.
     */
    private final List<Integer> viewTypes = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<AbsContactItem> items = new ArrayList<>();
    /**
     * Counts query calls; a posted result is kept only when its number is still the latest.
     */
    private int queryId;

    public ContactDataAdapter(Context context, ContactGroupStrategy groupStrategy, IContactDataProvider dataProvider) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.dataProvider = dataProvider;
    }

    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder<? extends AbsContactItem>> viewHolder) {
        viewHolders.put(itemType, viewHolder);
        if (!viewTypes.contains(itemType)) {
            viewTypes.add(itemType);
        }
    }

    /** Shows the rows that match the text (all rows for null). */
    public void query(String text) {
        // If query("a") takes 1 and query("ab") takes 2, a result of the first that is posted last
        // sees queryId 2 and is dropped.
        final int id = ++queryId;
        final TextQuery query = text == null ? null : new TextQuery(text);
        new Thread(() -> {
            final List<AbsContactItem> result = group(dataProvider.provide(query));
            handler.post(() -> {
                if (id == queryId) {
                    items = result;
                    notifyDataSetChanged();
                }
            });
        }).start();
    }

    private List<AbsContactItem> group(List<AbsContactItem> data) {
        // LinkedHashMap keeps groups in the order their first row appeared, and rows keep provider
        // order inside each group.
        Map<String, List<AbsContactItem>> groups = new LinkedHashMap<>();
        for (AbsContactItem item : data) {
            String group = groupStrategy.belongs(item);
            if (group == null) {
                group = ContactGroupStrategy.GROUP_NULL;
            }
            List<AbsContactItem> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            list.add(item);
        }
        List<String> names = new ArrayList<>(groups.keySet());
        // Groups the strategy never added get Integer.MAX_VALUE and sort last; Collections.sort is
        // stable, so groups with equal order stay in first-seen order.
        Collections.sort(names, (a, b) -> Integer.compare(groupStrategy.getOrder(a), groupStrategy.getOrder(b)));
        List<AbsContactItem> result = new ArrayList<>();
        for (String name : names) {
            String title = groupStrategy.getTitle(name);
            if (!TextUtils.isEmpty(title)) {
                result.add(new LabelItem(title));
            }
            result.addAll(groups.get(name));
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).getItemType() != LabelItem.TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // The ListView needs at least one view type, even before any holder is registered.
        return Math.max(1, viewTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        int index = viewTypes.indexOf(items.get(position).getItemType());
        // A row type that was never registered gives index -1, which becomes view type 0.
        return Math.max(index, 0);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactItem item = items.get(position);
        // A recycled view carries its holder in its tag, so a holder is created and its view
        // inflated only when there is none.
        AbsContactViewHolder holder = convertView != null ? (AbsContactViewHolder) convertView.getTag() : null;
        View view = convertView;
        if (holder == null) {
            Class<? extends AbsContactViewHolder<? extends AbsContactItem>> clazz = viewHolders.get(item.getItemType());
            if (clazz == null) {
                throw new IllegalStateException("No view holder for item type " + item.getItemType());
            }
            try {
                // Needs an accessible no-argument constructor; any failure here is rethrown as an
                // IllegalStateException naming the class.
                holder = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + clazz.getName(), e);
            }
            holder.setContext(context);
            view = holder.inflate(LayoutInflater.from(context));
            view.setTag(holder);
        }
        holder.refresh(this, position, item);
        return view;
    }
}
