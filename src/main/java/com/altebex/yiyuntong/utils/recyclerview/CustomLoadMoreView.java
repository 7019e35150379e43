package com.altebex.yiyuntong.utils.recyclerview;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The load-more footer of the app's lists (loading, failed - tap to retry, no more data).
 */
public class CustomLoadMoreView extends LoadMoreView {
}
