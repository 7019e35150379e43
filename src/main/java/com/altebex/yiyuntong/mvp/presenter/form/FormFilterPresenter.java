/*
 * Filters a category list that the activity received through its intent, showing the categories
 * whose name contains a keyword. The list is read once in the constructor, so later filterForms
 * calls search that same list. loadForms only shows the intent's "key" string as a message.
 */
package com.altebex.yiyuntong.mvp.presenter.form;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.formcategory.FormCategoryDetailContract;

import java.util.ArrayList;
import java.util.List;

public class FormFilterPresenter<T extends BaseActivity & FormCategoryDetailContract.FormCategoryDetailView> extends FormCategoryDetailContract.FormCategoryDetailPresenter {

    private T activity;
    private List<FormCategoryData> categories;
    public FormFilterPresenter(T activity) {
        this.activity = activity;
        categories = (List<FormCategoryData>) activity.getIntent().getSerializableExtra(FormCategoryData.class.getSimpleName());
    }

    @Override
    public void loadForms() {
        activity.showMessage(activity.getIntent().getStringExtra("key"));
    }

    /**
     * Matching is a case-sensitive substring test on getMentName. An empty keyword matches every
     * category, because "" is contained in any name. The stored objects themselves are added to
     * the result.
     */
    @Override
    public void filterForms(String keyWords) {
        List<FormCategoryData> filterCategories = new ArrayList<>();
        for (FormCategoryData category:categories){
            if (category.getMentName().contains(keyWords)){
                filterCategories.add(category);
            }
        }
        activity.showDetails(filterCategories);
    }
}
