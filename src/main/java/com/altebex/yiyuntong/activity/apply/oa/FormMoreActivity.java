/*
 * Shows every form of one category as a four-column grid with a search box header, filtering and
 * highlighting as the user types. FormSearchPresenter loads the categories and calls
 * showCategories to build the grid, then sends filtered lists through showMoreCategories, while
 * showMessage sets the page title. Tapping a form opens it through the navigator and long-pressing
 * opens FormOperationDialog. refreshCommonForms posts a change message that OAMainActivity answers
 * by reloading its common forms.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.CommonFormsChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.formcategory.FormCategoryListContract;
import com.altebex.yiyuntong.mvp.presenter.form.FormSearchPresenter;
import com.altebex.yiyuntong.widget.SearchEditText;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FormMoreActivity extends BaseActivity implements FormCategoryListContract.FormCategoryListView {

    private RecyclerView formRecycler;
    private FormMoreAdapter formAdapter;
    private FormSearchPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_more);
        showReturnButton();

        presenter = new FormSearchPresenter(this, this);
        formRecycler = findViewById(R.id.rv_form_more);
        presenter.loadFormMainClass();
    }

    @Override
    public void showMessage(String message) {
        setPageTitle(message);
    }

    @Override
    public void showCategories(List<FormCategoryData> list) {
        // Only the first call builds the adapter and the header and ignores every later list, so
        // updated lists must arrive through showMoreCategories.
        if (formAdapter == null) {
            formRecycler.setLayoutManager(new GridLayoutManager(this, 4));
            formAdapter = new FormMoreAdapter(R.layout.adapter_form_grid, list);
            formAdapter.setOnItemClickListener(this::openForm);
            formAdapter.setOnItemLongClickListener(this::onFormLongClick);
            formRecycler.setAdapter(formAdapter);

            // Inflated with no parent and added as an adapter header, so the search box scrolls
            // with the grid.
            View headerView = LayoutInflater.from(this).inflate(R.layout.view_search_edittext, null);
            SearchEditText editText = headerView.findViewById(R.id.search_view);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The keyword is stored after the filter request. The adapter shows the new
                    // highlight only on rows it binds afterwards, such as after replaceData in
                    // showMoreCategories.
                    presenter.filterFormCategories(s.toString());
                    formAdapter.setKeyword(s.toString());
                }
            });
            formAdapter.addHeaderView(headerView);
        }
    }

    private void openForm(BaseQuickAdapter adapter, View view, int position) {
        FormCategoryData data = (FormCategoryData) adapter.getData().get(position);
        navigator.onCategorySelected(data);
    }

    private boolean onFormLongClick(BaseQuickAdapter adapter, View view, int position) {
        FormCategoryData data = (FormCategoryData) adapter.getData().get(position);
        FormOperationDialog.show(this, data, presenter);
        // Returning true consumes the long press, so the item click does not also open the form.
        return true;
    }

    @Override
    public void showMoreCategories(List<FormCategoryData> list) {
        // RecyclerView throws if adapter data changes while it is computing layout, so in that
        // case this filtered list is dropped rather than applied.
        if (!formRecycler.isComputingLayout()) {
            formAdapter.replaceData(list);
        }
    }

    @Override
    public void refreshCommonForms(List<FormCategoryData> currentList) {
        // Code 2 makes OAMainActivity.customFormEvent ask its presenter to reload the common
        // forms.
        EventBus.getDefault().post(new CommonFormsChangedMessage(2));
    }
}
