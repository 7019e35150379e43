/*
 * Loads linkmen through LinkmanApi, either all of them or one customer's. Every request ends in a
 * fresh ShowCallback that caches the list and shows it. The load methods show the loading
 * indicator first, while the refresh methods skip it.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.LinkmanApi;
import com.altebex.yiyuntong.mvp.contract2.DisLinkmanListContract;

import java.util.List;

/**
 * 联系人列表（经销商）：全部联系人，或某个客户的联系人。最近一次加载的列表留在 getLinkmen()。
 */
public class LinkmanListPresenter<V extends BaseActivity & DisLinkmanListContract.DisLinkmanListView> extends DisLinkmanListContract.DisLinkmanListPresenter {
    private V view;
    private DisLinkmanListContract.DisLinkmanListModel model;
    private List<DisLinkman> linkmen;

    public LinkmanListPresenter(V view) {
        this.view = view;
        model = new LinkmanApi();
    }

    public List<DisLinkman> getLinkmen() {
        return linkmen;
    }

    @Override
    public void loadLinkmenPage() {
        view.showLoading2();
        model.loadLinkmen(new ShowCallback());
    }

    @Override
    public void loadCustomerLinkmen(Long customerId) {
        view.showLoading2();
        model.loadLinkmenByCustomer(customerId, new ShowCallback());
    }

    @Override
    public void refreshLinkmen() {
        // No showLoading2 here, yet ShowCallback still calls hideLoading2 on either outcome.
        model.loadLinkmen(new ShowCallback());
    }

    @Override
    public void refreshCustomerLinkmen(Long customerId) {
        model.loadLinkmenByCustomer(customerId, new ShowCallback());
    }

    private class ShowCallback implements Callback2 {
        @Override
        public void onSuccess(Object object) {
            view.hideLoading2();
            // Overwrites the cached list with the latest success, whichever of the four calls it
            // came from. On failure the previous list stays in the field, and before any success
            // it is null.
            linkmen = (List<DisLinkman>) object;
            view.showLinkmen(linkmen);
        }

        @Override
        public void onFailure(Exception e, String message) {
            view.hideLoading2();
            view.showToast(message);
        }
    }
}
