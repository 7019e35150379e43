/*
 * Declares the form category contract: a callback that takes a FormCategoryData list together with
 * a Callback2, a listener that shows categories, and a presenter that can either load categories
 * on its own or be handed a ready list.
 */
package com.altebex.yiyuntong.mvp.formcategory;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

/**
 * 表单类别的契约
 *
 */

public interface FormCategoryContract {

    /**
     * 表单类别的回调
     */
    public interface FormCategoryCallback {
        void insertPositions(List<FormCategoryData> data, Callback2 callback);
    }

    /**
     * 表单类别成功回调
     */
    public interface FormCategoryListCallback {
        void showFormCategories(List<FormCategoryData> categories);
    }

    public abstract class FormCategoryPresenter {
        public abstract void load();
        public abstract void loadCategories(List<FormCategoryData>categories);
    }
}
