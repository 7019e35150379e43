/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.chad.library.adapter.base.loadmore.LoadMoreView),
 * which is not served. The load-more footer row: "loading", "failed, tap to retry" and "no more".
 * A subclass may give its own layout (getLayoutId and the three view ids); otherwise the row is
 * built in code.
 */
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return mLoadMoreEndGone;
    }

    /** 0: the row is built in code. */
    @LayoutRes
    public int getLayoutId() {
        // In the library getLayoutId and the three view-id getters are abstract, so every
        // load-more view supplies its own layout; here they default to 0, and createView and
        // convert then build and drive a row made in code instead.
        return 0;
    }

    @IdRes
    protected int getLoadingViewId() {
        return 0;
    }

    @IdRes
    protected int getLoadFailViewId() {
        return 0;
    }

    @IdRes
    protected int getLoadEndViewId() {
        return 0;
    }

    /** Creates the footer row for the adapter. */
    public View createView(ViewGroup parent) {
        if (getLayoutId() != 0) {
            return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * density)));

        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = (int) (20 * density);
        loading.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView loadingText = new TextView(context);
        loadingText.setText("正在加载...");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        loading.addView(loadingText, textParams);
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView fail = new TextView(context);
        fail.setGravity(Gravity.CENTER);
        fail.setText("加载失败，请点我重试");
        root.addView(fail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView end = new TextView(context);
        end.setGravity(Gravity.CENTER);
        end.setText("没有更多数据");
        root.addView(end, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** Shows the part of the row that matches the status. */
    public void convert(BaseViewHolder holder) {
        View loading;
        View fail;
        View end;
        if (getLayoutId() != 0) {
            loading = holder.getView(getLoadingViewId());
            fail = holder.getView(getLoadFailViewId());
            end = getLoadEndViewId() == 0 ? null : holder.getView(getLoadEndViewId());
        } else {
            ViewGroup root = (ViewGroup) holder.itemView;
            loading = root.getChildAt(0);
            fail = root.getChildAt(1);
            end = root.getChildAt(2);
        }
        switch (mLoadMoreStatus) {
            case STATUS_LOADING:
                show(loading, fail, end, loading);
                break;
            case STATUS_FAIL:
                show(loading, fail, end, fail);
                break;
            case STATUS_END:
                show(loading, fail, end, end);
                break;
            case STATUS_DEFAULT:
            default:
                show(loading, fail, end, null);
                break;
        }
    }

    private static void show(View loading, View fail, View end, View visible) {
        for (View view : new View[]{loading, fail, end}) {
            if (view != null) {
                view.setVisibility(view == visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
