/*
 * Presenter for a contact screen on a BaseActivity that implements DisLinkmanDeleteView.
 * removeLinkman passes the DisLinkman to a LinkmanAddRepository through its addLinkman call. On
 * success it shows a toast, broadcasts LinkmanMessage(0) on the default EventBus and finishes the
 * activity.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.sdk.event.LinkmanMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.LinkmanAddRepository;
import com.altebex.yiyuntong.mvp.contract2.DisLinkmanDeleteContract;

import org.greenrobot.eventbus.EventBus;

public class LinkmanPresenter<V extends BaseActivity & DisLinkmanDeleteContract.DisLinkmanDeleteView> extends DisLinkmanDeleteContract.DisLinkmanDeletePresenter {
    private V view ;
    private DisLinkmanDeleteContract.DisLinkmanDeleteModel model ;
    public LinkmanPresenter(V view) {
        this.view = view ;
        model = new LinkmanAddRepository() ;
    }

    @Override
    public void removeLinkman(DisLinkman v) {
        view.showLoading2();
        // On success the LinkmanMessage goes to the default EventBus before the activity finishes.
        model.addLinkman(v, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showToast("添加成功！") ;
                EventBus.getDefault().post(new LinkmanMessage(0));
                view.finish() ;
            }

            @Override
            public void onFailure(Exception e, String message) {
                // On failure only the loading indicator is hidden, and the activity stays open
                // with no message.
                view.hideLoading2();
            }
        });
    }
}
