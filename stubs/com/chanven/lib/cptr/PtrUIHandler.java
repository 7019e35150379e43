/*
 * Stand-in for Chanven CommonPullToRefresh (com.chanven.lib.cptr.PtrUIHandler), which is not served.
 * A header that follows the refresh states.
 */
package com.chanven.lib.cptr;

public interface PtrUIHandler {

    /** Back at the top, nothing going on. */
    void onUIReset(PtrFrameLayout frame);

    /** The content starts to be pulled down. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
