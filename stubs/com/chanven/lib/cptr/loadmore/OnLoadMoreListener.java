/*
 * Stand-in for Chanven CommonPullToRefresh (com.chanven.lib.cptr.loadmore.OnLoadMoreListener), which is not served.
 */
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    /** The content reached its end (or the footer was tapped); end with loadMoreComplete(hasMore). */
    void loadMore();
}
