/*
 * Generic list adapter that keeps its items in a list and leaves creating and binding views to
 * subclasses. Every created item view carries its holder as its tag and shares one click handler.
 * That handler reads the holder back, takes its adapter position and item id, and passes them to
 * an optional item listener. Each add or remove changes the list first and then sends the matching
 * notify call so the RecyclerView's positions stay in step.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
	protected List<T> items = new ArrayList<>();
	protected LayoutInflater inflater;
	private OnItemClickListener2 itemClickListener;
	private ClickHandler clickListener;

	public BaseRecyclerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		clickListener = new ClickHandler() {
			@Override
			public void onClick(int position, long itemId) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position, itemId);
				}
			}
		};
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = createItemViewHolder(parent, viewType);
		if (holder != null) {
			// The tag must hold the holder, because ClickHandler.onClick casts the tag back to a
			// holder. A null holder skips this setup.
			holder.itemView.setTag(holder);
			holder.itemView.setOnClickListener(clickListener);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemViewHolder(holder, items.get(position), position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setItemClickListener(OnItemClickListener2 itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 创建每个项目的ViewHolder
	 */
	protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

	/**
	 * 绑定项目Item的View并设置值
	 */
	protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, T item, int position);

	void addItems(List<T> items) {
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
			// The inserted range starts at the new size minus the added count. For example, 3
			// items plus 2 gives positions 3 and 4.
			notifyItemRangeInserted(this.items.size() - items.size(), items.size());
		}
	}

	final void addItem(T item) {
		if (item != null) {
			this.items.add(item);
			notifyItemInserted(this.items.size() - 1);
		}
	}

	final List<T> getItems() {
		return items;
	}

	final T getItem(int position) {
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	public final void removeItem(T finfo) {
		if (items.contains(finfo)) {
			// The index is taken before removal, and only the first equal item is removed and
			// notified.
			int position = items.indexOf(finfo);
			items.remove(finfo);
			notifyItemRemoved(position);
		}
	}

	protected final void removeItemAt(int position) {
		// The position has to be below the item count for anything to change.
		if (getItemCount() > position) {
			items.remove(position);
			notifyItemRemoved(position);
		}
	}

	protected final void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public interface OnItemClickListener2 {
		void onItemClick(int position, long itemId);
	}

	public static abstract class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v
					.getTag();
			long id = holder.getItemId();
			// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending,
			// and that value is passed on unchanged.
			onClick(holder.getAdapterPosition(), id);
		}

		public abstract void onClick(int position, long itemId);
	}
}
