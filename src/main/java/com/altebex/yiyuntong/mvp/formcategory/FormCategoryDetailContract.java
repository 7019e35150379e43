/*
 * Declares the form category detail contract: a callback interface with no methods, a view
 * extending BaseView that shows detail lists and messages, and a presenter that loads forms or
 * filters them by a category id string.
 */
package com.altebex.yiyuntong.mvp.formcategory;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.List;

/**
 * 表单类别详情的契约
 *
 */

public interface FormCategoryDetailContract {

    public interface FormCategoryDetailEmptyCallback {

    }

    /**
     * 表单类别详情的视图
     */
    public interface FormCategoryDetailView extends BaseView {
        void showDetails(List<FormCategoryData> details);
        void showMessage(String message);
    }

    public abstract class FormCategoryDetailPresenter {
        public abstract void loadForms();
        public abstract void filterForms(String categoryId);
    }
}
