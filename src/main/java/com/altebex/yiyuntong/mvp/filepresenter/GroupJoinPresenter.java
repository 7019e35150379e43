/*
 * Connects a selection view to GroupJoinRepository through two asynchronous requests. On success,
 * fetchItem passes the repository's boolean result to setSelectable. fetchItemCount reports a
 * successful join and calls notifySelection. On failure, each request shows the message as a
 * toast.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.SelectionContract;
import com.altebex.yiyuntong.mvp.cloudfile.GroupJoinRepository;
import com.altebex.yiyuntong.mvp.view.BaseView;

/**
 * Wraps GroupJoinRepository for a selection view. Every request shows the loading indicator, and
 * both callbacks dismiss it.
 */
public class GroupJoinPresenter<T extends BaseView & SelectionContract.SelectionView>
        extends SelectionContract.SelectionModel {
    private T  view;
    private SelectionContract.SelectionPresenter repository;


    public GroupJoinPresenter(T view) {
        this.view = view;
        repository = new GroupJoinRepository();
    }
    @Override
    public void fetchItem(int position ) {
        view.showLoading();
       repository.selectItem(position, new Callback2() {
           @Override
           public void onSuccess(Object result) {
               view.dismissLoading();
               // The result must be a non-null Boolean; unboxing null would throw
               // NullPointerException inside the callback.
               boolean isSelect = (Boolean) result;
               view.setSelectable(isSelect);

           }

           @Override
           public void onFailure(Exception e, String message) {
view.dismissLoading();
view.showToast(message);

           }
       } );

    }

    @Override
    public void fetchItemCount( int count) {
        view.showLoading();
        // The count is passed to deselectItem. On success a toast reports that the join succeeded
        // and the view is told to refresh its selection.
        repository.deselectItem(count, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.dismissLoading();
                view.showToast("加入成功");
                view.notifySelection();
            }

            @Override
            public void onFailure(Exception e, String message) {
view.dismissLoading();
view.showToast(message);

            }
        } );

    }
}
