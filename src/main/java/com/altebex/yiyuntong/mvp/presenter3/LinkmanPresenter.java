/*
 * Loads contacts, either all of them or those of one company, through LinkmanRemote, sorts them
 * with LetterComparator and keeps the sorted list in linkmen for getLinkmen. Every successful load
 * replaces linkmen and hands the view the object returned by MiscUtils.deepCopy instead of linkmen
 * itself. loadAllLinkmen and loadLinkmen show and hide the loading indicator; refreshLinkmen and
 * deleteLinkmen run silently and ignore failures.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmLinkmanListContract;
import com.altebex.yiyuntong.mvp.order.LinkmanRemote;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.Collections;
import java.util.List;

/**
 * 联系人Presenter
 */
public class LinkmanPresenter<T extends BaseView & CrmLinkmanListContract.View2> extends CrmLinkmanListContract.Presenter {

    private T view;
    private CrmLinkmanListContract.Model model;
    /**
     * Null until the first successful load; a failed load keeps the previous list.
     */
    private List<CrmLinkmanBean> linkmen;

    public LinkmanPresenter(T view) {
        this.view = view;
        this.model = new LinkmanRemote();
    }

    public List<CrmLinkmanBean> getLinkmen() {
        // Returns the held list itself, so a caller that changes it changes what later reads of
        // linkmen see.
        return linkmen;
    }

    @Override
    public void loadAllLinkmen() {
        view.showLoading2();
        model.queryAllLinkmen(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                List<CrmLinkmanBean> linkmanBeanList = (List<CrmLinkmanBean>) data;
                // Sorting is in place on the model's list, so the model must deliver a non-null
                // mutable List; a null result throws NullPointerException before linkmen is
                // updated.
                Collections.sort(linkmanBeanList, new LetterComparator());
                linkmen = linkmanBeanList;
                view.showLinkmen((List<CrmLinkmanBean>) MiscUtils.deepCopy(linkmanBeanList));
            }

            @Override
            public void onFailure(Exception e, String s) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void loadLinkmen(Long companyId) {
        view.showLoading2();
        model.queryLinkmen(companyId, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                List<CrmLinkmanBean> linkmanBeanList = (List<CrmLinkmanBean>) data;
                Collections.sort(linkmanBeanList, new LetterComparator());
                linkmen = linkmanBeanList;
                view.showLinkmen((List<CrmLinkmanBean>) MiscUtils.deepCopy(linkmanBeanList));
            }

            @Override
            public void onFailure(Exception e, String s) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void refreshLinkmen() {
        // Same work as loadAllLinkmen without the loading indicator, and a failure leaves the
        // screen and linkmen as they were.
        model.queryAllLinkmen(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                List<CrmLinkmanBean> linkmanBeanList = (List<CrmLinkmanBean>) data;
                Collections.sort(linkmanBeanList, new LetterComparator());
                linkmen = linkmanBeanList;
                view.showLinkmen((List<CrmLinkmanBean>) MiscUtils.deepCopy(linkmanBeanList));
            }

            @Override
            public void onFailure(Exception e, String s) {

            }
        });
    }

    @Override
    public void deleteLinkmen(Long companyId) {
        // Fetches the given company's contacts silently and redraws them exactly as loadLinkmen
        // does, minus the indicator; failures are ignored.
        model.queryLinkmen(companyId, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                List<CrmLinkmanBean> linkmanBeanList = (List<CrmLinkmanBean>) data;
                Collections.sort(linkmanBeanList, new LetterComparator());
                linkmen = linkmanBeanList;
                view.showLinkmen((List<CrmLinkmanBean>) MiscUtils.deepCopy(linkmanBeanList));
            }

            @Override
            public void onFailure(Exception e, String s) {

            }
        });
    }
}
