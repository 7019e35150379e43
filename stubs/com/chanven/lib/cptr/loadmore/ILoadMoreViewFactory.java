/*
 * Stand-in for Chanven CommonPullToRefresh (com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory), which is
 * not served: makes the load-more footer of a PtrFrameLayout.
 */
package com.chanven.lib.cptr.loadmore;

import android.view.View;

public interface ILoadMoreViewFactory {

    ILoadMoreView madeLoadMoreView();

    interface ILoadMoreView {
        /** Creates the footer, adds it through footViewAdder; a tap on it calls onClickLoadMoreListener. */
        void init(FootViewAdder footViewAdder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showNomore();

        void showLoading();

        void showFail(Exception e);
    }

    interface FootViewAdder {
        /** Adds the view below the content's last row and returns it. */
        View addFootView(View view);

        /** The content view (list) the footer goes under. */
        View getContentView();
    }
}
