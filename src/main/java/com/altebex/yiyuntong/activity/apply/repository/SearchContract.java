/*
 * Defines the roles for repository search: a model queries by keyword through a callback, a
 * presenter starts a search, and a view receives the results.
 */
package com.altebex.yiyuntong.activity.apply.repository;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.model.RepositoryFileModel;

import java.util.List;

public interface SearchContract {

    interface SearchView2 {
        void onResultsLoaded(List<RepositoryFileModel> models);
    }

    interface SearchModel {
        void search(String query, Callback2 callback);
    }

    abstract class SearchPresenter {
        abstract void search(String query);
    }
}
