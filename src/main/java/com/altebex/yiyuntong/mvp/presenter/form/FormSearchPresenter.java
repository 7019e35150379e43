/*
 * Searches the subclasses of one FormMainClass passed in the intent. The constructor reads the
 * main class and keeps its subclass list. loadFormMainClass shows the class type name and the
 * list, and filterFormCategories narrows the list by name as keywords change.
 */
package com.altebex.yiyuntong.mvp.presenter.form;

import android.text.TextUtils;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.FormMainClass;
import com.altebex.yiyuntong.mvp.formcategory.FormCategoryListContract;

import java.util.ArrayList;
import java.util.List;

public class FormSearchPresenter extends FormCategoryListContract.FormCategoryListPresenter {
    private BaseActivity activity;
    private FormCategoryListContract.FormCategoryListView view;
    private List<FormCategoryData> categories;
    private FormMainClass mainClass;

    public FormSearchPresenter(BaseActivity a, FormCategoryListContract.FormCategoryListView l) {
        super(a, l);
        activity = a;
        view = l;
        // The intent must carry a FormMainClass under its simple class name; getSubclasses is
        // called right away, so a missing extra throws a NullPointerException here.
        mainClass = (FormMainClass) activity.getIntent().getSerializableExtra(FormMainClass.class.getSimpleName());
        categories = mainClass.getSubclasses();
    }

    @Override
    public void loadFormMainClass() {
        view.showMessage(mainClass.getTypename());
        view.showCategories((List<FormCategoryData>) MiscUtils.deepCopy(categories));
    }

    @Override
    public void filterFormCategories(String keyWords) {
        // Null or empty keywords pass the full list through MiscUtils.deepCopy, as
        // loadFormMainClass does. Non-empty keywords keep only categories whose name contains them
        // (case-sensitive) and pass the stored objects themselves.
        if (TextUtils.isEmpty(keyWords)) {
            view.showMoreCategories((List<FormCategoryData>) MiscUtils.deepCopy(categories));
        } else {
            List<FormCategoryData> filterCategories = new ArrayList<>();
            for (FormCategoryData category:categories){
                if (category.getMentName().contains(keyWords)){
                    filterCategories.add(category);
                }
            }
            view.showMoreCategories(filterCategories);
        }
    }
}
