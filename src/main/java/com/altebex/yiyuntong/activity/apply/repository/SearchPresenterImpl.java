/*
 * Connects the search view to the search model: each query goes to a model it creates itself, and
 * a successful result list is handed to the view's onResultsLoaded.
 */
package com.altebex.yiyuntong.activity.apply.repository;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.RepositoryFileModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public class SearchPresenterImpl<V extends BaseActivity & SearchContract.SearchView2>
        extends SearchContract.SearchPresenter {

    private V view;

    private SearchContract.SearchModel model;

    public SearchPresenterImpl(V view) {
        this.view = view;
        this.model = new SearchModelImpl();
    }

    @Override
    void search(String query) {
        model.search(query, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                // SearchModelImpl passes a List of entries, so this unchecked cast holds for its
                // results.
                view.onResultsLoaded((List<RepositoryFileModel>) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }
}
