/*
 * Stand-in for Chanven CommonPullToRefresh (com.chanven.lib.cptr.PtrFrameLayout), which is not served.
 * A layout that hosts one content view (a list) and a header above it: pulling the content down
 * past the header's height (when the PtrHandler allows it) or autoRefresh() starts a refresh that
 * refreshComplete() ends; with load-more enabled, reaching the content's end (or tapping the
 * footer) calls the OnLoadMoreListener, and loadMoreComplete(hasMore) ends it.
 */
package com.chanven.lib.cptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * These are fixed here, while the library lets resistance, the refresh ratio and the close
     * durations be set through setters and XML attributes.
     */
    private static final float RESISTANCE = 1.7f;
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;
    private static final int DURATION = 250;

    private byte mStatus = PTR_STATUS_INIT;
    private View mHeaderView;
    private View mContent;
    private int mHeaderHeight;
    private int mCurrentPos;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<>();
    private ValueAnimator mAnimator;

    private float mLastY;
    private float mDownY;
    private boolean mPulling;
    private final int mTouchSlop;

    private boolean isLoadMoreEnable = false;
    private boolean isAutoLoadMoreEnable = true;
    private boolean isLoadingMore = false;
    private boolean hasMore = true;
    private boolean loadMoreSetUp = false;
    private OnLoadMoreListener mOnLoadMoreListener;
    private ILoadMoreViewFactory mLoadMoreViewFactory = new DefaultLoadMoreViewFooter();
    private ILoadMoreViewFactory.ILoadMoreView mLoadMoreView;
    private View mFooterView;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set is only passed on to the superclass: unlike the library, this stub reads
     * none of its own XML attributes, such as the ids of the header and content views.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Unlike the library, which throws when there are more than two children and adds a
        // placeholder text view when there are none, this stub takes the first two children as
        // header and content and ignores any others.
        int count = getChildCount();
        if (count >= 2 && mHeaderView == null) {
            mHeaderView = getChildAt(0);
            mContent = getChildAt(1);
        } else if (count >= 1 && mContent == null) {
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                    break;
                }
            }
        }
        if (mHeaderView != null) {
            mHeaderView.bringToFront();
        }
        if (isLoadMoreEnable) {
            setUpLoadMore();
        }
    }

    // ---------------------------------------------------------------- measure / layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            mHeaderHeight = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
            mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int top = paddingTop + lp.topMargin + mCurrentPos - mHeaderHeight;
            mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int top = paddingTop + lp.topMargin + mCurrentPos;
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---------------------------------------------------------------- header, handlers

    public void setHeaderView(View header) {
        if (header == null) {
            return;
        }
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        if (header.getParent() != this) {
            addView(header);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        if (ptrUIHandler != null && !mPtrUIHandlers.contains(ptrUIHandler)) {
            mPtrUIHandlers.add(ptrUIHandler);
        }
    }

    // ---------------------------------------------------------------- pull gesture

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = e.getY();
                mPulling = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                if (mStatus == PTR_STATUS_LOADING || mStatus == PTR_STATUS_COMPLETE) {
                    return super.dispatchTouchEvent(e);
                }
                if (!mPulling && Math.abs(e.getY() - mDownY) < mTouchSlop) {
                    return super.dispatchTouchEvent(e);
                }
                boolean moveDown = dy > 0;
                boolean pulled = mCurrentPos > 0;
                if (moveDown && !pulled && mPtrHandler != null
                        && !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                    return super.dispatchTouchEvent(e);
                }
                // Unlike the library, which starts a downward pull even when no PtrHandler is set,
                // this stub pulls down only when a handler is set.
                if ((moveDown && mPtrHandler != null) || (!moveDown && pulled)) {
                    if (!mPulling) {
                        mPulling = true;
                        sendCancelEvent(e);
                    }
                    movePos(dy / RESISTANCE);
                    return true;
                }
                return super.dispatchTouchEvent(e);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (mStatus == PTR_STATUS_PREPARE
                            && mCurrentPos >= mHeaderHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH) {
                        startRefresh(false);
                    } else if (mStatus == PTR_STATUS_PREPARE) {
                        animateTo(0, this::tryToReset);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void sendCancelEvent(MotionEvent e) {
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void movePos(float delta) {
        setPos(Math.max(0, Math.round(mCurrentPos + delta)));
    }

    /**
     * The library reports every position change to its UI handlers through onUIPositionChange;
     * this stub notifies handlers only when the status changes, so headers cannot follow the pull
     * distance.
     */
    private void setPos(int to) {
        if (to == mCurrentPos) {
            return;
        }
        if (mStatus == PTR_STATUS_INIT && mCurrentPos == 0 && to > 0) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
                handler.onUIRefreshPrepare(this);
            }
        }
        int change = to - mCurrentPos;
        mCurrentPos = to;
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(change);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(change);
        }
        invalidate();
        if (mCurrentPos == 0 && mStatus == PTR_STATUS_PREPARE && !mPulling) {
            tryToReset();
        }
    }

    private void animateTo(int to, Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mCurrentPos == to) {
            if (end != null) {
                end.run();
            }
            return;
        }
        mAnimator = ValueAnimator.ofInt(mCurrentPos, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(a -> setPos((Integer) a.getAnimatedValue()));
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    setPos(to);
                    if (end != null) {
                        end.run();
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void tryToReset() {
        if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE) && mCurrentPos == 0) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
                handler.onUIReset(this);
            }
        }
    }

    // ---------------------------------------------------------------- refresh

    private void startRefresh(boolean atOnce) {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
            handler.onUIRefreshBegin(this);
        }
        if (atOnce) {
            setPos(mHeaderHeight);
        } else {
            animateTo(mHeaderHeight, null);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /** Starts a refresh as if the user had pulled: the header shows and onRefreshBegin is called. */
    public void autoRefresh(final boolean atOnce) {
        // In the library the header always scrolls into view and atOnce only decides whether
        // onRefreshBegin runs at once or after the scroll; in this stub atOnce=true makes the
        // header jump without animation, and onRefreshBegin is called as soon as startRefresh runs
        // in both cases.
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
            handler.onUIRefreshPrepare(this);
        }
        if (mHeaderView != null && mHeaderHeight == 0 && !isLaidOut()) {
            // wait for the first layout so the header has a height
            post(() -> {
                if (mStatus == PTR_STATUS_PREPARE) {
                    startRefresh(atOnce);
                }
            });
        } else {
            startRefresh(atOnce);
        }
    }

    /** Ends the refresh: the header goes back up. */
    public void refreshComplete() {
        // The library can hold the header for a minimum loading time before completing; this stub
        // completes at once.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
            handler.onUIRefreshComplete(this);
        }
        animateTo(0, this::tryToReset);
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
    }

    public void setFooterView(ILoadMoreViewFactory factory) {
        if (factory == null) {
            return;
        }
        if (mLoadMoreViewFactory == factory) {
            return;
        }
        mLoadMoreViewFactory = factory;
        if (loadMoreSetUp) {
            removeFooter();
            mLoadMoreView = null;
            addFooter();
        }
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        if (isLoadMoreEnable == loadMoreEnable) {
            return;
        }
        isLoadMoreEnable = loadMoreEnable;
        if (loadMoreEnable) {
            setUpLoadMore();
            if (mFooterView != null) {
                mFooterView.setVisibility(VISIBLE);
            }
        } else if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    public void setAutoLoadMoreEnable(boolean autoLoadMoreEnable) {
        isAutoLoadMoreEnable = autoLoadMoreEnable;
    }

    /** Ends a load-more; hasMore=false shows "no more" and stops further loads. */
    public void loadMoreComplete(boolean hasMore) {
        isLoadingMore = false;
        this.hasMore = hasMore;
        if (mLoadMoreView != null) {
            if (hasMore) {
                mLoadMoreView.showNormal();
            } else {
                mLoadMoreView.showNomore();
            }
        }
    }

    private void setUpLoadMore() {
        if (loadMoreSetUp || mContent == null) {
            return;
        }
        loadMoreSetUp = true;
        addFooter();
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        checkLoadMore();
                    }
                }
            });
        } else {
            final View content = mContent;
            content.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkLoadMore();
                }
            });
        }
    }

    private void addFooter() {
        mLoadMoreView = mLoadMoreViewFactory.madeLoadMoreView();
        final View content = mContent;
        mLoadMoreView.init(new ILoadMoreViewFactory.FootViewAdder() {
            @Override
            public View addFootView(View view) {
                // For a RecyclerView this stub adds the footer view nowhere, so it never appears,
                // while the library adds it through its header-and-footer adapter wrapper.
                if (content instanceof ListView) {
                    ((ListView) content).addFooterView(view, null, false);
                    mFooterView = view;
                }
                return view;
            }

            @Override
            public View getContentView() {
                return content;
            }
        }, v -> {
            if (isLoadMoreEnable && hasMore && !isLoadingMore) {
                loadMore();
            }
        });
        if (hasMore) {
            mLoadMoreView.showNormal();
        } else {
            mLoadMoreView.showNomore();
        }
        if (mFooterView != null && !isLoadMoreEnable) {
            mFooterView.setVisibility(GONE);
        }
    }

    private void removeFooter() {
        if (mFooterView != null && mContent instanceof ListView) {
            ((ListView) mContent).removeFooterView(mFooterView);
        }
        mFooterView = null;
    }

    private void checkLoadMore() {
        if (!isLoadMoreEnable || !isAutoLoadMoreEnable || isLoadingMore || !hasMore || mContent == null) {
            return;
        }
        if (mContent.canScrollVertically(1) || !hasContentItems()) {
            return;
        }
        loadMore();
    }

    private boolean hasContentItems() {
        if (mContent instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) mContent).getAdapter();
            return adapter != null && adapter.getItemCount() > 0;
        }
        if (mContent instanceof ListView) {
            ListView listView = (ListView) mContent;
            ListAdapter adapter = listView.getAdapter();
            return adapter != null
                    && adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() > 0;
        }
        return true;
    }

    private void loadMore() {
        isLoadingMore = true;
        if (mLoadMoreView != null) {
            mLoadMoreView.showLoading();
        }
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.loadMore();
        }
    }
}
