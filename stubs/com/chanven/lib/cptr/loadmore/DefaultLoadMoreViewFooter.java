/*
 * Stand-in for Chanven CommonPullToRefresh (com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter), which
 * is not served: a one-line text footer built in code.
 */
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

public class DefaultLoadMoreViewFooter implements ILoadMoreViewFactory {

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreHelper();
    }

    private static class LoadMoreHelper implements ILoadMoreView {
        private TextView footerView;

        @Override
        public void init(FootViewAdder footViewAdder, View.OnClickListener onClickLoadMoreListener) {
            footerView = null;
            Context context = footViewAdder.getContentView().getContext();
            float density = context.getResources().getDisplayMetrics().density;
            // The footer here is one 44dp TextView built in code, while the library's footer
            // inflates a layout that also shows a progress bar while loading.
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (44 * density)));
            text.setOnClickListener(onClickLoadMoreListener);
            footerView = text;
            footViewAdder.addFootView(text);
            showNormal();
        }

        @Override
        public void showNormal() {
            setText("点击加载更多");
        }

        @Override
        public void showNomore() {
            setText("已经加载完毕");
        }

        @Override
        public void showLoading() {
            setText("正在加载中...");
        }

        @Override
        public void showFail(Exception e) {
            setText("加载失败，点击重新加载");
        }

        private void setText(String text) {
            if (footerView != null) {
                footerView.setText(text);
            }
        }
    }
}
