/*
 * Drives a service order screen. The order passed in the launching intent is fetched again from
 * the server by its id and handed to the view, and the fetched copy is cached for getLoadedOrder.
 * The submit, audit, reject and cancel actions send the order through ServiceOrderApi and share
 * one success path: post OrderChangeMessage(0), then finish the activity.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.ServiceOrderAuditor;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.ServiceOrderAuditContract;
import com.altebex.yiyuntong.mvp.order.ServiceOrderApi;

import org.greenrobot.eventbus.EventBus;

public class ServiceOrderPresenter<V extends BaseActivity & ServiceOrderAuditContract.View2>
                                    extends ServiceOrderAuditContract.Presenter
{

    private V view;
    private ServiceOrderAuditContract.Model model;
    /**
     * The order from the intent. Only its serviceId is used here.
     */
    private ServiceOrder serviceOrder;
    /**
     * Null until loadOrders succeeds, and replaced on each later success.
     */
    private ServiceOrder loadedOrder;

    public ServiceOrderPresenter(V view) {
        this.view = view;
        model = new ServiceOrderApi();
        // The extra is keyed by the class's simple name, ServiceOrder. Without it, serviceOrder is
        // null and loadOrders throws a NullPointerException.
        serviceOrder = (ServiceOrder)view.getIntent().getSerializableExtra(ServiceOrder.class.getSimpleName());
    }

    public ServiceOrder getLoadedOrder() {
        return loadedOrder;
    }

    @Override
    public void loadOrders() {
        view.showLoading2();

        // The id is sent as a string, e.g. serviceId 1024 becomes "1024".
        model.queryOrderById(String.valueOf(serviceOrder.getServiceId()), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                ServiceOrder so = (ServiceOrder)result;
                // Cached before onAudited, so the view can already read getLoadedOrder from inside
                // that callback.
                loadedOrder = so;
                view.onAudited(so);
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                // On failure the cached order keeps its previous value and the view is not told.
                view.hideLoading2();
            }
        });

    }

    /**
     * All actions below follow one pattern. On success they show a message, post
     * OrderChangeMessage(0) to subscribers and close the activity. On failure they only dismiss
     * loading, so the screen stays open.
     */
    @Override
    public void submitOrder(ServiceOrder order) {
        view.showLoading2();
        model.submitOrder(order, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("订单已删除!");
                EventBus.getDefault().post(new OrderChangeMessage(0));
                view.finish();
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void auditOrder(ServiceOrder order, ServiceOrderAuditor auditor) {
        final ServiceOrderAuditor auditor_ = auditor;
        view.showLoading2();
        // The auditor goes to the model together with the order in a single call.
        model.auditOrder(order, auditor_, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("提交成功!");
                EventBus.getDefault().post(new OrderChangeMessage(0));
                view.finish();
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void rejectOrder(ServiceOrder order, String remark) {
        final String remarkStr = remark;
        view.showLoading2();
        // The remark is sent with the order. Reject and cancel differ only in the model call and
        // the toast text.
        model.rejectOrder(order, remarkStr, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("驳回成功!");
                EventBus.getDefault().post(new OrderChangeMessage(0));
                view.finish();
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                view.hideLoading2();
            }
        });
    }


    @Override
    public void cancelOrder(ServiceOrder order, String remark) {
        final String remarkStr = remark;
        view.showLoading2();
        model.cancelOrder(order, remarkStr, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("提交成功！");
                EventBus.getDefault().post(new OrderChangeMessage(0));
                view.finish();
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                view.hideLoading2();
            }
        });
    }
 }
