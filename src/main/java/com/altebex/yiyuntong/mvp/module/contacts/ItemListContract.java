/*
 * Item list roles: the model fetches from a start index through Callback2, and the view shows
 * MultiItemEntity rows, so one list can mix item types.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface ItemListContract {

    interface Model {
        void fetchItemPage(int startIndex, Callback2 callback);
    }

    interface View2 {
        void showItems(List<com.chad.library.adapter.base.entity.MultiItemEntity> items);
    }

    abstract class Presenter {
        public abstract void loadItems();
    }
}
