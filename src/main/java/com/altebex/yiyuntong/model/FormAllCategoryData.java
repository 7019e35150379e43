/*
 * Holds two lists of form categories, one grouped by category and one of favorites. Both are
 * stored and returned exactly as given and stay null until set.
 */
package com.altebex.yiyuntong.model;

import java.util.List;

public class FormAllCategoryData {
    private List<FormCategoryData> categoryForm;
    private List<FormCategoryData> favoriteForm;

    public List<FormCategoryData> getFavoriteForm() {
        return favoriteForm;
    }

    public void setFavoriteForm(List<FormCategoryData> favoriteForm) {
        this.favoriteForm = favoriteForm;
    }

    public List<FormCategoryData> getCategoryForm() {
        return categoryForm;
    }

    public void setCategoryForm(List<FormCategoryData> categoryForm) {
        this.categoryForm = categoryForm;
    }
}
