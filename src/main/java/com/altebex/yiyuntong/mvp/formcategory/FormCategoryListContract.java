/*
 * Declares the form category list contract: a callback interface with no methods, a view that
 * extends CommonFormsView with separate methods for categories, more categories and messages, and
 * an abstract presenter built on CommonFormModel.
 */
package com.altebex.yiyuntong.mvp.formcategory;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.presenter.form.CommonFormModel;
import com.altebex.yiyuntong.mvp.view.CommonFormsView;

import java.util.List;

/**
 * 表单类别列表的契约
 *
 */

public interface FormCategoryListContract {

    public interface FormCategoryEmptyCallback{

    }

    /**
     * 表单类别列表的视图
     */
    public interface FormCategoryListView extends CommonFormsView {

        void showCategories(List<FormCategoryData>categories);
        void showMoreCategories(List<FormCategoryData>categories);
        void showMessage(String message);
    }

    public abstract class FormCategoryListPresenter extends CommonFormModel {
        /**
         * Passes the activity and view unchanged to CommonFormModel; subclasses must still
         * implement the two abstract loaders below.
         */
        public FormCategoryListPresenter(BaseActivity activity, CommonFormsView commonFormsView) {
            super(activity, commonFormsView);
        }

        public abstract void loadFormMainClass();
        public abstract void filterFormCategories(String keywoeds);
    }
}
