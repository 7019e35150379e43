/*
 * Presenter for a paged billing list backed by a BillingListRepository. Both load methods request
 * page 1 with a page size of 10. loadFirstPage replaces the list through showBillingList, and
 * loadNextPage appends through appendBillingList and stops the view's refresh indicator.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.BillingListRepository;
import com.altebex.yiyuntong.mvp.contract2.BillingListContract;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.List;

public class PagedListPresenter<V extends BaseActivity & BillingListContract.BillingListView> extends BillingListContract.BillingListPresenter {
    /**
     * page starts at 1 and loadNextPage sets it back to 1; nothing here increases it.
     */
    private int page = 1;
    private int pageSize = 10;
    private V view;
    private BillingListContract.BillingListModel model;

    public PagedListPresenter(V view) {
        this.view = view;
        model = new BillingListRepository();
    }

    @Override
    public void loadFirstPage() {
        model.loadBillings(page, pageSize, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.showBillingList((List) object);
            }

            // A failed first load is ignored, with no toast and no indicator change.
            @Override
            public void onFailure(Exception e, String message) {

            }
        });
    }

    @Override
    public void loadNextPage() {
        //----跳到第一页
        page = 1;
        // Both callbacks cast the view to LoadingView to stop refreshing, so the activity must
        // implement that interface as well.
        model.loadBillings(page, pageSize, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                ((LoadingView) view).setRefreshing(false);
                view.appendBillingList((List) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                ((LoadingView) view).setRefreshing(false);
            }
        });
    }
}
