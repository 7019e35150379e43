/*
 * Declares the model, view and presenter roles for adding quick entries. The presenter's abstract
 * methods have package access, so only classes in this package can implement or call them.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

/**
 * 添加快捷入口
 */
public interface QuickEntryContract
{

    interface Model
    {
        void loadCategories(Callback2 callback2);
        void addQuickEntry(FormCategoryData category, Callback2 callback2);
    }

    interface View2
    {
        void showYunOaList(List<FormCategoryData> categories);
        void showZhiyuanList(List<FormCategoryData> categories);
        void onCategoryAdded(FormCategoryData category);
    }

    abstract class Presenter
    {
        abstract void loadOaCategories(boolean setRead);
        abstract void loadCategories();
        abstract void addQuickEntry(FormCategoryData category);
    }
}
