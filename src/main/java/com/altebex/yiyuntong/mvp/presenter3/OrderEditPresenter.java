/*
 * Drives an order editing screen: it loads the order named by the launching intent, uploads
 * attachment files, and saves, audits, submits, rejects or cancels orders through an
 * OrderWorkflowModel. The order from the intent is the starting point, and the copy fetched by
 * loadOrder replaces it in getCurrentOrder once it arrives. Each action shows the loading
 * indicator before its request and hides it on every callback. Most finishing actions need
 * CommonUtils.isSuccess on the ServerResponse before they show a toast, broadcast and close; a
 * response that fails the check only hides the spinner.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderAuditor;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.mvp.RequestCallback;
import com.altebex.yiyuntong.mvp.contract.OrderEditContract;
import com.altebex.yiyuntong.mvp.order.OrderWorkflowModel;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderEditPresenter<T extends BaseActivity & OrderEditContract.View2>
        extends OrderEditContract.Presenter {
    private T activity;
    private OrderEditContract.Model orderModel;
    /**
     * loadOrder reads this order's order number, so the launching intent must carry an order under
     * the expected key.
     */
    private Order order;
    /**
     * Set only when the intent's order is a ServiceOrder and null otherwise, so callers of
     * getServiceOrder must handle null.
     */
    private ServiceOrder serviceOrder;
    /**
     * Null until loadOrder succeeds; after that it holds the server's copy and takes precedence in
     * getCurrentOrder.
     */
    private Order fetchedOrder;

    public OrderEditPresenter(T activity) {
        this.activity = activity;
        orderModel = new OrderWorkflowModel();
        // The extra is looked up under the simple class name, "Order", so the launching code must
        // use that key.
        order = (Order) activity.getIntent().getSerializableExtra(Order.class.getSimpleName());
        if (order instanceof ServiceOrder) {
            serviceOrder = (ServiceOrder) order;
        }
    }

    public Order getCurrentOrder() {
        return fetchedOrder == null ? order : fetchedOrder;
    }

    public ServiceOrder getServiceOrder() {
        return serviceOrder;
    }

    public Order getFetchedOrder() {
        return fetchedOrder;
    }

    @Override
    public void loadOrder() {
        activity.showLoading2();
        orderModel.queryOrder(order.getOrderNo(), new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Order result = (Order) o;
                // The result is stored before the view is told, so getCurrentOrder already returns
                // it while showOrder runs.
                fetchedOrder = result;
                activity.hideLoading2();
                activity.showOrder(result);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    /**
     * The order parameter shadows the field, so the caller's order is saved and audited. The audit
     * starts only after the save returns a successful ServerResponse. The spinner stays up across
     * both requests, so each of the four exit paths hides it.
     */
    @Override
    public void saveAndAuditOrder(final Order order, List<List<Integer>> attachmentIds,
                                  List<OrderDetail> orderDetails, final OrderAuditor auditor) {
        activity.showLoading2();
        orderModel.saveOrder(order, attachmentIds, orderDetails, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                if (CommonUtils.isSuccess((ServerResponse) o)) {
                    orderModel.auditOrder(order, auditor, new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            activity.hideLoading2();
                            activity.showToast("订单提交成功！");
                            // Every finishing path in this class posts OrderChangeMessage(0) on the
                            // default EventBus before closing, so subscribers elsewhere hear of
                            // the change.
                            EventBus.getDefault().post(new OrderChangeMessage(0));
                            activity.finish();
                        }

                        @Override
                        public void onFailure(Exception ex, String msg) {
                            activity.hideLoading2();
                        }
                    });
                } else {
                    activity.hideLoading2();
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void uploadFiles(final List<File> files) {
        activity.showLoading2();
        orderModel.uploadFiles(files, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The spinner is hidden before parsing, so a parse failure still clears it.
                activity.hideLoading2();
                JSONObject result = (JSONObject) o;
                try {
                    JSONArray ids = result.getJSONArray("data");
                    List<Attachment> attachments = new ArrayList<>();
                    for (int i = 0; i < files.size(); i++) {
                        File file = files.get(i);
                        Attachment attachment = new Attachment();
                        attachment.setUrl(file.getPath());
                        attachment.setFileId(ids.getInt(i));
                        attachments.add(attachment);
                    }
                    activity.showAttachments(attachments);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void saveOrder(final Order order, List<List<Integer>> attachmentIds, List<OrderDetail> orderDetails) {
        activity.showLoading2();
        orderModel.saveOrder(order, attachmentIds, orderDetails, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                if (CommonUtils.isSuccess((ServerResponse) o)) {
                    activity.showToast("订单保存成功！");
                    EventBus.getDefault().post(new OrderChangeMessage(0));
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void showOrder(Order order) {
        activity.showLoading2();
        orderModel.submitOrder(order, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                if (CommonUtils.isSuccess((ServerResponse) o)) {
                    activity.showToast("订单已删除！");
                    EventBus.getDefault().post(new OrderChangeMessage(0));
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void auditOrder(Order order, OrderAuditor orderAuditor) {
        activity.showLoading2();
        orderModel.auditOrder(order, orderAuditor, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                if (CommonUtils.isSuccess((ServerResponse) o)) {
                    activity.showToast("提交成功！");
                    EventBus.getDefault().post(new OrderChangeMessage(0));
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void rejectOrder(Order order, String reason) {
        activity.showLoading2();
        orderModel.rejectOrder(order, reason, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                activity.showToast("提交成功！");
                EventBus.getDefault().post(new OrderChangeMessage(0));
                activity.finish();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void cancelOrder(final Order order, String reason) {
        activity.showLoading2();
        orderModel.cancelOrder(order, reason, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                if (CommonUtils.isSuccess((ServerResponse) o)) {
                    activity.showToast("驳回成功！");
                    EventBus.getDefault().post(new OrderChangeMessage(0));
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }
}
