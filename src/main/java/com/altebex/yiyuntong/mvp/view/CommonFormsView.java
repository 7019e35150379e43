package com.altebex.yiyuntong.mvp.view;

import com.altebex.yiyuntong.model.FormCategoryData;

import java.util.List;

/**
 * A screen that shows the common forms.
 */
public interface CommonFormsView {

    void refreshCommonForms(List<FormCategoryData> easyCommonForms);
}
