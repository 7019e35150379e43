/*
 * Connects selection changes to the view: the presenter reports a selected count with a Callback2,
 * the abstract model takes a count, and the view toggles selectability or is notified.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.mvp.Callback2;

public interface SelectionContract {

    interface SelectionPresenter {

        void selectItem(int selectedCount, Callback2 callback);

        void deselectItem(int selectedCount, Callback2 callback);

    }

    interface SelectionView {

        void setSelectable(boolean action);

        void notifySelection();

    }

    abstract class SelectionModel {

        public abstract void fetchItem(int selectedCount);

        public abstract void fetchItemCount(int unselectedCount);

    }

}
