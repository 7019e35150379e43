/*
 * Changes one order's payment records. Each call shows the loading indicator and sends the record
 * through PaymentRecordModel with a FinishCallback that carries its own toast text. On success the
 * callback hides the indicator, posts GatheringRefreshEvent(0), shows the toast and closes the
 * screen. On failure it only hides the indicator, so the screen stays open.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.sdk.event.common.GatheringRefreshEvent;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSGatheringInfo;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.PaymentRecordModel;
import com.altebex.yiyuntong.mvp.contract2.GatheringInfoContract;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds, updates and deletes the payment records (DMSGatheringInfo) of one DMSOrder, which is taken
 * from the launch intent. Each success posts GatheringRefreshEvent(0), which reloads the record list.
 */
public class GatheringPresenter<V extends BaseActivity & GatheringInfoContract.GatheringInfoView> extends GatheringInfoContract.GatheringInfoPresenter {
    private V view;
    private GatheringInfoContract.GatheringInfoModel model;
    private DMSOrder order;

    public GatheringPresenter(V view) {
        this.view = view;
        model = new PaymentRecordModel();
        // Read from the launch intent under DMSOrder's simple class name. Add and confirm both
        // read its order id, so the intent must carry the order.
        order = (DMSOrder) view.getIntent().getSerializableExtra(DMSOrder.class.getSimpleName());
    }

    public DMSOrder getOrder() {
        return order;
    }

    @Override
    public void saveGatheringInfo(DMSGatheringInfo gatheringInfo) {
        view.showLoading2();
        // Stamps the record with this order's id before sending. Cancel skips this step and sends
        // the record as passed in.
        gatheringInfo.setOrderid(order.getOrderid());
        model.saveGatheringInfo(gatheringInfo, new FinishCallback("添加成功!"));
    }

    @Override
    public void confirmGathering(DMSGatheringInfo gatheringInfo) {
        view.showLoading2();
        gatheringInfo.setOrderid(order.getOrderid());
        model.confirmGathering(gatheringInfo, new FinishCallback("修改成功!"));
    }

    @Override
    public void cancelGathering(DMSGatheringInfo gatheringInfo) {
        view.showLoading2();
        model.cancelGathering(gatheringInfo, new FinishCallback("删除成功!"));
    }

    private class FinishCallback implements Callback2 {
        private final String tip;

        FinishCallback(String tip) {
            this.tip = tip;
        }

        @Override
        public void onSuccess(Object object) {
            view.hideLoading2();
            // Posted before finish(), so the event is already out by the time this screen closes.
            EventBus.getDefault().post(new GatheringRefreshEvent(0));
            view.showToast(tip);
            view.finish();
        }

        @Override
        public void onFailure(Exception e, String message) {
            view.hideLoading2();
        }
    }
}
