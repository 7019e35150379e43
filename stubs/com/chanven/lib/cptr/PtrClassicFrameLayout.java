/*
 * Stand-in for Chanven CommonPullToRefresh (com.chanven.lib.cptr.PtrClassicFrameLayout), which is not
 * served: a PtrFrameLayout that starts with a text header ("pull to refresh" / "refreshing" and the
 * time of the last refresh of the screen given to setLastUpdateTimeRelateObject).
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private ClassicHeader mPtrClassicHeader;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new ClassicHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
    }

    /** The last refresh time shown in the header is kept per class of this object. */
    public void setLastUpdateTimeRelateObject(Object object) {
        if (object != null) {
            mPtrClassicHeader.key = object.getClass().getName();
            mPtrClassicHeader.showIdle();
        }
    }

    /**
     * Unlike the library's classic header, a layout with an arrow, a progress spinner and a
     * separate last-update line that switches to a release-to-refresh hint once pulled far enough,
     * this header is one TextView showing only the fixed texts below.
     */
    private static class ClassicHeader extends TextView implements PtrUIHandler {
        private static final String PREFS = "cptr_classic_last_update";
        String key;

        ClassicHeader(Context context) {
            super(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setGravity(Gravity.CENTER);
            showIdle();
        }

        private SharedPreferences prefs() {
            return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        void showIdle() {
            String text = "下拉刷新";
            if (key != null) {
                long last = prefs().getLong(key, 0);
                if (last > 0) {
                    text += "\n上次更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last));
                }
            }
            setText(text);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            showIdle();
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            showIdle();
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            setText("正在刷新...");
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            setText("刷新完成");
            if (key != null) {
                prefs().edit().putLong(key, System.currentTimeMillis()).apply();
            }
        }
    }
}
