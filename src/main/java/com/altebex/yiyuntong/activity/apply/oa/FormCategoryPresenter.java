/*
 * Serves one form main class passed in by the starting activity: it shows that class's type name
 * and its subcategories, and filters them by name. The subcategory list is read once in the
 * constructor and kept for every later call.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.text.TextUtils;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.FormMainClass;
import com.altebex.yiyuntong.mvp.formcategory.FormCategoryListContract;

import java.util.ArrayList;
import java.util.List;

public class FormCategoryPresenter extends FormCategoryListContract.FormCategoryListPresenter
{

    private BaseActivity activity;
    private FormCategoryListContract.FormCategoryListView view;
    private FormMainClass mainClass;
    private List<FormCategoryData> categories;

    public FormCategoryPresenter(BaseActivity activity, FormCategoryListContract.FormCategoryListView view)
    {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        // The activity must have been started with a FormMainClass extra keyed by the class's
        // simple name; without it mainClass is null and the next line throws.
        mainClass = (FormMainClass) activity.getIntent().getSerializableExtra(FormMainClass.class.getSimpleName());
        categories = mainClass.getSubclasses();
    }

    @Override
    public void loadFormData()
    {
        view.showMessage(mainClass.getTypename());
        view.showCategories(MiscUtils.deepCopy(categories));
    }

    @Override
    public void filterCategories(String key)
    {
        // TextUtils.isEmpty treats both null and "" as empty, which restores the full list.
        // Otherwise the match is a case-sensitive substring test, so key "Leave" matches "Annual
        // Leave" but not "annual leave", and the matched items are the stored objects, not copies.
        if (TextUtils.isEmpty(key)) {
            view.showMoreCategories(MiscUtils.deepCopy(categories));
        } else {
            List<FormCategoryData> data = new ArrayList<>();
            for (FormCategoryData d : categories) {
                if (d.getMentName().contains(key)) {
                    data.add(d);
                }
            }
            view.showMoreCategories(data);
        }
    }

}
