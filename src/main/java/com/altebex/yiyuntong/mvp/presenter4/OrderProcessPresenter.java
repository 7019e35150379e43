/*
 * Presenter that moves one order, taken from the launching Intent, through its workflow. onStart
 * fetches the full order by id and keeps it as currentOrder for the view. The other actions send
 * the order through model.loadOrder or model.saveOrder, upload or delete attachment files, and
 * approve or reject the order's current step using JSON strings built from the order and a remark.
 * Successful workflow actions post an OrderEvent on the default EventBus and finish the activity,
 * and most actions show the loading indicator first.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.OrderUtils;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DMSPaymentInfo;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.OrderAttachmentContract;
import com.altebex.yiyuntong.mvp.business.OrderModel;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderProcessPresenter<V extends BaseActivity & OrderAttachmentContract.OrderAttachmentView>
        extends OrderAttachmentContract.OrderAttachmentPresenter {

    private V view;
    private OrderAttachmentContract.OrderAttachmentModel model;
    private DMSOrder order;
    /**
     * Stays null until the request in onStart succeeds, so getCurrentOrder returns null before
     * then, while order always holds the Intent copy used for ids.
     */
    private DMSOrder currentOrder;

    public OrderProcessPresenter(V view) {
        this.view = view;
        this.model = new OrderModel();
        // Read under the key "DMSOrder". Without that extra, order is null and onStart throws on
        // getOrderid.
        this.order = (DMSOrder) view.getIntent().getSerializableExtra(DMSOrder.class.getSimpleName());
    }

    public DMSOrder getOrder() {
        return order;
    }

    public DMSOrder getCurrentOrder() {
        return currentOrder;
    }

    @Override
    public void onStart() {
        view.showLoading2();
        this.model.loadAttachmentPage(order.getOrderid(), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                currentOrder = (DMSOrder) result;
                view.showOrder(currentOrder);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void loadOrder(DMSOrder order) {
        view.showLoading2();
        this.model.loadOrder(order, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                // Only a response that CommonUtils.isSuccess accepts posts event code 52 and
                // closes the screen. Any other response just hides the indicator.
                ServerResponse response = (ServerResponse) result;
                if (CommonUtils.isSuccess(response)) {
                    view.showToast("订单保存成功！");
                    EventBus.getDefault().post(new OrderEvent(52));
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
    public void saveOrder(DMSOrder order) {
        view.showLoading2();
        this.model.saveOrder(order, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                // No response check here: any success callback shows the toast, posts event code
                // 53 and finishes the activity.
                view.hideLoading2();
                view.showToast("订单已删除！");
                EventBus.getDefault().post(new OrderEvent(53));
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void uploadFiles(List<File> fileList) {
        view.showLoading2();
        this.model.uploadFiles(fileList, new Callback2() {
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
                // Returned ids are written back by position, so the result needs at least one id
                // per attachment or the loop throws IndexOutOfBoundsException.
                for (int i = 0; i < attachments.size(); i++) {
                    attachments.get(i).setFileId(fileIds.get(i));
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
    public void saveOrderRemark(DMSOrder order, String remark) {
        this.view.showLoading2();
        // The first call sends the order itself. If its response fails CommonUtils.isSuccess, the
        // chain stops there with the indicator already hidden and no message shown.
        this.model.loadOrder(order, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                ServerResponse response = (ServerResponse) result;
                if (CommonUtils.isSuccess(response)) {
                    // Once the order is saved, submit it for approval
                    model.loadOrderByNo(buildApproveParams(order, remark), new Callback2() {
                        @Override
                        public void onSuccess(Object result) {
                            view.hideLoading2();
                            view.showToast("提交成功!");
                            EventBus.getDefault().post(new OrderEvent(50));
                            view.finish();
                        }

                        @Override
                        public void onFailure(Exception e, String msg) {
                            view.hideLoading2();
                            view.showToast(msg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void updateOrderRemark(DMSOrder order, String remark) {
        // Sends the same approve payload as the second step of saveOrderRemark, but without saving
        // the order first. A failure is ignored and the screen stays open.
        this.model.loadOrderByNo(buildApproveParams(order, remark), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("审批成功!");
                EventBus.getDefault().post(new OrderEvent(50));
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    @Override
    public void confirmOrder(DMSOrder order, String remark) {
        // The reject payload goes through deleteOrderByNo. On success it posts the same event code
        // 50 as the approve paths, and a failure is ignored.
        this.model.deleteOrderByNo(buildRejectParams(order, remark), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("驳回成功!");
                EventBus.getDefault().post(new OrderEvent(50));
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    /**
     * Builds the approve payload: the orderid as a string, the next state from
     * OrderUtils.nextState, and a nested disOpinion holding the orderid, the remark and the
     * current state. For an order with id 12 in state "付款", the result has orderid "12", the next
     * state, disOpinion, and a disWithdrawing object built from the payment info.
     */
    private String buildApproveParams(DMSOrder order, String remark) {
        JSONObject jsonParams = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonParams.put("orderid", String.valueOf(order.getOrderid()));
            jsonParams.put("state", OrderUtils.nextState(order.getState()));
            jsonData.put("orderid", String.valueOf(order.getOrderid()));
            jsonData.put("opinion", remark);
            jsonData.put("state", order.getState());
            jsonParams.put("disOpinion", jsonData);
            // Only the payment and invoice steps carry extra data
            switch (order.getState()) {
                case "开户":
                case "申请开户":
                    break;
                case "申请发票":
                    Billing billing = order.getBilling();
                    // The billing must be non-null and gets the order's id copied in before
                    // serialization. longValue needs a non-null numeric orderid.
                    billing.setOrderid(order.getOrderid().longValue());
                    // The text from JsonUtil.toJson2 is parsed into a JSONObject so it nests as an
                    // object; putting the raw string would embed it as a quoted string.
                    jsonParams.put("disOrderTicket", new JSONObject(JsonUtil.toJson2(Billing.class, billing)));
                    break;
                case "开票":
                    break;
                case "审核":
                case "收款":
                    break;
                case "付款":
                    jsonParams.put("disWithdrawing", new JSONObject(JsonUtil.toJson2(DMSPaymentInfo.class, order.getPaymentInfo())));
                    break;
                case "提交":
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonParams.toString();
    }

    /**
     * Builds the reject payload: the orderid as a string, the target state from getRejectState,
     * and a disOpinion with the remark and current state. Unlike the approve payload, this
     * disOpinion has no orderid.
     */
    private String buildRejectParams(DMSOrder order, String remark) {
        JSONObject jsonParams = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonParams.put("orderid", String.valueOf(order.getOrderid()));
            jsonParams.put("state", order.getRejectState());
            jsonData.put("opinion", remark);
            jsonData.put("state", order.getState());
            jsonParams.put("disOpinion", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }
}
