// Part of the chat library (NIM UIKit) replacement: a RecyclerView adapter over a list that grows at its
// start (fetch more: older items, when the list is scrolled to its top) and at its end (load more).
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Holds no copy of the list: mData is the caller's own list, changed in place and announced with
 * ranged notify calls. The scroll listener added in the constructor triggers the fetch and load
 * requests.
 */
public abstract class BaseFetchLoadAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected final RecyclerView recyclerView;
    protected List<T> mData;

    private RequestFetchMoreListener fetchMoreListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean fetchMoreEnable;
    private boolean loadMoreEnable;
    /**
     * Set while a request is outstanding, so further scrolling at the edge does not repeat it.
     * Only the complete and end methods and the listener setters clear them.
     */
    private boolean fetching;
    private boolean loading;

    public BaseFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.mData = data;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy < 0 with no room left to scroll up means the top was reached by scrolling,
                // and dy > 0 with no room down means the bottom was reached. A dy of 0 triggers
                // neither.
                if (dy < 0 && !rv.canScrollVertically(-1)) {
                    requestFetchMore();
                } else if (dy > 0 && !rv.canScrollVertically(1)) {
                    requestLoadMore();
                }
            }
        });
    }

    /**
     * A null listener turns fetching off; any call here also clears a pending request flag.
     */
    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        fetchMoreListener = listener;
        fetchMoreEnable = listener != null;
        fetching = false;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        loadMoreEnable = listener != null;
        loading = false;
    }

    private void requestFetchMore() {
        if (fetchMoreEnable && !fetching && fetchMoreListener != null) {
            fetching = true;
            fetchMoreListener.onFetchMoreRequested();
        }
    }

    private void requestLoadMore() {
        if (loadMoreEnable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMoreRequested();
        }
    }

    /** Older items arrived; more may follow. */
    public void fetchMoreComplete(List<T> data) {
        addFetchData(data);
        fetching = false;
    }

    /** Older items arrived; there are no more (unless gone is false). */
    public void fetchMoreEnd(List<T> data, boolean gone) {
        // Clears the pending flag and turns fetch requests off until setOnFetchMoreListener is
        // called again.
        addFetchData(data);
        fetching = false;
        fetchMoreEnable = false;
    }

    /** Newer items arrived; more may follow. */
    public void loadMoreComplete(List<T> data) {
        appendData(data);
        loading = false;
    }

    /** Newer items arrived; there are no more. */
    public void loadMoreEnd(List<T> data, boolean gone) {
        appendData(data);
        loading = false;
        // Load requests likewise stay off until setOnLoadMoreListener is called again.
        loadMoreEnable = false;
    }

    /**
     * Null or empty data changes nothing, though the callers still clear their flags. Inserting at
     * 0 shifts the old items: with 5 items and 3 fetched, the old items move to positions 3..7.
     */
    private void addFetchData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        mData.addAll(0, data);
        notifyItemRangeInserted(0, data.size());
    }

    public void appendData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // The old size is the first new position; for example, adding 2 items to 5 inserts at
        // positions 5 and 6.
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void appendData(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void remove(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Returns null outside 0..size-1.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Returns -1 when the list is empty.
     */
    public int getBottomDataPosition() {
        return mData.size() - 1;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
