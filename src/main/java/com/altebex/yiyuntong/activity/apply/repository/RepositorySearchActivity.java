/*
 * Searches the repository by keyword as the user types and opens the chosen files. Text changes
 * are debounced by 300 ms and delivered on the main thread. Empty text clears the results; other
 * text goes to the presenter, which calls back onResultsLoaded to replace the list. The
 * subscription handle is kept so onDestroy can dispose it, and the cancel button just closes the
 * screen.
 */
package com.altebex.yiyuntong.activity.apply.repository;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.RepositoryFileModel;
import com.altebex.yiyuntong.utils.FileOpener;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RepositorySearchActivity extends BaseActivity implements SearchContract.SearchView2{

    private EditText searchInput;

    private RecyclerView resultList;

    private SearchContract.SearchPresenter presenter;

    private RepositoryFolderListAdapter resultAdapter;

    /**
     * Handle from the text-change subscription, held so onDestroy can stop further events.
     */
    private Disposable searchDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repository_search);
        findViewById(R.id.cancel_search).setOnClickListener(this::onCancelSearchClick);

        searchInput = findViewById(R.id.search_view);
        resultList = findViewById(R.id.rv_file_search);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new RepositoryFolderListAdapter(R.layout.adapter_repository_folder);
        resultAdapter.setOnItemClickListener(this::onItemClick);
        resultList.setAdapter(resultAdapter);
        RxTextView.textChangeEvents(searchInput)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        searchDisposable = disposable;
                    }

                    @Override
                    public void onNext(Object o) {
                        onQueryChanged((TextViewTextChangeEvent) o);
                    }

                    public void onQueryChanged(TextViewTextChangeEvent event) {
                        if (TextUtils.isEmpty(event.text())) {
                            // Clearing with an empty list instead of searching keeps a blank box
                            // from querying the server.
                            resultAdapter.replaceData(new ArrayList<>());
                        } else {
                            presenter.search(event.text().toString());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        presenter = new SearchPresenterImpl<>(this);

    }


    private void onCancelSearchClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every search hit is tagged type 1 by the model, so a click here always opens a file and
        // never navigates.
        RepositoryFileModel item = resultAdapter.getItem(position);
        String fileUrl = item.getFileUrl();
        // As in the folder list, the local name is the title plus the URL's extension from the
        // last dot, or the title alone when there is no dot.
        int dotIndex = fileUrl.lastIndexOf(".");
        try {
            FileOpener.openFile(this, ApiEndpoints.yiyuntongBaseUrl + "/repository-files/" + fileUrl, item.getTitle()
                    + (dotIndex >= 0 ? fileUrl.substring(dotIndex) : ""), false, this.resultList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResultsLoaded(List<RepositoryFileModel> models) {
        // Each reply replaces the whole list, so the last response to arrive is the one that stays
        // shown.
        resultAdapter.replaceData(models);
    }
}
