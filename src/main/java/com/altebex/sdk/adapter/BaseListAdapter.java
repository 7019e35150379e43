/*
 * Base adapter for list views that inflates one layout per row and reuses rows through a holder
 * stored in each row's tag. getView asks the nested holder for a row, making a new one when no
 * recycled view is given, then passes it with the item at that position to the subclass's bindView
 * and returns the holder's root view. setItems only swaps the list reference, so the list shows
 * the change only after notifyDataSetChanged.
 */
package com.altebex.sdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
  protected List<T> items;
  protected Context context;

  private int layoutId;

  public BaseListAdapter(Context context, List<T> items, int layoutId) {
    this.context = context;
    this.items = items;
    this.layoutId = layoutId;
  }

  public static class ViewHolder {
    /**
     * SparseArray.get returns null both for a missing id and for a stored null, so an id absent
     * from the layout is searched again on every call.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    /**
     * 当前加载ViewHolder的itemView项
     */
    private View itemView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
      this.position = position;
      itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
      // The tag is how obtain gets this holder back from a recycled row.
      itemView.setTag(this);
    }

    @Deprecated
    public int getPosition() {
      return position;
    }

    /**
     * A non-null view must be a row inflated by this holder, or the cast of its tag fails.
     */
    private static ViewHolder obtain(Context context, View view, ViewGroup parent, int layoutId, int position) {
      if (view == null) {
        return new ViewHolder(context, parent, layoutId, position);
      } else {
        return (ViewHolder) view.getTag();
      }
    }

    public <T extends View> T findView(int id) {
      View view = views.get(id);
      if (view == null) {
        view = itemView.findViewById(id);
        views.put(id, view);
      }
      return (T) view;
    }

    public View getItemView() {
      return itemView;
    }
  }

  public void setItems(List<T> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    if (items != null)
      return items.size();
    return 0;
  }

  @Override
  public T getItem(int position) {
    if (items != null)
      return items.get(position);
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = createHolder(position, convertView, parent);
    bindView(holder, getItem(position), position, parent);
    return holder.getItemView();
  }

  private ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
    return ViewHolder.obtain(context, convertView, parent, layoutId, position);
  }

  protected abstract void bindView(ViewHolder holder, T item, int positon, ViewGroup parent);
}
