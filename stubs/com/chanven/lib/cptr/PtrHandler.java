/*
 * Stand-in for Chanven CommonPullToRefresh (com.chanven.lib.cptr.PtrHandler), which is not served.
 */
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a pull may start now (normally: the content is scrolled to its top). */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /** The refresh starts; the caller ends it with frame.refreshComplete(). */
    void onRefreshBegin(final PtrFrameLayout frame);
}
