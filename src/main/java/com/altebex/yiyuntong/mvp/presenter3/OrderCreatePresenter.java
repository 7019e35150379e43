/*
 * Handles an order screen's attachment work through OrderModel: uploading files, loading an
 * order's attachments, and saving the order with its attachment id lists and detail lines. An
 * upload answers with a JSON object whose "data" array holds one id per file, in file order, and
 * these are turned into Attachment objects for the view. Saving finishes the activity only when
 * CommonUtils.isSuccess accepts the ServerResponse. Each request shows the loading indicator and
 * hides it in both callbacks.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.OrderAttachmentContract;
import com.altebex.yiyuntong.mvp.order.OrderModel;
import com.altebex.yiyuntong.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreatePresenter<T extends BaseActivity & OrderAttachmentContract.View2> extends OrderAttachmentContract.Presenter {

    private T view;

    private OrderAttachmentContract.Model model;

    public OrderCreatePresenter(T view) {
        this.view = view;
        model = new OrderModel();
    }


    @Override
    public void saveOrderAttachments(Order order, List<List<Integer>> attachmentIdLists, List<OrderDetail> orderDetails) {
        view.showLoading2();
        model.saveOrderAttachments(order, attachmentIdLists, orderDetails, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                ServerResponse response = (ServerResponse) result;
                // A success callback can still carry a response that isSuccess rejects. In that
                // case no toast or event follows, and the activity stays open.
                if (CommonUtils.isSuccess(response)) {
                    view.showToast("订单创建成功！");
                    EventBus.getDefault().post(new OrderChangeMessage(0));
                    view.finish();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void uploadAttachments(List<File> files) {
        view.showLoading2();
        model.uploadAttachments(files, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                JSONObject object = (JSONObject) result;
                try {
                    JSONArray array = object.getJSONArray("data");
                    List<Attachment> attachments = new ArrayList<>();
                    // Pairs files and ids by index, so file i gets data[i]; with three files, the
                    // ids at 0, 1 and 2 are used. If the data array is shorter than the list,
                    // getInt throws JSONException, which is caught below and means no attachments
                    // reach the view. Extra ids are ignored.
                    for (int i = 0; i < files.size(); i++) {
                        File file = files.get(i);
                        Attachment attachment = new Attachment();
                        // The url holds the local file path, not anything returned by the upload.
                        attachment.setUrl(file.getPath());
                        attachment.setFileId(array.getInt(i));
                        attachments.add(attachment);
                    }
                    view.showAttachments(attachments);
                } catch (JSONException e1) {
                    // The stack trace is only printed. The indicator was already hidden above, so
                    // the view gets neither attachments nor a message.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void loadAttachments(String orderId) {
        view.showLoading2();
        model.queryAttachments(orderId, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                // The model returns the whole Order here, not a list of attachments.
                view.showOrderAttachments((Order) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

}
