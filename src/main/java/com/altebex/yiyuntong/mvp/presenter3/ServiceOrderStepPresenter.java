/*
 * Backs a screen that shows the steps of a service order and lets the user transfer the order, add
 * images and save cooperation records through an OrderServiceRemote model. The order and the
 * selected step both come from the launching intent and are reused by every request. The
 * constructor decides once whether the order can be handed on, and isTransferable exposes that
 * result. An image upload or a cooperation save reloads the step list, while a transfer closes the
 * screen.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.yiyuntong.model.Cooperation;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.crm_new.ServiceOrderStep;
import com.altebex.yiyuntong.mvp.RequestCallback;
import com.altebex.yiyuntong.mvp.contract.CooperationContract;
import com.altebex.yiyuntong.mvp.order.OrderServiceRemote;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceOrderStepPresenter<T extends BaseActivity & CooperationContract.View2>
        extends CooperationContract.Presenter {
    private T activity;
    private OrderServiceRemote model;
    private ServiceOrder serviceOrder;
    private ServiceOrderStep serviceOrderStep;
    /**
     * Computed once in the constructor and never recomputed afterwards.
     */
    private boolean transferable;

    public ServiceOrderStepPresenter(T activity) {
        this.activity = activity;
        model = new OrderServiceRemote();
        // Both extras are required: the check below dereferences the order's OspKey and the step,
        // so a missing extra or a null OspKey on the order throws here.
        serviceOrder = (ServiceOrder) activity.getIntent().getSerializableExtra(ServiceOrder.class.getSimpleName());
        serviceOrderStep = (ServiceOrderStep) activity.getIntent().getSerializableExtra(ServiceOrderStep.class.getSimpleName());
        // 步骤与工单的OspKey一致、满足处理条件且工单未完成时可操作
        transferable = serviceOrder.getOspKey().equals(serviceOrderStep.getOspKey())
                && SalesOrderHelper.isCreator(serviceOrder)
                && serviceOrder.getCompleted() != 1;
        // onRefreshed is called from inside the constructor, so the activity must be ready for
        // that callback before it holds the presenter.
        if (transferable) {
            ((CooperationContract.View2) activity).onRefreshed();
        }
    }

    public boolean isTransferable() {
        return transferable;
    }

    @Override
    public void loadCooperation() {
        activity.showLoading2();
        // The list comes from the model's saveOrderStep, and the step taken from the intent is
        // handed to showSteps along with it.
        model.saveOrderStep(serviceOrder, serviceOrderStep, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                ((CooperationContract.View2) activity).showSteps((List) o, serviceOrderStep);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void updateOrderStep(String comment, String processor) {
        activity.showLoading2();
        // Only the order, comment and processor are sent. On success the screen closes after
        // posting OrderChangeMessage(0).
        model.updateOrderStep(serviceOrder, comment, processor, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                activity.showToast("转交成功!");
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
    public void uploadOrderImages(List<String> images) {
        activity.showLoading2();
        model.uploadOrderImages(serviceOrder, images, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                activity.showToast("添加成功!");
                // loadCooperation shows the indicator again right after it was hidden above.
                loadCooperation();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void saveCooperation(Cooperation cooperation) {
        activity.showLoading2();
        model.saveCooperation(cooperation, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                activity.hideLoading2();
                loadCooperation();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                activity.hideLoading2();
            }
        });
    }
}
