/*
 * Presenter for an order-creation screen. Each action shows the view's loading indicator, hands
 * the work to an OrderCreateModel with a Callback2, and hides the indicator in both callback
 * branches. One action submits an order. When CommonUtils.isSuccess accepts the ServerResponse, it
 * shows a toast, posts an OrderEvent with code 51 on the default EventBus and finishes the
 * activity. The other two actions upload files or delete attachments, and failures only hide the
 * indicator.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.AttachmentContract;
import com.altebex.yiyuntong.mvp.business.OrderCreateModel;
import com.altebex.yiyuntong.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class OrderCreatePresenter<V extends BaseActivity & AttachmentContract.AttachmentView>
        extends AttachmentContract.AttachmentPresenter {

    /**
     * The intersection bound lets one object serve both as the activity, for finish and showToast,
     * and as the attachment-view callbacks.
     */
    private V view;
    private AttachmentContract.AttachmentModel model;

    public OrderCreatePresenter(V view) {
        this.view = view;
        this.model = new OrderCreateModel();
    }

    @Override
    public void loadOrderAttachments(DMSOrder order) {
        this.view.showLoading2();
        this.model.loadOrderAttachments(order, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                // The cast assumes the model delivers a ServerResponse. A non-success response
                // hides the indicator but leaves the screen open with no message.
                ServerResponse response = (ServerResponse) result;
                if (CommonUtils.isSuccess(response)) {
                    view.showToast("订单创建成功！");
                    EventBus.getDefault().post(new OrderEvent(51));
                    view.finish();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void uploadAttachments(List<File> attachments) {
        this.view.showLoading2();
        this.model.uploadAttachments(attachments, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.appendAttachments((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();

            }
        });
    }

    @Override
    public void deleteAttachments(List<Attachment> attachments) {
        this.view.showLoading2();
        this.model.deleteAttachments(attachments, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                List<Integer> fileIds = (List<Integer>) result;
                // Ids are matched to attachments by position, so the result must hold at least as
                // many ids as there are attachments. With two attachments and ids [7, 9], the
                // first gets 7 and the second gets 9. A shorter list throws
                // IndexOutOfBoundsException.
                for (int i = 0; i < attachments.size(); i++) {
                    attachments.get(i).setFileId(fileIds.get(i));
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }
}
