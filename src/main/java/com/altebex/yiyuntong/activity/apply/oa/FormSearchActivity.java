/*
 * Lists the forms that match a search and highlights the matches as the user edits the search box.
 * FormFilterPresenter loads forms on create and filters them on each text change. Both report back
 * through showDetails, which creates the list on the first call and replaces its data after that.
 * Tapping a row opens the form through the navigator, and a row's outstanding button opens
 * UnClearFormListActivity for that form's id.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.UnClearFormListActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.formcategory.FormCategoryDetailContract;
import com.altebex.yiyuntong.mvp.presenter.form.FormFilterPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

public class FormSearchActivity extends BaseActivity implements FormCategoryDetailContract.FormCategoryDetailView {

    private RecyclerView resultRecycler;
    private FormSearchAdapter resultAdapter;

    private EditText searchEdit;

    private FormCategoryDetailContract.FormCategoryDetailPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_search);
        showReturnButton();

        resultRecycler = findViewById(R.id.rv_form_search);

        searchEdit = findViewById(R.id.et_search);
        presenter = new FormFilterPresenter<>(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering is requested before the keyword is stored, and the adapter applies the
                // keyword only to rows it binds afterwards.
                presenter.filterForms(s.toString());
                resultAdapter.setKeyword(s.toString());
            }
        });

        presenter.loadForms();
    }

    @Override
    public void showMessage(String message) {
        // Setting the text fires the watcher above, so a message shown here also starts a filter
        // for that text.
        searchEdit.setText(message);
    }

    @Override
    public void showDetails(List<FormCategoryData> result) {
        // The first result builds the adapter, layout manager and divider. Later results go
        // through replaceData, because adding the decoration again would stack dividers.
        if (resultAdapter == null) {
            resultAdapter = new FormSearchAdapter(R.layout.adapter_form_list_item, result, this::openUnclearList);
            resultAdapter.setOnItemClickListener(this::onResultClick);
            resultRecycler.setLayoutManager(new LinearLayoutManager(this));
            resultRecycler.addItemDecoration(new RecycleViewDivider(this,
                    LinearLayoutManager.HORIZONTAL));
            resultRecycler.setAdapter(resultAdapter);
        } else {
            resultAdapter.replaceData(result);
        }
        // The empty view is attached only once a result comes back with no rows.
        if (result.size() == 0) {
            resultAdapter.setEmptyView(emptyView);
        }
    }

    private void openUnclearList(FormCategoryData data) {
        Intent intent = new Intent(this, UnClearFormListActivity.class);
        intent.putExtra("mentId", data.getMentid());
        startActivity(intent);
    }

    private void onResultClick(BaseQuickAdapter adapter, View view, int position) {
        FormCategoryData data = (FormCategoryData) adapter.getData().get(position);
        navigator.onCategorySelected(data);
    }
}
