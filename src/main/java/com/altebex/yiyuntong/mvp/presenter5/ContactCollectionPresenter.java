/*
 * Loads the user's collected contacts and serves them to a picker-style view. setMultiSelect
 * starts the request, and on success the list is replaced, sorted with LetterComparator, and the
 * view is told how many entries there are. The view then reads the entries by index through
 * getPickerCount and getPickerContact. Failures restore the title, stop the refresh and show a
 * message that depends on the exception type; setPickerFilter opens the contact detail for the
 * given string.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.addressbook.CollectionFragment;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.contract3.ContactPickerView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.CollectionView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CollectionListRequest;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class ContactCollectionPresenter
        implements BaseHttpApi.ResponseListener, ContactPickerView
{
    private BaseView loginView;
    private CollectionView view;
    private ViewCallback navigator;
    /**
     * May be null; every title update checks for that first.
     */
    private CollectionFragment.CollectionTitleListener collectionFragment;
    private CollectionListRequest request;
    /**
     * Starts empty, so the count is 0 until the first successful load.
     */
    private List<ContactData> contacts;

    public ContactCollectionPresenter(CollectionView view, CollectionFragment.CollectionTitleListener collectionFragment, BaseView loginView, ViewCallback navigator) {
        this.view = view;
        this.loginView = loginView;
        this.navigator = navigator;
        this.collectionFragment = collectionFragment;
        request = new CollectionListRequest();
        contacts = new ArrayList<>();
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        // The "loading" title is set only when multiSelect is false and a title listener exists,
        // but the request is posted in every case.
        if(!multiSelect&&collectionFragment!=null){
            collectionFragment.onTitleChanged("加载中...");
        }
        request.asyncPost(this);
    }

    @Override
    public int getPickerCount() {
        return contacts.size();
    }

    @Override
    public ContactData getPickerContact(int filterIndex) {
        // filterIndex must lie between 0 and getPickerCount() - 1, or List.get throws.
        return contacts.get(filterIndex);
    }

    @Override
    public void setPickerFilter(String filter) {
        navigator.openContactDetail(filter);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        if (collectionFragment!=null){
            // The title is restored before the identity check, so it resets even for a response
            // that is not this presenter's request.
            collectionFragment.onTitleChanged("通讯录");
        }
        if (api == request) {
            // The list reference is replaced with the request's result and then sorted in place.
            contacts = request.lastResult();
            Collections.sort(contacts, new LetterComparator());
            view.onDataLoaded(contacts.size());
        }
    }

    @Override
    public void onRequestFailed(Exception exception, String message) {
        if (collectionFragment!=null){
            collectionFragment.onTitleChanged("通讯录");
        }
        view.stopRefreshing();
        // API errors show the server's text, a TimeoutException shows a "network error, refresh
        // and retry" text, and anything else shows "request failed".
        if (exception instanceof ApiException) {
            loginView.showMessage(message);
        } else if (exception instanceof TimeoutException) {
            loginView.showMessage("网络异常，请刷新重试！");
        } else {
            loginView.showMessage("请求失败");
        }
    }

}
